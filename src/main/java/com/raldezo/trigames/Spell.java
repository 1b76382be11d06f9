/*
 * Base class for spells, with a registry that loadSpells fills from the plugin's "Spells" config
 * section by creating each spell subclass through reflection. Callers look spells up by name or id
 * and call castSpell, which checks the player's mana and cooldown before running the subclass's
 * cast. Static helpers pick a target along the caster's line of sight and decide which entities a
 * spell may hit. Instance helpers build temporary block shells around an entity. Bukkit tasks
 * place those blocks and later restore what was there, using index-aligned lists that the
 * scheduled tasks share.
 */
package com.raldezo.trigames;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;

public abstract class Spell {

	/**
	 * Shown as the mana ceiling in castSpell's refusal text; nothing in this class enforces it.
	 */
	public static int MAX_MANA = 150;
	
	/**
	 * Next id to hand out, starting at 1 and rising with every constructed spell, so a second
	 * loadSpells call gives the new spells fresh ids rather than reusing the old ones.
	 */
	private static int spellIdCount = 1;
	
	public Plugin plugin = Bukkit.getPluginManager().getPlugin("TriGames");
	
	/**
	 * Read once when the class is initialised, so the plugin named "TriGames" must already be
	 * registered, or the getConfig call throws.
	 */
	private static FileConfiguration config = Bukkit.getPluginManager().getPlugin("TriGames").getConfig();
	
	int id = 0;
	String name = "";
	
	double damage = 0;
	
	int mana = 0;
	
	double delay = 0;
	
	public Spell(String name, double damage, int mana, double delay) {
		this.id = spellIdCount;
		this.damage = damage;
		this.name = name;
		this.mana = mana;
		this.delay = delay;
		spellIdCount++;
	}
	
	public abstract String cast(GamePlayer gp);
	
