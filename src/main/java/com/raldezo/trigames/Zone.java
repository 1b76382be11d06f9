/*
 * Models a named box-shaped arena in one world that holds optional flag points, a hill box, two
 * team base boxes and an ordered list of numbered spawnpoints. The feature setters accept only
 * points inside the arena, cut coordinates down to whole ints, mark the feature as set and then
 * save the whole zone to the YAML file at TriGames.zonePath. saveToConfig rereads that file,
 * writes this zone's keys under "Zones.<name>" and then has each spawnpoint write itself, so every
 * change rewrites the file. canRun and getMaxPlayers read the spawnpoint team filters and the set
 * markers to judge a game type. The containment checks treat integer corners as whole blocks by
 * stretching the larger bound by 0.999.
 */
package com.raldezo.trigames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Zone {
	
	/**
	 * Both fields name the same file; each save loads it fresh, so keys written by other zones or
	 * by spawnpoints survive a save.
	 */
	private String configPath = TriGames.zonePath;
	private File zoneDataFile = new File(configPath);
	
	private String name;
	/**
	 * The constructor keeps x1 <= x2, y1 <= y2 and z1 <= z2, which isInsideZone, getLowCorner and
	 * getHighCorner depend on.
	 */
	protected int x1, x2, y1, y2, z1, z2;

	/**
	 * These markers start false and are turned on only by the matching setters; they decide which
	 * keys saveToConfig writes and which parts toString prints.
	 */
	private boolean neutralFlagset = false, redFlagset = false, blueFlagset = false;
	private boolean hillset = false, redBaseset = false, blueBaseset = false;
	
	public int neutralFlagx, redFlagx, blueFlagx;
	public int neutralFlagy, redFlagy, blueFlagy;
	public int neutralFlagz, redFlagz, blueFlagz;
	/**
	 * Hill and base corners are stored in the order given, not sorted, which is why their
	 * containment checks take min and max.
	 */
	public int hillx1, hillx2, hilly1, hilly2, hillz1, hillz2;
	public int redBasex1, redBasex2, redBasey1, redBasey2, redBasez1, redBasez2;
	public int blueBasex1, blueBasex2, blueBasey1, blueBasey2, blueBasez1, blueBasez2;
	/**
	 * Taken from the first corner only; containment checks compare worlds by reference.
	 */
	private World world;
	
	private boolean enabled = false;
	/**
	 * Kept in memory only; saveToConfig writes enabled but never used.
	 */
	private boolean used = false;
	
	/**
	 * Spawnpoint number n sits at list index n - 1, a rule kept by addSpawnpoint and by the
	 * renumbering in deleteSpawnpoint.
	 */
	private ArrayList<Spawnpoint> spawnpoints = new ArrayList<Spawnpoint>();

	public Zone(String name, Location loc1, Location loc2) {
		this.name = name;
		
		// The cast truncates toward zero, so a corner at x = -3.7 becomes -3. With corners (10,
		// 64, 5) and (2, 70, 9) the zone gets x1=2, x2=10, y1=64, y2=70, z1=5, z2=9.
		x1 = (int)Math.min(loc1.getX(),loc2.getX());
		x2 = (int)Math.max(loc1.getX(),loc2.getX());
		
		y1 = (int)Math.min(loc1.getY(),loc2.getY());
		y2 = (int)Math.max(loc1.getY(),loc2.getY());
		
		z1 = (int)Math.min(loc1.getZ(),loc2.getZ());
		z2 = (int)Math.max(loc1.getZ(),loc2.getZ());
		
		world = loc1.getWorld();
	}
	
	public int getMaxPlayers(GameType gameType){
		if(!Game.isTeamBased(gameType)){
			// getNeutralSpawnpoints returns null rather than an empty array when there are none,
			// hence the null check giving 0.
			return getNeutralSpawnpoints() != null ? getNeutralSpawnpoints().length : 0;
		}else{
			if(Game.isTeamBased(gameType) && getRedSpawnpoints() != null && getBlueSpawnpoints() != null){
				// A team game fills both teams evenly, so the smaller team caps the count: 3 red
				// and 5 blue spawnpoints give 6 players. Hide And Kill has one Seeker and puts
				// every Hider on a blue spawnpoint.
				if(gameType == GameType.HIDE_AND_KILL) return getBlueSpawnpoints().length + 1;
				return Math.min(getRedSpawnpoints().length, getBlueSpawnpoints().length) * 2;
			}else{
				// A team game with no spawnpoints for either team has room for no one.
				return 0;
			}
		}
	}
	
	// Spawnpoint methods
	public Spawnpoint addSpawnpoint(Location loc){
		// Numbering by size + 1 keeps the list rule: with 4 spawnpoints the new one is number 5 at
		// index 4. It is saved before it joins the list.
		Spawnpoint spawnpoint = new Spawnpoint(spawnpoints.size() + 1, this, loc);
		
		spawnpoint.saveToConfig();
		spawnpoints.add(spawnpoint);
		
		return spawnpoint;
	}
	/**
	 * The spawnpoint keeps its own id, so getSpawnpoint finds it by number only if that id equals
	 * the list size after adding.
	 */
	public Spawnpoint addSpawnpoint(Spawnpoint spawnpoint){
		spawnpoint.saveToConfig();
		spawnpoints.add(spawnpoint);
		
		return spawnpoint;
	}
	
	/**
	 * Replaces in place, so number must be 1 to size or ArrayList.set throws
	 * IndexOutOfBoundsException.
	 */
	public Spawnpoint setSpawnpoint(int number, Location loc){
		Spawnpoint spawnpoint = new Spawnpoint(number, this, loc);
		spawnpoint.saveToConfig();
		spawnpoints.set(number - 1, spawnpoint);
		return spawnpoint;
	}
	
	public void saveSpawnpoint(int number){
		// An out-of-range number gives null from getSpawnpoint and so a NullPointerException here.
		getSpawnpoint(number).saveToConfig();
	}
	
	/**
	 * Deleting number 2 of 4 removes it, clears the saved section, then renumbers 3 to 2 and 4 to
	 * 3 and rewrites each under its new id. An out-of-range number removes nothing from the list,
	 * but the section is still cleared and rewritten.
	 */
	public void deleteSpawnpoint(int number){
		FileConfiguration config = YamlConfiguration.loadConfiguration(zoneDataFile);
		Spawnpoint spawnpoint = getSpawnpoint(number);
		spawnpoints.remove(spawnpoint);
		config.set("Zones." + name + ".spawnpoints", null);
		// The cleared section is saved before the remaining spawnpoints write themselves back.
		// A failed save is ignored, which leaves the file out of step with the list in memory.
		try {
			config.save(configPath);
		} catch (IOException e) {}
		// getSpawnpoints gives null once the last spawnpoint is gone, so the loop is skipped and
		// the section stays empty.
		if(getSpawnpoints() != null){
			for(Spawnpoint s : getSpawnpoints()){
				if(s.getId() > number){
					s.setId(s.getId() - 1);
				}
				s.saveToConfig();
			}
		}
	}
	
	public Spawnpoint getSpawnpoint(int number){
		// Numbers are 1-based, so 0 or less has no spawnpoint either.
		if(number < 1 || number > spawnpoints.size()){
			return null;
		}else{
			// Direct indexing works only while every id matches its position in the list.
			return spawnpoints.get(number - 1);
		}
	}
	
	/**
	 * Team names are matched exactly and case-sensitively against "neutral". A fresh array is
	 * returned, or null when nothing matches, so callers must check for null before reading
	 * length.
	 */
	public Spawnpoint[] getNeutralSpawnpoints(){
		if(getSpawnpoints() != null){
			ArrayList<Spawnpoint> spawnpoints = new ArrayList<Spawnpoint>();
			for(Spawnpoint spawnpoint : getSpawnpoints()){
				if(spawnpoint.getTeam().equals("neutral")){
					spawnpoints.add(spawnpoint);
				}
			}

			Spawnpoint[] matching = null;
			if(spawnpoints.size() > 0){
				matching = spawnpoints.toArray(new Spawnpoint[0]);
			}

			return matching;
		}else{
			return null;
		}
	}
	
	/**
	 * Same filter as the neutral one, with the team name "red".
	 */
	public Spawnpoint[] getRedSpawnpoints(){
		if(getSpawnpoints() != null){
			ArrayList<Spawnpoint> spawnpoints = new ArrayList<Spawnpoint>();
			for(Spawnpoint spawnpoint : getSpawnpoints()){
				if(spawnpoint.getTeam().equals("red")){
					spawnpoints.add(spawnpoint);
				}
			}

			Spawnpoint[] matching = null;
			if(spawnpoints.size() > 0){
				matching = spawnpoints.toArray(new Spawnpoint[0]);
			}

			return matching;
		}else{
			return null;
		}
	}
	
	/**
	 * Same filter as the neutral one, with the team name "blue".
	 */
	public Spawnpoint[] getBlueSpawnpoints(){
		if(getSpawnpoints() != null){
			ArrayList<Spawnpoint> spawnpoints = new ArrayList<Spawnpoint>();
			for(Spawnpoint spawnpoint : getSpawnpoints()){
				if(spawnpoint.getTeam().equals("blue")){
					spawnpoints.add(spawnpoint);
				}
			}

			Spawnpoint[] matching = null;
			if(spawnpoints.size() > 0){
				matching = spawnpoints.toArray(new Spawnpoint[0]);
			}

			return matching;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns a new array copied from the list, so changing the array leaves the list alone; an
	 * empty list gives null.
	 */
	public Spawnpoint[] getSpawnpoints(){
		Spawnpoint[] spawnpoints = null;
		if(this.spawnpoints.size() > 0){
			spawnpoints = this.spawnpoints.toArray(new Spawnpoint[0]);
		}
		
		return spawnpoints;
	}
	
	/**
	 * Unlike getSpawnpoints, an empty list gives 0 here rather than null.
	 */
	public int getNumberOfSpawnpoints(){
		return spawnpoints.size();
	}
	
	// Zone methods
	public boolean isSetNeutralFlag(){
		return neutralFlagset;
	}
	
	public boolean isSetRedFlag(){
		return redFlagset;
	}
	
	public boolean isSetBlueFlag(){
		return blueFlagset;
	}
	
	public boolean isSetHill(){
		return hillset;
	}
	
	public boolean isSetRedBase(){
		return redBaseset;
	}
	
	public boolean isSetBlueBase(){
		return blueBaseset;
	}
	
	public boolean isInsideZone(Location loc) {
		return isInsideZone(loc.getWorld(),loc.getX(),loc.getY(),loc.getZ());
	}
	
	public boolean isInsideZone(World world, double x, double y, double z) {
		// A location in another world is never inside, however its coordinates compare.
		if(world != this.world) return false;
		
		double x1temp = x1, y1temp = y1, z1temp = z1;
		double x2temp = x2, y2temp = y2, z2temp = z2;
		
		// The 0.999 goes on the larger bound so the whole far block counts: x1=2 and x2=10 give 2
		// <= x < 10.999, so x = 10.5 is inside and x = 11.0 is not. Because the constructor keeps
		// x1 <= x2, the else branch is the one taken.
		if(x1temp > x2temp) x1temp += 0.999D;
		else x2temp += 0.999D;
		
		if(y1temp > y2temp) y1temp += 0.999D;
		else y2temp += 0.999D;
		
		if(z1temp > z2temp) z1temp += 0.999D;
		else z2temp += 0.999D;
		

		if(x1temp <= x && x < x2temp && y1temp <= y && y < y2temp && z1temp <= z && z < z2temp){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Corners may come in any order, so the padding goes on whichever is larger and min and max
	 * pick the bounds. With hillx1=8 and hillx2=3 the test is 3 <= x < 8.999; equal corners of 5
	 * give a one-block slab, 5 <= x < 5.999.
	 */
	public boolean isInsideHill(World world, double x, double y, double z) {
		if(world != this.world) return false;
		
		double x1temp = hillx1, y1temp = hilly1, z1temp = hillz1;
		double x2temp = hillx2, y2temp = hilly2, z2temp = hillz2;
		
		if(x1temp > x2temp) x1temp += 0.999D;
		else x2temp += 0.999D;
		
		if(y1temp > y2temp) y1temp += 0.999D;
		else y2temp += 0.999D;
		
		if(z1temp > z2temp) z1temp += 0.999D;
		else z2temp += 0.999D;
		

		if(Math.min(x1temp, x2temp) <= x && x < Math.max(x1temp, x2temp) && Math.min(y1temp, y2temp) <= y && y < Math.max(y1temp, y2temp) && Math.min(z1temp, z2temp) <= z && z < Math.max(z1temp, z2temp)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Works like isInsideHill, using the red base corners.
	 */
	public boolean isInsideRedBase(World world, double x, double y, double z) {
		if(world != this.world) return false;
		
		double x1temp = redBasex1, y1temp = redBasey1, z1temp = redBasez1;
		double x2temp = redBasex2, y2temp = redBasey2, z2temp = redBasez2;
		
		if(x1temp > x2temp) x1temp += 0.999D;
		else x2temp += 0.999D;
		
		if(y1temp > y2temp) y1temp += 0.999D;
		else y2temp += 0.999D;
		
		if(z1temp > z2temp) z1temp += 0.999D;
		else z2temp += 0.999D;
		

		if(Math.min(x1temp, x2temp) <= x && x < Math.max(x1temp, x2temp) && Math.min(y1temp, y2temp) <= y && y < Math.max(y1temp, y2temp) && Math.min(z1temp, z2temp) <= z && z < Math.max(z1temp, z2temp)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Works like isInsideHill, using the blue base corners.
	 */
	public boolean isInsideBlueBase(World world, double x, double y, double z) {
		if(world != this.world) return false;
		
		double x1temp = blueBasex1, y1temp = blueBasey1, z1temp = blueBasez1;
		double x2temp = blueBasex2, y2temp = blueBasey2, z2temp = blueBasez2;
		
		if(x1temp > x2temp) x1temp += 0.999D;
		else x2temp += 0.999D;
		
		if(y1temp > y2temp) y1temp += 0.999D;
		else y2temp += 0.999D;
		
		if(z1temp > z2temp) z1temp += 0.999D;
		else z2temp += 0.999D;
		

		if(Math.min(x1temp, x2temp) <= x && x < Math.max(x1temp, x2temp) && Math.min(y1temp, y2temp) <= y && y < Math.max(y1temp, y2temp) && Math.min(z1temp, z2temp) <= z && z < Math.max(z1temp, z2temp)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * The same block-padded test for any box, with no world check.
	 */
	public static boolean isInsideCoords(int x1, int y1, int z1, int x2, int y2, int z2, double x, double y, double z) {
		double x1temp = x1, y1temp = y1, z1temp = z1;
		double x2temp = x2, y2temp = y2, z2temp = z2;
		
		if(x1temp > x2temp) x1temp += 0.999D;
		else x2temp += 0.999D;
		
		if(y1temp > y2temp) y1temp += 0.999D;
		else y2temp += 0.999D;
		
		if(z1temp > z2temp) z1temp += 0.999D;
		else z2temp += 0.999D;
		

		if(Math.min(x1temp, x2temp) <= x && x < Math.max(x1temp, x2temp) && Math.min(y1temp, y2temp) <= y && y < Math.max(y1temp, y2temp) && Math.min(z1temp, z2temp) <= z && z < Math.max(z1temp, z2temp)){
			return true;
		}else{
			return false;
		}
	}

	public void setNeutralFlag(Location flag){
		// A point outside the zone is ignored with no feedback. A failed save is swallowed,
		// leaving the flag set in memory but absent from the file.
		if(isInsideZone(flag.getWorld(),flag.getX(),flag.getY(),flag.getZ())){
			neutralFlagx = (int)flag.getX();
			neutralFlagy = (int)flag.getY();
			neutralFlagz = (int)flag.getZ();
			neutralFlagset = true;
			try {
				saveToConfig();
			} catch (IOException e) {}
		}
	}
	
	public Location getNeutralFlag(){
		// Adding 0.5 to x and z centers the point on the block; y is the block's floor. A flag
		// never set yields (0.5, 0, 0.5), since the int fields start at 0.
		return new Location(world,neutralFlagx + 0.5D,neutralFlagy,neutralFlagz + 0.5D);
	}
	
	public Location getRedFlag(){
		return new Location(world,redFlagx + 0.5D,redFlagy,redFlagz + 0.5D);
	}
	
	public Location getBlueFlag(){
		return new Location(world,blueFlagx + 0.5D,blueFlagy,blueFlagz + 0.5D);
	}

	public void setRedFlag(Location flag){
		if(isInsideZone(flag.getWorld(),flag.getX(),flag.getY(),flag.getZ())){
			redFlagx = (int)flag.getX();
			redFlagy = (int)flag.getY();
			redFlagz = (int)flag.getZ();
			redFlagset = true;
			try {
				saveToConfig();
			} catch (IOException e) {}
		}
	}

	public void setBlueFlag(Location flag){
		if(isInsideZone(flag.getWorld(),flag.getX(),flag.getY(),flag.getZ())){
			blueFlagx = (int)flag.getX();
			blueFlagy = (int)flag.getY();
			blueFlagz = (int)flag.getZ();
			blueFlagset = true;
			try {
				saveToConfig();
			} catch (IOException e) {}
		}
	}
	
	public void setHill(Location hill1, Location hill2){
		// Both corners must lie inside the zone, or nothing changes.
		if(isInsideZone(hill1.getWorld(),hill1.getX(),hill1.getY(),hill1.getZ()) && isInsideZone(hill2.getWorld(),hill2.getX(),hill2.getY(),hill2.getZ())){
			hillx1 = (int)hill1.getX();
			hilly1 = (int)hill1.getY();
			hillz1 = (int)hill1.getZ();
			hillx2 = (int)hill2.getX();
			hilly2 = (int)hill2.getY();
			hillz2 = (int)hill2.getZ();
			hillset = true;
			try {
				saveToConfig();
			} catch (IOException e) {}
		}
	}

	public void setRedBase(Location redBase1, Location redBase2){
		// Works like setHill: both corners must lie inside the zone, and they are stored unsorted.
		if(isInsideZone(redBase1.getWorld(),redBase1.getX(),redBase1.getY(),redBase1.getZ()) && isInsideZone(redBase2.getWorld(),redBase2.getX(),redBase2.getY(),redBase2.getZ())){
			redBasex1 = (int)redBase1.getX();
			redBasey1 = (int)redBase1.getY();
			redBasez1 = (int)redBase1.getZ();
			redBasex2 = (int)redBase2.getX();
			redBasey2 = (int)redBase2.getY();
			redBasez2 = (int)redBase2.getZ();
			redBaseset = true;
			try {
				saveToConfig();
			} catch (IOException e) {}
		}
	}
	
	public void setBlueBase(Location blueBase1, Location blueBase2){
		// Works like setHill, for the blue base corners.
		if(isInsideZone(blueBase1.getWorld(),blueBase1.getX(),blueBase1.getY(),blueBase1.getZ()) && isInsideZone(blueBase2.getWorld(),blueBase2.getX(),blueBase2.getY(),blueBase2.getZ())){
			blueBasex1 = (int)blueBase1.getX();
			blueBasey1 = (int)blueBase1.getY();
			blueBasez1 = (int)blueBase1.getZ();
			blueBasex2 = (int)blueBase2.getX();
			blueBasey2 = (int)blueBase2.getY();
			blueBasez2 = (int)blueBase2.getZ();
			blueBaseset = true;
			try {
				saveToConfig();
			} catch (IOException e) {}
		}
	}
	
	public void teleport(Player player) {
		// The column is found by integer division, so x1=2 and x2=11 give 6. If the top block
		// there lies outside the zone, such as above its ceiling, the player goes to the zone's
		// center point instead.
		Location topBlock = world.getHighestBlockAt(new Location(world,(x1+x2)/2,0,(z1+z2)/2)).getLocation();
		if(!isInsideZone(topBlock.getWorld(),topBlock.getX(),topBlock.getY(),topBlock.getZ())){
			topBlock = new Location(world,(x1+x2)/2,(y1+y2)/2,(z1+z2)/2);
		}
		
		player.teleport(topBlock);
	}
	
	public void saveToConfig() throws IOException {
		// Keys of features never set are not written, but keys already in the file stay because
		// the whole file is loaded first. After setName, saves go under the new name and the old
		// keys remain.
		FileConfiguration config = YamlConfiguration.loadConfiguration(zoneDataFile);
		config.set("Zones." + name + ".enabled", enabled);
		config.set("Zones." + name + ".world", world.getName());
		config.set("Zones." + name + ".x1", x1);
		config.set("Zones." + name + ".y1", y1);
		config.set("Zones." + name + ".z1", z1);
		config.set("Zones." + name + ".x2", x2);
		config.set("Zones." + name + ".y2", y2);
		config.set("Zones." + name + ".z2", z2);
		
		if(neutralFlagset){
			config.set("Zones." + name + ".neutralFlagx", neutralFlagx);
			config.set("Zones." + name + ".neutralFlagy", neutralFlagy);
			config.set("Zones." + name + ".neutralFlagz", neutralFlagz);
		}
		
		if(redFlagset){
			config.set("Zones." + name + ".redFlagx", redFlagx);
			config.set("Zones." + name + ".redFlagy", redFlagy);
			config.set("Zones." + name + ".redFlagz", redFlagz);
		}
		
		if(blueFlagset){
			config.set("Zones." + name + ".blueFlagx", blueFlagx);
			config.set("Zones." + name + ".blueFlagy", blueFlagy);
			config.set("Zones." + name + ".blueFlagz", blueFlagz);
		}
		
		if(hillset){
			config.set("Zones." + name + ".hillx1", hillx1);
			config.set("Zones." + name + ".hilly1", hilly1);
			config.set("Zones." + name + ".hillz1", hillz1);
			config.set("Zones." + name + ".hillx2", hillx2);
			config.set("Zones." + name + ".hilly2", hilly2);
			config.set("Zones." + name + ".hillz2", hillz2);
		}
		
		if(redBaseset){
			config.set("Zones." + name + ".redBasex1", redBasex1);
			config.set("Zones." + name + ".redBasey1", redBasey1);
			config.set("Zones." + name + ".redBasez1", redBasez1);
			config.set("Zones." + name + ".redBasex2", redBasex2);
			config.set("Zones." + name + ".redBasey2", redBasey2);
			config.set("Zones." + name + ".redBasez2", redBasez2);
		}
		
		if(blueBaseset){
			config.set("Zones." + name + ".blueBasex1", blueBasex1);
			config.set("Zones." + name + ".blueBasey1", blueBasey1);
			config.set("Zones." + name + ".blueBasez1", blueBasez1);
			config.set("Zones." + name + ".blueBasex2", blueBasex2);
			config.set("Zones." + name + ".blueBasey2", blueBasey2);
			config.set("Zones." + name + ".blueBasez2", blueBasez2);
		}
		
		// The zone's keys are saved first, since each spawnpoint rereads the file to write itself.
		config.save(configPath);
		
		// Each spawnpoint is saved through its number, so the numbers must still match list
		// positions here.
		for(int i = 0; i < spawnpoints.size(); i++){
			saveSpawnpoint(i + 1);
		}
	}
	
	public boolean canRun(GameType gameType){
		// Every check runs and any one failing makes the result false. A game that is not
		// team-based needs at least 2 neutral spawnpoints; a team game needs at least one red and
		// one blue.
		boolean allowed = true;
		
		if(gameType == GameType.HIDE_AND_KILL && (GameClass.getClassByName("Seeker") == null || GameClass.getClassByName("Hider") == null)){
			// Seeker and Hider classes are not configured
			allowed = false;
		}
		
		if(!Game.isTeamBased(gameType) && (getNeutralSpawnpoints() == null || getNeutralSpawnpoints().length <= 1)){
			// This game type is not team based, and there are not enough neutral or general spawnpoints
			allowed = false;
		}
		
		if(Game.isTeamBased(gameType) && (getRedSpawnpoints() == null || getBlueSpawnpoints() == null)){
			// This game type is team based, and there are not enough red or blue spawnpoints
			allowed = false;
		}
		
		if(Game.doesNeedTeamBases(gameType) && !isSetRedBase()){
			// This game type needs a red base defined, and one has not been set
			allowed = false;
		}
		
		if(Game.doesNeedTeamBases(gameType) && !isSetBlueBase()){
			// This game type needs a blue base defined, and one has not been set
			allowed = false;
		}
		
		if(Game.doesNeedTeamFlags(gameType) && (!isSetRedFlag() || !isSetBlueFlag())){
			// This game type needs both flags set, and one or both are not set
			allowed = false;
		}
		
		if(Game.doesNeedNeutralFlag(gameType) && !isSetNeutralFlag()){
			// This game type needs a neutral flag set, and one has not been set
			allowed = false;
		}
		
		if(Game.doesNeedHill(gameType) && !isSetHill()){
			// This game type needs a hill defined, and one has not been set
			allowed = false;
		}
		
		return allowed;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Only later saves use the new name; nothing moves the keys already stored under the old one.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public Location getLowCorner() {
		// Because the constructor sorts the corners, this is the minimum corner and getHighCorner
		// the maximum.
		return new Location(world,x1,y1,z1);
	}

	public Location getHighCorner() {
		return new Location(world,x2,y2,z2);
	}
	
	public World getWorld() {
		return world;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// Saves at once, unlike setUsed, which changes only memory.
		this.enabled = enabled;
		try {
			saveToConfig();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
	
	public Game getGame(){
		// A disabled zone reports no game, even if a running game refers to it. Zone does not
		// override equals, so the match is by identity.
		if(isEnabled() && GameManager.getGames() != null){
			for(Game g : GameManager.getGames()){
				if(g.getZone().equals(this)){
					return g;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	@Override
	public String toString(){
		// Red and blue flags are labeled flag1 and flag2, and the neutral flag is not printed.
		String s = "Zone{name='" + name + "', enabled=" + enabled + ", world='" + world.getName() + "', coord1={" + x1 + "," + y1 + "," + z1 + "} coord2={" + x2 + "," + y2 + "," + z2 + "}";
		s += redFlagset ? (" flag1={" + redFlagx + "," + redFlagy + "," + redFlagz + "}") : "";
		s += blueFlagset ? (" flag2={" + blueFlagx + "," + blueFlagy + "," + blueFlagz + "}") : "";
		s += hillset ? (" hill1={" + hillx1 + "," + hilly1 + "," + hillz1 + "}") : "";
		s += hillset ? (" hill2={" + hillx2 + "," + hilly2 + "," + hillz2 + "}") : "";
		s += redBaseset ? (" redBase1={" + redBasex1 + "," + redBasey1 + "," + redBasez1 + "}") : "";
		s += redBaseset ? (" redBase2={" + redBasex2 + "," + redBasey2 + "," + redBasez2 + "}") : "";
		s += blueBaseset ? (" blueBase1={" + blueBasex1 + "," + blueBasey1 + "," + blueBasez1 + "}") : "";
		s += blueBaseset ? (" blueBase2={" + blueBasex2 + "," + blueBasey2 + "," + blueBasez2 + "}") : "";
		
		if(getNumberOfSpawnpoints() > 0){
			s += " spawnpoints={";
			for(int i = 0; i < getSpawnpoints().length; i++){
				s += getSpawnpoints()[i].toString() + (i == getSpawnpoints().length - 1 ? "" : ", ");
			}
			s += "}";
		}
		
		s += "}";
		
		return s;
	}
}