	/**
	 * Builds the class name by stripping spaces and appending "Spell": "Fire Ball" becomes
	 * com.raldezo.trigames.spells.FireBallSpell. The subclass must declare a constructor taking
	 * boxed (String, Double, Integer, Double); a primitive signature will not match
	 * getDeclaredConstructor. Any reflection failure prints the stack trace and returns null,
	 * which loadSpells reports as an invalid name.
	 */
	public static Spell createSpell(String name, double damage, int mana, double delay) {

		String className = "com.raldezo.trigames.spells." + name.replace(" ", "") + "Spell";
		try {
			Class<?> spellClass = Class.forName(className);
			
			@SuppressWarnings("rawtypes")
			Class[] argTypes = new Class[] { String.class, Double.class, Integer.class, Double.class };
			
			Constructor<?> spellConstructor = spellClass.getDeclaredConstructor(argTypes);
			
			// The primitives autobox to match argTypes, and the stored name has underscores turned
			// into spaces.
			Object[] arguments = new Object[] { name.replace("_", " "), damage, mana, delay };
			
			return (Spell) spellConstructor.newInstance(arguments);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Stays empty until loadSpells succeeds for at least one spell, so both lookups below return
	 * null until then.
	 */
	protected static Spell[] spellList = new Spell[0];
	
	/**
	 * Checks mana first, then the cooldown, and only then runs cast; it neither spends mana nor
	 * starts a cooldown itself. Example: a spell needing 30 with the player at 12.7 returns "Not
	 * enough mana (12 / 150 | You need at least 30)".
	 */
	public String castSpell(GamePlayer gp) {

		if (gp.getMana() < getRequiredMana()) {
			return "Not enough mana (" + (int) gp.getMana() + " / " + MAX_MANA + " | You need at least " + getRequiredMana() + ")";
		}
		
		if (gp.getDelay() > 0) {
			return "You must " + gp.getDelay() + " seconds wait before using another spell";
		}
		
		return cast(gp);
		
	}
	
	public int getId() {
		return id;
	}
	
	public double getDamage() {
		return damage;
	}
	
	public String getName() {
		return name;
	}
	
	public int getRequiredMana() {
		return mana;
	}
	
	public double getDelay() {
		return delay;
	}
	
	/**
	 * Matches the stored name exactly and case-sensitively, with spaces rather than underscores,
	 * and returns the first match or null.
	 */
	public static Spell getSpellByName(String name) {
		
		for (Spell spell : spellList) {
			if (spell.getName().equals(name))
				return spell;
		}
		
		return null;
	}
	
	public static Spell getSpellById(int id) {
		
		for (Spell spell : spellList) {
			if (spell.getId() == id)
				return spell;
		}
		
		return null;
	}


	/**
	 * Steps block by block from the caster's eyes along their view direction, for up to 50 blocks,
	 * and returns the first entity that shouldAffect accepts and that sits near the current block;
	 * it returns null if nothing qualifies.
	 */
	protected static Entity determineTargetEntity(Player caster, boolean opponent) {
		BlockIterator bi = new BlockIterator(caster.getWorld(), caster.getEyeLocation().toVector(), caster.getEyeLocation().getDirection(), 0.0D, 50);
		
		while (bi.hasNext()) {
			Block b = bi.next();
			// The first non-air block ends the search, so an entity behind a wall or solid block
			// is never returned.
			if (b.getType() != Material.AIR) return null;

			for (Entity e : caster.getNearbyEntities(50, 50, 50)) {
				if(shouldAffect(e, caster, opponent)) {
					
					// Each axis is tried with offsets -2 to 1 from the entity's own block, so a
					// block within that 4x4x4 region counts as a hit.
					int acc = 2;
					for(int x = -acc; x < acc; x++) {
						for(int z = -acc; z < acc; z++) {
							for(int y = -acc; y < acc; y++) {
								if(e.getLocation().getBlock().getRelative(x,y,z).equals(b)) {
									return e;
								}
							}
						} 
					}
					
				}
			}

		}
	    return null;
	}
	
	/**
	 * Accepts only living entities of the listed types. Any non-player of those types is always
	 * accepted. A player is accepted only when in the same game as the caster; then, in a team
	 * game, opponent selects players on the other team and !opponent selects teammates.
	 */
	public static boolean shouldAffect(Entity e, Player caster, boolean opponent) {
		
		if(e.isDead()) return false;
		
		if (!(e.getType() == EntityType.BAT || e.getType() == EntityType.BLAZE || e.getType() == EntityType.CAVE_SPIDER ||
				e.getType() == EntityType.CHICKEN || e.getType() == EntityType.COW || e.getType() == EntityType.CREEPER ||
				e.getType() == EntityType.ENDER_DRAGON || e.getType() == EntityType.ENDERMAN || e.getType() == EntityType.GHAST ||
				e.getType() == EntityType.GIANT || e.getType() == EntityType.HORSE || e.getType() == EntityType.IRON_GOLEM ||
				e.getType() == EntityType.MAGMA_CUBE || e.getType() == EntityType.MUSHROOM_COW || e.getType() == EntityType.OCELOT ||
				e.getType() == EntityType.PIG || e.getType() == EntityType.PLAYER || e.getType() == EntityType.PIG_ZOMBIE ||
				e.getType() == EntityType.SHEEP || e.getType() == EntityType.SILVERFISH || e.getType() == EntityType.SKELETON ||
				e.getType() == EntityType.SLIME || e.getType() == EntityType.SNOWMAN || e.getType() == EntityType.SPIDER ||
				e.getType() == EntityType.SQUID || e.getType() == EntityType.VILLAGER || e.getType() == EntityType.WITCH ||
				e.getType() == EntityType.WITHER || e.getType() == EntityType.WOLF || e.getType() == EntityType.ZOMBIE))
			return false;
		
		// Any listed non-player type is affected, whatever the value of opponent.
		if (e.getType() != EntityType.PLAYER) return true;
		
		// Players outside any game, or in a different game from the caster, are never affected.
		if (GameManager.getGamePlayerIsIn((Player) e) == null) return false;
		if (GameManager.getGamePlayerIsIn((Player) e) != GameManager.getGamePlayerIsIn(caster)) return false;
		
		// In free-for-all games every player in the caster's game counts, including the caster,
		// for both opponent and ally spells.
		if (!Game.isTeamBased(GameManager.getGamePlayerIsIn(caster).getGameType()))
			return true;
		if (Game.isTeamBased(GameManager.getGamePlayerIsIn(caster).getGameType())) {

			if (opponent && !GameManager.getGamePlayerIsIn((Player) e).getGamePlayer((Player) e).getTeam().equals(GameManager.getGamePlayerIsIn(caster).getGamePlayer(caster).getTeam()))
				return true;
			if (!opponent && GameManager.getGamePlayerIsIn((Player) e).getGamePlayer((Player) e).getTeam().equals(GameManager.getGamePlayerIsIn(caster).getGamePlayer(caster).getTeam()))
				return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * Measured in server ticks; placement and removal are spread randomly across these windows
	 * when fade is on.
	 */
	protected int fadeInTime = 15;
	protected int fadeOutTime = 15;

	/**
	 * Sets every non-solid cell of a (2l-1) x (2h-1) x (2w-1) block around the entity to blockWall,
	 * marked SPELLCAST_GENERATED, and removes it after length seconds. The block is raised by h/2:
	 * with h = 3, the offsets run from -1 to 3 above the entity's block.
	 */
	@SuppressWarnings("deprecation")
	public void createCuboidAroundEntity(final Entity entity, int blockWall, int l, int h, int w, final int length, final boolean fade) {
		
		// locList and idList hold the cells this call fills and the type each receives,
		// index-aligned. preLocList and preIdList hold every cell in the region and its type
		// before the call, for restoration.
		final ArrayList<Location> locList = new ArrayList<Location>();
		final ArrayList<Integer> idList = new ArrayList<Integer>();
		
		final ArrayList<Location> preLocList = new ArrayList<Location>();
		final ArrayList<Integer> preIdList = new ArrayList<Integer>();
		
		Location loc = entity.getLocation();
		
		for(int i = -(l - 1); i <= l - 1; i++) {
			for(int j = -(h - 1); j <= h - 1; j++) {
				for(int k = -(w - 1); k <= w - 1; k++) {
					// h / 2 is integer division, which raises the region so that it sits mostly
					// above the entity.
					Location loc2 = new Location(entity.getWorld(), loc.getX() + i, loc.getY() + j + (h / 2), loc.getZ() + k);
				
					preLocList.add(loc2);
					// A cell still owned by another spell is recorded as air (0), so the restore
					// step clears it instead of bringing back the other spell's block.
					if(loc2.getBlock().hasMetadata("SPELLCAST_GENERATED")) {
						preIdList.add(0);
					} else {
						preIdList.add(loc2.getBlock().getTypeId());
					}
					
					// Solid blocks are left in place; only cells that are not solid are filled.
					if (!loc2.getBlock().getType().isSolid()) {
						if(fade) {
							// With fade on, each block appears after a random delay of 0 to
							// fadeInTime - 1 ticks.
							double m = Math.random();
							fadeInHandler(loc2, blockWall, (int) (fadeInTime * m));
						} else {
							loc2.getBlock().setTypeId(blockWall);
							loc2.getBlock().getState().update();
						}
						
						locList.add(loc2);
						// The tag is set at once, even when fade defers the placement, so
						// overlapping calls see the cell as spell-owned straight away.
						loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
						idList.add(blockWall);
					}
				}
			}
		}
		
		// Each placed block is removed at 20 * length ticks plus a random spread. Example: length
		// 5 and fadeOutTime 15 give removals between tick 100 and tick 114. Types 8 to 11 get no
		// spread.
		for(int l2 = 0; l2 < locList.size(); l2++) {
			double m2 = 0;
			
			int type = idList.get(l2);
			
			if(fade && type != 8 && type != 9 && type != 10 && type != 11) {
				m2 += Math.random();
			}
			
			fadeOutHandler(locList.get(l2), 20 * length + (int) (fadeOutTime * m2), preLocList, preIdList);	
		}
		
		// Final pass: it puts back every recorded cell whose type differs from the snapshot,
		// clears the ownership tags and empties the lists shared with the fade-out tasks.
		BukkitRunnable runnable = new BukkitRunnable() {
			@Override
			public void run() {
				for(int l = 0; l < preLocList.size(); l++) {
					if(preLocList.get(l).getBlock().getTypeId() != preIdList.get(l)) {
						preLocList.get(l).getBlock().setTypeId(preIdList.get(l));
						preLocList.get(l).getBlock().getState().update();
					}
				}
				for(Location loc2 : locList) {
					loc2.getBlock().removeMetadata("SPELLCAST_GENERATED", plugin);
				}
				locList.clear();
				idList.clear();
				preLocList.clear();
				preIdList.clear();
			}
		};
		// Runs after the latest possible fade-out: 115 ticks for length 5.
		runnable.runTaskLater(plugin, (20 * length) + fadeOutTime);
		
	}
	
	@SuppressWarnings("deprecation")
	public void createBoxAroundEntity(final Entity entity, int blockWall, int blockEdge, int blockFloorAndCeiling, int blockFill, int blockFaceCorners, int blockFaceMargin, int blockEdgeCorner, int blockVerticalCenter, int l, int h, int w, final int length, final boolean fade) {
		
		final ArrayList<Location> locList = new ArrayList<Location>();
		final ArrayList<Integer> idList = new ArrayList<Integer>();
		
		final ArrayList<Location> preLocList = new ArrayList<Location>();
		final ArrayList<Integer> preIdList = new ArrayList<Integer>();
		
		Location loc = entity.getLocation();
		
		// Giants get a box at least 10 tall, whatever h the caller passed.
		if (entity.getType() == EntityType.GIANT && h < 10) {
			h = 10;
		}
		
		for(int i = -(l - 1); i <= l - 1; i++) {
			for(int j = -(h - 1); j <= h - 1; j++) {
				for(int k = -(w - 1); k <= w - 1; k++) {
					
					Location loc2 = new Location(entity.getWorld(), loc.getX() + i, loc.getY() + j + (h / 2), loc.getZ() + k);
					double m = Math.random();
					
					preLocList.add(loc2);
					if(loc2.getBlock().hasMetadata("SPELLCAST_GENERATED")) {
						preIdList.add(0);
					} else {
						preIdList.add(loc2.getBlock().getTypeId());
					}
					
					// Only non-solid cells on the outer layer, where some coordinate is at ±(size
					// - 1), become shell blocks. Other cells can only receive blockFill.
					if (!loc2.getBlock().getType().isSolid() && (i == -(l - 1) || i == l - 1 || j == -(h - 1) || j == h - 1 || k == -(w - 1) || k == w - 1)) {
	
						// The branches are tested in order, and the first match wins. A cell at
						// the extreme on all three axes is a box corner.
						if((i == -(l - 1) || i == l - 1) && (j == -(h - 1) || j == h - 1) && (k == -(w - 1) || k == w - 1)) {
							if(fade) {
								if(blockEdgeCorner == 8 || blockEdgeCorner == 9 || blockEdgeCorner == 10 || blockEdgeCorner == 11 || blockEdgeCorner == 51) {
									fadeInHandler(loc2, blockEdgeCorner, fadeInTime);
								} else {
									fadeInHandler(loc2, blockEdgeCorner, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockEdgeCorner);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockEdgeCorner);
						} else if((i == -(l - 1) || i == l - 1) && (j == -(h - 1) || j == h - 1)) {
							if(fade) {
								if(blockEdge == 8 || blockEdge == 9 || blockEdge == 10 || blockEdge == 11 || blockEdge == 51) {
									fadeInHandler(loc2, blockEdge, fadeInTime);
								} else {
									fadeInHandler(loc2, blockEdge, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockEdge);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockEdge);
						} else if((i == -(l - 1) || i == l - 1) && (k == -(w - 1) || k == w - 1)) {
							if(fade) {
								if(blockEdge == 8 || blockEdge == 9 || blockEdge == 10 || blockEdge == 11 || blockEdge == 51) {
									fadeInHandler(loc2, blockEdge, fadeInTime);
								} else {
									fadeInHandler(loc2, blockEdge, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockEdge);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockEdge);
						} else if((j == -(h - 1) || j == h - 1) && (k == -(w - 1) || k == w - 1)) {
							if(fade) {
								if(blockEdge == 8 || blockEdge == 9 || blockEdge == 10 || blockEdge == 11 || blockEdge == 51) {
									fadeInHandler(loc2, blockEdge, fadeInTime);
								} else {
									fadeInHandler(loc2, blockEdge, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockEdge);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockEdge);
						} else if(((i == -(l - 1) + 1 || i == l - 1 - 1) && (j == -(h - 1) + 1 || j == h - 1 - 1))
								|| ((i == -(l - 1) + 1 || i == l - 1 - 1) && (k == -(w - 1) + 1 || k == w - 1 - 1))
								|| ((j == -(h - 1) + 1 || j == h - 1 - 1) && (k == -(w - 1) + 1 || k == w - 1 - 1))) {
							if(fade) {
								if(blockFaceCorners == 8 || blockFaceCorners == 9 || blockFaceCorners == 10 || blockFaceCorners == 11 || blockFaceCorners == 51) {
									fadeInHandler(loc2, blockFaceCorners, fadeInTime);
								} else {
									fadeInHandler(loc2, blockFaceCorners, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockFaceCorners);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockFaceCorners);
						} else if((i == -(l - 1) + 1 || i == l - 1 - 1)
								|| (j == -(h - 1) + 1 || j == h - 1 - 1)
								|| (i == -(l - 1) + 1 || i == l - 1 - 1)
								|| (k == -(w - 1) + 1 || k == w - 1 - 1)
								|| (j == -(h - 1) + 1 || j == h - 1 - 1)
								|| (k == -(w - 1) + 1 || k == w - 1 - 1)) {
							if(fade) {
								if(blockFaceMargin == 8 || blockFaceMargin == 9 || blockFaceMargin == 10 || blockFaceMargin == 11 || blockFaceMargin == 51) {
									fadeInHandler(loc2, blockFaceMargin, fadeInTime);
								} else {
									fadeInHandler(loc2, blockFaceMargin, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockFaceMargin);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockFaceMargin);
						} else if((j == -(h - 1) || j == h - 1) && (i == 0 && k == 0)) {
							if(fade) {
								if(blockVerticalCenter == 8 || blockVerticalCenter == 9 || blockVerticalCenter == 10 || blockVerticalCenter == 11 || blockVerticalCenter == 51) {
									fadeInHandler(loc2, blockVerticalCenter, fadeInTime);
								} else {
									fadeInHandler(loc2, blockVerticalCenter, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockVerticalCenter);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockVerticalCenter);
						} else if(j == -(h - 1) || j == h - 1){
							if(fade) {
								if(blockFloorAndCeiling == 8 || blockFloorAndCeiling == 9 || blockFloorAndCeiling == 10 || blockFloorAndCeiling == 11 || blockFloorAndCeiling == 51) {
									fadeInHandler(loc2, blockFloorAndCeiling, fadeInTime);
								} else {
									fadeInHandler(loc2, blockFloorAndCeiling, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockFloorAndCeiling);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockFloorAndCeiling);
						} else {
							if(fade) {
								if(blockWall == 8 || blockWall == 9 || blockWall == 10 || blockWall == 11 || blockWall == 51) {
									fadeInHandler(loc2, blockWall, fadeInTime);
								} else {
									fadeInHandler(loc2, blockWall, (int) (fadeInTime * m));
								}
							} else {
								loc2.getBlock().setTypeId(blockWall);
								loc2.getBlock().getState().update();
							}
							
							locList.add(loc2);
							loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
							idList.add(blockWall);
						}
					} else if (loc2.getBlock().getTypeId() == 0 && blockFill != 0) {
						
						locList.add(loc2);
						loc2.getBlock().setMetadata("SPELLCAST_GENERATED", new FixedMetadataValue(plugin, true));
						idList.add(blockFill);
						
						if(fade) {
							if(blockFill == 8 || blockFill == 9 || blockFill == 10 || blockFill == 11 || blockFill == 51) {
								fadeInHandler(loc2, blockFill, fadeInTime);
							} else {
								fadeInHandler(loc2, blockFill, (int) (fadeInTime * m));
							}
						} else {
							loc2.getBlock().setTypeId(blockFill);
							loc2.getBlock().getState().update();
						}
					}
					
				}
			}
		}
		
		for(int l2 = 0; l2 < locList.size(); l2++) {
			double m2 = 0;
			
			int type = idList.get(l2);
			
			// Unlike the cuboid version, type 51 is also removed without random spread.
			if(fade && type != 8 && type != 9 && type != 10 && type != 11 && type != 51) {
				m2 += Math.random();
			}
			
			fadeOutHandler(locList.get(l2), 20 * length + (int) (fadeOutTime * m2), preLocList, preIdList);	
		}
		
		BukkitRunnable runnable = new BukkitRunnable() {
			@Override
			public void run() {
				for(int l = 0; l < preLocList.size(); l++) {
					if(preLocList.get(l).getBlock().getTypeId() != preIdList.get(l)) {
						preLocList.get(l).getBlock().setTypeId(preIdList.get(l));
						preLocList.get(l).getBlock().getState().update();
					}
				}
				for(Location loc2 : locList) {
					loc2.getBlock().removeMetadata("SPELLCAST_GENERATED", plugin);
				}
				locList.clear();
				idList.clear();
				preLocList.clear();
				preIdList.clear();
			}
		};
		runnable.runTaskLater(plugin, (20 * length) + fadeOutTime);
		
	}
	
	/**
	 * After n ticks, sets remove to air. It then walks the whole snapshot and resets every cell
	 * now holding type 8 to 11 to its recorded type.
	 */
	@SuppressWarnings("deprecation")
	public void fadeOutHandler(final Location remove, int n, final ArrayList<Location> preLocList, final ArrayList<Integer> preIdList) {
		BukkitRunnable runnable = new BukkitRunnable() {
			@Override
			public void run() {
				remove.getBlock().setTypeId(0);
				remove.getBlock().getState().update();
				
				for(int l = 0; l < preLocList.size(); l++) {
					Location loc = preLocList.get(l);
					int t = loc.getBlock().getTypeId();
					if(t == 8 || t == 9 || t == 10 || t == 11) {
						loc.getBlock().setTypeId(preIdList.get(l));
						loc.getBlock().getState().update();
					}
				}
			}
		};
		runnable.runTaskLater(plugin, n);
	}
	
	@SuppressWarnings("deprecation")
	public void fadeInHandler(final Location add, final int id, int n) {
		BukkitRunnable runnable = new BukkitRunnable() {
			@Override
			public void run() {
				
				add.getBlock().setTypeId(id);
				add.getBlock().getState().update();

			}
		};
		runnable.runTaskLater(plugin, n);
	}

	
	/**
	 * Reads each key under "Spells" as one spell and skips any that fails validation or
	 * construction, with a red console message. spellList is replaced only when at least one spell
	 * loads. If the section is missing, or every entry fails, the previous list is kept.
	 */
	public static void loadSpells() {
		ArrayList<Spell> spells = new ArrayList<Spell>();
		if (config.getConfigurationSection("Spells") == null) {
			return;
		}
		String[] spellNames = config.getConfigurationSection("Spells").getKeys(false).toArray(new String[0]);
		
		for (int i = 0; i < spellNames.length; i++) {
			
			try {
				int mana = 0;
				double damage = 0D;
				double delay = 0D;
				
				try {
					// A missing or non-numeric value reads as 0, so in practice only negative
					// values reach the error.
					damage = config.getDouble("Spells." + spellNames[i] + ".damage");
					if (damage < 0D) throw new Exception("");
				} catch (Throwable e) {
					throw new Exception("~spell \"" + spellNames[i] + "\" damage must be a number (whole or decimal) greater than or equal to 0");
				}
				
				try {
					// Fractions are truncated: a configured 12.9 becomes 12.
					mana = (int) config.getDouble("Spells." + spellNames[i] + ".mana");
					if (mana < 0) throw new Exception("");
				} catch (Throwable e) {
					throw new Exception("~spell \"" + spellNames[i] + "\" mana must be a number (whole or decimal) greater than or equal to 0");
				}
				
				try {
					delay = config.getDouble("Spells." + spellNames[i] + ".delay");
					if (delay < 0D) throw new Exception("");
				} catch (Throwable e) {
					throw new Exception("~spell \"" + spellNames[i] + "\" delay must be a number (whole or decimal) greater than or equal to 0");
				}
				
				// Config key fire_ball becomes "fire ball" and is then capitalised by properCaps
				// before the class lookup.
				Spell newSpell = createSpell(TriGames.properCaps(spellNames[i].replace("_", " ")), damage, mana, delay);
				if (newSpell == null) {
					throw new Exception("~spell \"" + spellNames[i] + "\" is not a valid spell name");
				}
				spells.add(newSpell);
			} catch (Throwable t) {
				// messages prefixed with "~" carry a detail for the console
				Bukkit.getConsoleSender().sendMessage("§cThe spell \"" + spellNames[i] + "\" was not configured correctly!" + ((t.getMessage() != null && t.getMessage().startsWith("~")) ? (" (" + t.getMessage().substring(1, t.getMessage().length()) + ")") : ""));
				continue;
			}
		}
		
		if (spells.size() > 0)
			spellList = spells.toArray(new Spell[0]);
	}

}
