package com.raldezo.trigames;

import com.raldezo.trigames.guns.Grenade;
import com.raldezo.trigames.guns.Launcher;
import com.raldezo.trigames.guns.MobGun;
import com.raldezo.trigames.guns.SimpleGun;
import com.raldezo.trigames.guns.SoundGun;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Class that represents a gun
 */
public abstract class Gun {
	
	/* Variables */
	
	public Plugin plugin = Bukkit.getPluginManager().getPlugin("TriGames");
	/**
	 * The config is read once when the class is loaded, so the TriGames plugin must already be
	 * loaded at that point.
	 */
	private static FileConfiguration config = Bukkit.getPluginManager().getPlugin("TriGames").getConfig();
	
	public static Gun[] gunList = new Gun[0];
	
	private String name = "";
	private GunType gunType = null;
	private int projectileCount = 0;
	private int maxAmmo = 0;
	protected int currentAmmo = 0;
	private int clipSize = 0;
	private int roundsFired = 0;
	private double damage = 0.0;
	private double accuracy = 0.0;
	private double fireRate = 0.0;
	private double fireDelay = 0.0;
	private double reloadTime = 0.0;
	private double scopeLevel = 0.0;
	private boolean infiniteAmmo = false;
	private double timeLeftReloading = 0.0;
	private boolean isReloading = false;
	public boolean isAdminGun = false;
	private GamePlayer lastToReload = null;
	
	
	/* Constructor */
	/**
	 * Creates a gun object
	 * 
	 * @param name - the gun's name
	 * @param gunType - the gun type (Handgun, Shotgun, etc...)
	 * @param projectileCount - the amount of projectiles that shoot at once on a single shot (some guns have more than one e.g. shotguns)
	 * @param maxAmmo - the maximum ammo allowed for the gun
	 * @param clipSize - the maximum clip size allowed
	 * @param damage - the damage amount
	 * @param accuracy - the accuracy amount
	 * @param fireRate - the amount of shots per second
	 * @param reloadTime - the amount of seconds it takes to reload
	 * @param scopeLevel - the scope level
	 * @param infiniteAmmo - true if the gun has infinite ammo
	 */
	public Gun(String name, GunType gunType, int projectileCount, int maxAmmo, int clipSize, double damage, double accuracy, double fireRate,
			double reloadTime, double scopeLevel, boolean infiniteAmmo) {
		
		/* Save variables */
		this.name = name;
		this.gunType = gunType;
		this.projectileCount = projectileCount;
		this.maxAmmo = maxAmmo;
		this.clipSize = clipSize;
		this.damage = damage;
		this.accuracy = accuracy;
		this.fireRate = fireRate;
		this.reloadTime = reloadTime;
		this.scopeLevel = scopeLevel;
		this.infiniteAmmo = infiniteAmmo;
		
		// A new gun starts with its full ammo.
		currentAmmo = this.maxAmmo;
		
		//Code to run every tick
		runUpdates(new WeakReference<Gun>(this));
	}
	
	//Run update() every tick for as long as the gun is kept anywhere
	private static void runUpdates(final WeakReference<Gun> gunReference) {
		new BukkitRunnable() {
            // Every Gun instance, clones included, schedules its own repeating task that ticks
            // reload and fire delay. The task holds the gun weakly, so a gun nothing else keeps
            // (a replaced clone, or the list before a reload) is freed and its task then stops.
            @Override
            public void run() {
            	Gun gun = gunReference.get();
            	if (gun == null) {
            		cancel();
            	} else {
            		gun.update();
            	}
            }
		}.runTaskTimer(Bukkit.getPluginManager().getPlugin("TriGames"), 1, 1);//Run the code every tick
	}
	
	
	/* Abstracts */
	public abstract String shoot(Player player);//Fire a projectile
	public abstract Class<? extends Gun> getSubclass();//Get the class of the gun (used in cloning)
	
	/* Methods */
	
	//Fire the gun (returns a failure message, or an empty string)
	public String shootGun(GamePlayer shooter) {
		if (isReloading) {
			return "You are reloading!";
		}
		// A cooldown returns the same empty string as a successful shot, so callers cannot tell
		// the two apart.
		if (fireDelay > 0.0) {
			return "";
		}
		String result = shoot(shooter.getPlayer());
		if (result.equals("")) {
			// Infinite-ammo guns never lose ammo, but they still count clip rounds and reload.
			if (!hasInfiniteAmmo()) {
				currentAmmo--;
			}
			if (getCurrentAmmo() == 0) {
				shooter.getPlayer().sendMessage("§7Out of §6" + getName() + "§7 ammo!");
			}
			// clipSize 0 means no clip: rounds are never counted and the gun never reloads.
			if (getClipSize() != 0) {
				roundsFired++;
			}
			// The item is rewritten before reload() resets roundsFired, so the display still shows
			// the emptied clip until the reload finishes.
			replaceItem(shooter, this);
			// This is the delay between shots in seconds. For example, a fireRate of 4 gives 0.25
			// s, which is 5 ticks.
			fireDelay = 1.0 / fireRate;
			if (getClipSize() != 0) {
				if (roundsFired >= clipSize) {//out of ammo in current clip
					shooter.getPlayer().sendMessage("§7Reloading §6" + getName() + "§7...");
					shooter.lastFailure = TriGames.timeBetweenWarnings;
					lastToReload = shooter;
					reload();
				}
			}
			
			//Knockback (for 3D movement)
			double knockback = 0.0;
			if (TriGames.gunKnockback && (!isAdminGun || TriGames.adminGunKnockback) &&
					getGunType() != GunType.Grenade) {
				// Recoil grows with total damage per shot and is capped at 0.5. For example, 8
				// projectiles × 5 damage gives 0.4, and 50 × 10 gives 5, which is capped to 0.5.
				knockback = Math.min((getProjectileCount() * getDamage()) / 100.0, 0.5);
			}
			Vector dir = shooter.getPlayer().getLocation().getDirection();
			double x = dir.getX();
		    double y = dir.getY();
	        double z = dir.getZ();
	        if (knockback != 0.0) {
	        	Vector v = shooter.getPlayer().getVelocity().subtract(new Vector(knockback * x, knockback * y, knockback * z));
	    		if (v.length() > 0.5) {
	    			// This multiplies the vector by its own length, capped at 0.75. A length of
	    			// 0.6 becomes 0.36, and a length of 1.0 becomes 0.75.
	    			v.multiply(Math.min(v.length(), 0.75));
	    		}
	        	shooter.getPlayer().setVelocity(v);
	        }
		}
		return result;
	}
	
	//Fire the gun without ammo or reload handling (returns a failure message, or an empty string)
	public String shootGun(Player shooter) {
		// This overload skips the reloading check and all ammo and clip bookkeeping; only the fire
		// delay limits it.
		if (fireDelay > 0.0) {
			return "";
		}
		String result = shoot(shooter.getPlayer());
		if (result.equals("")) {
			fireDelay = 1.0 / fireRate;
			
			//Knockback (for 3D movement)
			double knockback = 0.0;
			if (TriGames.gunKnockback && (!isAdminGun || TriGames.adminGunKnockback) &&
					getGunType() != GunType.Grenade) {
				knockback = Math.min((getProjectileCount() * getDamage()) / 100.0, 0.5);
			}
			Vector dir = shooter.getPlayer().getLocation().getDirection();
			double x = dir.getX();
		    double y = dir.getY();
	        double z = dir.getZ();
	        if (knockback != 0.0) {
	        	Vector v = shooter.getPlayer().getVelocity().subtract(new Vector(knockback * x, knockback * y, knockback * z));
	    		if (v.length() > 0.5) {
	    			v.multiply(Math.min(v.length(), 0.75));
	    		}
	        	shooter.getPlayer().setVelocity(v);
	        }
		}
		return result;
	}
	
	//Start the reloading process
	public void reload() {
		isReloading = true;
		timeLeftReloading = reloadTime;
		roundsFired = 0;
	}
	
	//Update according to ticks since creation of the gun
	private void update() {
		//Reloading gun
		if (timeLeftReloading <= 0.0 && isReloading) {
			// The finish check runs before the decrement, so the reload ends on the tick after the
			// timer reaches 0 or less. The item is refreshed only if ammo remains; an empty gun
			// was already removed from the inventory.
			isReloading = false;
			if (lastToReload != null && getCurrentAmmo() > 0) {
				replaceItem(lastToReload, this);
				lastToReload.getPlayer().sendMessage("§7Done reloading §6" + getName() + "§7!");
			}
		}
		if (timeLeftReloading > 0.0) {
			// This runs once per tick, so 0.05 means 20 ticks make one second. A 2.0 s reload
			// lasts about 40 ticks.
			timeLeftReloading -= 0.05;
		}//Fire delay
		if (fireDelay > 0.0) {
			fireDelay -= 0.05;
		}
	}
	
	//Get the gun's stats
	public ArrayList<String> getGunStats() {
		ArrayList<String> stats = new ArrayList<String>();
		if (isAdminGun) {
			stats.add("§4ADMIN GUN");
		}
		// Underscores in the type name are shown as spaces.
		stats.add("§aType: §b" + getGunType().toString().replace("_", " "));
		stats.add("§aMax Ammo: §b" + getMaxAmmo());
		if (!(this instanceof Grenade)) {
			stats.add("§aClip Size: §b" + (getClipSize() == 0 ? "infinite" : getClipSize()));
		}
		stats.add("§aDamage: §b" + getDamage() + (getProjectileCount() > 1 ? (" §7x" + getProjectileCount()) : ""));
		if (!(this instanceof Grenade)) {
			stats.add("§aAccuracy: §b" + getAccuracy());
			stats.add("§aFire Rate: §b" + getFireRate() + " §7per second");
			// This uses "second" only when the reload time is exactly 1.0.
			stats.add("§aReload Time: §b" + getReloadTime() + " §7second" + (getReloadTime() == 1.0 ? "" : "s"));
			stats.add("§aScope: §bx" + getScopeLevel());
		}
		if (this instanceof Grenade) {
			if (((Grenade) this).getPotionEffect() != null) {
				stats.add("§aPotion Effect: §b" + TriGames.properCaps(((Grenade) this).getPotionEffect().getType().getName().replace("_", " ")));
			}
		}
		return stats;
	}
	
	/* Getters */
	public String getName() {
		return name;
	}
	public GunType getGunType() {
		return gunType;
	}
	public int getProjectileCount() {
		return projectileCount;
	}
	public int getCurrentAmmo() {
		return currentAmmo;
	}
	public int getMaxAmmo() {
		return maxAmmo;
	}
	public int getRoundsFired() {
		return roundsFired;
	}
	public int getClipSize() {
		return clipSize;
	}
	public double getDamage() {
		return damage;
	}
	public double getAccuracy() {
		return accuracy;
	}
	public double getFireRate() {
		return fireRate;
	}
	public double getTimeLeftReloading() {
		return timeLeftReloading;
	}
	public double getReloadTime() {
		return reloadTime;
	}
	public double getScopeLevel() {
		return scopeLevel;
	}
	public boolean hasInfiniteAmmo() {
		return infiniteAmmo;
	}
	
	//Checks whether the entity should be affected by the gun (a.k.a. not the shooter or the same player)
	//Methodically checks each condition to ensure the entity isn't an ally
	public boolean shouldAffect(Entity entity, Player player, boolean enemy) {
		if (player.equals(entity)) {
			return false;
		}
		// Mobs tagged TRIGAMES_MOB are never affected.
		if (entity.hasMetadata("TRIGAMES_MOB")) {
			return false;
		}
		if (!entity.isDead()) {//Entity is not dead
			// Only these entity types can be affected; every other type returns false.
			if (entity.getType() == EntityType.BAT || entity.getType() == EntityType.BLAZE || entity.getType() == EntityType.CAVE_SPIDER ||
					entity.getType() == EntityType.CHICKEN || entity.getType() == EntityType.COW || entity.getType() == EntityType.CREEPER ||
					entity.getType() == EntityType.ENDER_DRAGON || entity.getType() == EntityType.ENDERMAN || entity.getType() == EntityType.GHAST ||
					entity.getType() == EntityType.GIANT || entity.getType() == EntityType.HORSE || entity.getType() == EntityType.IRON_GOLEM ||
					entity.getType() == EntityType.MAGMA_CUBE || entity.getType() == EntityType.MUSHROOM_COW || entity.getType() == EntityType.OCELOT ||
					entity.getType() == EntityType.PIG || entity.getType() == EntityType.PLAYER || entity.getType() == EntityType.PIG_ZOMBIE ||
					entity.getType() == EntityType.SHEEP || entity.getType() == EntityType.SILVERFISH || entity.getType() == EntityType.SKELETON ||
					entity.getType() == EntityType.SLIME || entity.getType() == EntityType.SNOWMAN || entity.getType() == EntityType.SPIDER ||
					entity.getType() == EntityType.SQUID || entity.getType() == EntityType.VILLAGER || entity.getType() == EntityType.WITCH ||
					entity.getType() == EntityType.WITHER || entity.getType() == EntityType.WOLF || entity.getType() == EntityType.ZOMBIE) {//Entity is a player/mob
				// An admin gun can hit non-admin players when adminGunsDamagePlayers is on. Listed
				// non-player mobs are always hit. Any other player must be in the same game as the
				// shooter. In team games, enemy true means only other teams are hit and enemy
				// false means only the shooter's team. In other games, every player in the game is
				// hit.
				if ((isAdminGun && entity.getType() == EntityType.PLAYER && !TriGames.isAdmin((Player) entity) && TriGames.adminGunsDamagePlayers) || 
						(entity.getType() != EntityType.PLAYER ||
						(GameManager.getGamePlayerIsIn((Player) entity) != null && 
						GameManager.getGamePlayerIsIn((Player) entity) == GameManager.getGamePlayerIsIn(player) && (!Game.isTeamBased(GameManager.getGamePlayerIsIn(player).getGameType()) ||
								(Game.isTeamBased(GameManager.getGamePlayerIsIn(player).getGameType()) &&
										((enemy && !(GameManager.getGamePlayerIsIn((Player) entity).getGamePlayer((Player) entity).getTeam().equals(GameManager.getGamePlayerIsIn(player).getGamePlayer(player).getTeam()))) ||
												(!enemy && (GameManager.getGamePlayerIsIn((Player) entity).getGamePlayer((Player) entity).getTeam().equals(GameManager.getGamePlayerIsIn(player).getGamePlayer(player).getTeam())))))//Enemy is on a different team
								))//Is a player
						)) {//Entity is a player or mob
					return true;
				}
			}
		}
		return false;
	}
	
	//Checks if the provided ItemStack is (probably) a gun
	public static boolean isAGun(ItemStack item) {
		for (Gun gun : gunList) {
			if (item != null) {
				if (item.hasItemMeta()) {
					if (item.getItemMeta().hasDisplayName()) {
						// This returns true if the stripped display name starts with any listed
						// gun's "name <". A null item or an empty gunList gives false.
						if (TriGames.emptyColorCodes(item.getItemMeta().getDisplayName()).startsWith(gun.getName() + " <")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	//Get the gun's equivalent ItemStack
	public ItemStack getItem() {//Returns null if the gun is out of ammo (force de-equip)
		// Returning null at zero ammo forces the gun out of the inventory via replaceItem.
		if (getCurrentAmmo() == 0) {
			return null;
		}
		ItemStack item = null;
		if (getGunType() == GunType.Handgun) {
			// The stack amount equals the current ammo.
			item = new ItemStack(Material.WOOD_HOE, getCurrentAmmo());
		}
		if (getGunType() == GunType.Shotgun) {
			item = new ItemStack(Material.STONE_HOE, getCurrentAmmo());
		}
		if (getGunType() == GunType.Rifle) {
			item = new ItemStack(Material.IRON_HOE, getCurrentAmmo());
		}
		if (getGunType() == GunType.SMG) {
			item = new ItemStack(Material.DIAMOND_HOE, getCurrentAmmo());
		}
		if (getGunType() == GunType.Sniper) {
			item = new ItemStack(Material.GOLD_HOE, getCurrentAmmo());
		}
		if (getGunType() == GunType.Grenade) {
			// A gun type with no case here would leave item null at the durability line.
			item = new ItemStack(Material.COAL, getCurrentAmmo(), (short) 1);
		}
		if (getGunType() == GunType.Launcher) {
			item = new ItemStack(Material.CARROT_STICK, getCurrentAmmo());
		}
		// Durability shows how much of the current clip is spent: roundsFired / min(clipSize,
		// currentAmmo) × the material's max durability. For example, a clip of 10 with 4 fired and
		// 20 in reserve fills 0.4 of the bar. The divisor is never 0, because clipSize 0 is
		// handled first, keeping the item's own data value (1 for a grenade), and zero ammo has
		// already returned null.
		item.setDurability(getClipSize() == 0 ? item.getDurability() : ((short) (((double) getRoundsFired() / Math.min(getClipSize(), getCurrentAmmo())) * item.getType().getMaxDurability())));
		// The name reads "< left in clip : total >". For example, a clip of 10 with 3 fired and 17
		// ammo gives "< 7 : 20 >". With clipSize 0, roundsFired stays 0, so it shows "< 0 : ammo
		// >". isAGun and replaceItem find guns by the "name <" prefix, so that part of the format
		// must not change.
		item = TriGames.createDynamicItem(item, "§6" + getName() + " §c< " + (getClipSize() - getRoundsFired()) + " : " + (getCurrentAmmo() + getRoundsFired()) + " >",
				getGunStats().toArray(new String[0]), (isAdminGun ? new Enchantment[] { Enchantment.ARROW_DAMAGE } : null),
				(isAdminGun ? new Integer[] { Enchantment.ARROW_DAMAGE.getMaxLevel() } : null), false);
		return item;
	}
	
	//Replace a gun in a player's inventory to keep up with ammo
	public static void replaceItem(GamePlayer shooter, Gun gun) {
		ItemStack[] contents = shooter.getPlayer().getInventory().getContents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null) {
				if (contents[i].hasItemMeta()) {
					if (contents[i].getItemMeta().hasDisplayName()) {
						if (TriGames.emptyColorCodes(contents[i].getItemMeta().getDisplayName())
								.startsWith(gun.getName() + " <")) {
							// Every matching slot is replaced. When the gun is out of ammo,
							// getItem returns null, which clears the slot.
							shooter.getPlayer().getInventory().setItem(i, gun.getItem());
						}
					}
				}
			}
		}
	}
	
	//Clone a gun object
	@Override
	public Gun clone() {
		Class<? extends Gun> c = this.getSubclass();
		Gun gun = null;
		try {
			// Each subclass must declare a constructor that takes an instance of its own class.
			// Otherwise the stack trace is printed and null is returned.
			Constructor<?> constructor = c.getDeclaredConstructor(new Class<?>[] { c });
			gun = (Gun) constructor.newInstance(new Object[] { this });
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException |
				SecurityException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
		return gun;
	}
	
	//Populate the guns list with available guns (integral and custom ones)
	public static void loadGuns() {
		ArrayList<Gun> guns = new ArrayList<Gun>();
		//Admin guns
		Gun soundGun = new SoundGun("Sound Gun", GunType.Handgun, 1, 1, 0, 5, 8, 4, 0.0, 2.2, true);
		soundGun.isAdminGun = true;
		guns.add(soundGun);
		Gun chickenGun = new MobGun("Chicken Gun", GunType.SMG, EntityType.CHICKEN, 1, 1, 0, 5, 8, 5, 0.0, 2.2, true);
		chickenGun.isAdminGun = true;
		guns.add(chickenGun);
		Gun deathMachineGun = new SimpleGun("Death Machine", GunType.Rifle, 1, 1, 0, 5, 8, 10, 0.0, 2.2, true);
		deathMachineGun.isAdminGun = true;
		guns.add(deathMachineGun);
		Gun elephantGun = new SimpleGun("Elephant Gun", GunType.Sniper, 1, 1, 0, 50, 100, 1, 0.0, 2.2, true);
		elephantGun.isAdminGun = true;
		guns.add(elephantGun);
		Gun sledgehammerGun = new SimpleGun("Sledgehammer", GunType.Shotgun, 50, 1, 0, 10, 0.5, 1.5, 0.0, 2.2, true);
		sledgehammerGun.isAdminGun = true;
		guns.add(sledgehammerGun);
		Gun ac130Gun = new Launcher("AC130 Gun", GunType.Launcher, 45, 1, 0, 2, 100, 3, 0.0, 2.2, true);
		ac130Gun.isAdminGun = true;
		guns.add(ac130Gun);
		Gun nukeGun = new Grenade("Nuke", GunType.Grenade, new PotionEffect(PotionEffectType.POISON, 200, 255), 500, 1, 100, true);
		nukeGun.isAdminGun = true;
		guns.add(nukeGun);
		
		//Custom guns
		if (config.getConfigurationSection("Guns") != null && config.getConfigurationSection("Guns").getKeys(false) != null) {
			String[] gunNames = config.getConfigurationSection("Guns").getKeys(false).toArray(new String[0]);
			for (int i = 0; i < gunNames.length; i++) {//Iterate through each gun defined by the user in the config
				try {
					String type = config.getString("Guns." + gunNames[i] + ".type");
					GunType gunType = null;
					// Types match case-insensitively; if more than one constant matches, the last
					// one wins.
					for (GunType t : GunType.values()) {
						if (t.toString().equalsIgnoreCase(type)) {
							gunType = t;
						}
					}
					if (gunType == null) {//GunType does not exist
						throw new Exception("~type is not a valid gun type");
					}
					int projectileCount = 0;
					try {
						projectileCount = config.getInt("Guns." + gunNames[i] + ".projectile_count");
						if (projectileCount <= 0) {
							// Bukkit's getInt returns 0 for a missing key, so an absent
							// projectile_count also ends up here.
							throw new Exception(" ");
						}
					} catch (Throwable e) {
						throw new GunException("~projectile_count must be a whole number greater than 0");
					}
					int maxAmmo = 0;
					try {
						maxAmmo = config.getInt("Guns." + gunNames[i] + ".max_ammo");
						if (maxAmmo <= 0 || maxAmmo > 127) {
							throw new Exception(" ");
						}
					} catch (Throwable e) {
						throw new Exception("~max_ammo must be a whole number between 1 and 127");
					}
					double damage = 0;
					try {
						damage = config.getDouble("Guns." + gunNames[i] + ".damage");
						if (damage < 0) {
							throw new Exception(" ");
						}
					} catch (Throwable e) {
						throw new Exception("~damage must be a number (whole or decimal) greater than or equal to 0");
					}
					boolean infiniteAmmo = false;
					try {
						infiniteAmmo = config.getBoolean("Guns." + gunNames[i] + ".infinite_ammo");
					} catch (Throwable e) {
						throw new Exception("~infinite_ammo must be a boolean (\"true\" or \"false\")");
					}
					// Only these five types read clip and scope settings here; Grenade and
					// Launcher are handled in their own branches below.
					if (gunType == GunType.Handgun || gunType == GunType.Shotgun || gunType == GunType.Rifle ||
							gunType == GunType.SMG || gunType == GunType.Sniper) {//Launchers have their own section and Grenades are a different gun entirely
						double accuracy = 0;
						double fireRate = 0;
						double reloadTime = 0;
						double scopeLevel = 0;
						int clipSize = 0;
						try {
							clipSize = config.getInt("Guns." + gunNames[i] + ".clip_size");
							if (clipSize < 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new GunException("~clip_size must be a whole number greater than or equal to 0 (0 = no reloading necessary)");
						}
						try {
							accuracy = config.getDouble("Guns." + gunNames[i] + ".accuracy");
							if (accuracy < 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~accuracy must be a number (whole or decimal) greater than or equal to 0");
						}
						try {
							fireRate = config.getDouble("Guns." + gunNames[i] + ".fire_rate");
							if (fireRate <= 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~fire_rate must be a number (whole or decimal) greater than 0");
						}
						try {
							reloadTime = config.getDouble("Guns." + gunNames[i] + ".reload_time");
							if (reloadTime <= 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~reload_time must be a number (whole or decimal) greater than 0");
						}
						try {
							scopeLevel = config.getDouble("Guns." + gunNames[i] + ".scope_level");
							if (scopeLevel < 1.0 || scopeLevel > 2.2) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~scope_level must be a number (whole or decimal) between 1.0 and 2.2");
						}
						// Underscores in config keys become spaces in gun names, and getGunByName
						// and the item matching use those names.
						Gun gun = new SimpleGun(gunNames[i].replace("_", " "), gunType, projectileCount, maxAmmo, clipSize, damage, accuracy,
								fireRate, reloadTime, scopeLevel, infiniteAmmo);
						guns.add(gun);
					}
					if (gunType == GunType.Grenade) {
						PotionEffect potionEffect = null;
						if (config.getConfigurationSection("Guns." + gunNames[i] + ".potion_effect") != null) {//Potion effect section is defined
							if (config.getConfigurationSection("Guns." + gunNames[i] + ".potion_effect").getKeys(false) != null) {//Potion effect section has members
								String potionTypeName = config.getString("Guns." + gunNames[i] + ".potion_effect.type");
								PotionEffectType potionEffectType = PotionEffectType.getByName(potionTypeName);
								if (potionEffectType == null) {//PotionEffectType does not exist
									throw new Exception("~potion_effect type is not a valid potion effect type");
								}
								int duration = 0;
								int amplifier = 0;
								try {
									duration = config.getInt("Guns." + gunNames[i] + ".potion_effect.duration");
									// The config gives seconds and PotionEffect takes ticks. For
									// example, 5 becomes 100.
									duration *= 20;
									if (duration <= 0) {
										throw new Exception(" ");
									}
								} catch (Throwable e) {
									throw new Exception("~potion_effect duration must be a whole number greater than 0");
								}
								try {
									amplifier = config.getInt("Guns." + gunNames[i] + ".potion_effect.amplifier");
									if (amplifier <= 0) {
										throw new Exception(" ");
									}
								} catch (Throwable e) {
									throw new Exception("~potion_effect.amplifier must be a whole number greater than 0");
								}
								potionEffect = new PotionEffect(potionEffectType, duration, amplifier);
							}
						}
						Gun gun = new Grenade(gunNames[i].replace("_", " "), gunType, potionEffect, projectileCount, maxAmmo, damage, infiniteAmmo);
						guns.add(gun);
					}
					if (gunType == GunType.Launcher) {
						double accuracy = 0;
						double fireRate = 0;
						double reloadTime = 0;
						double scopeLevel = 0;
						int clipSize = 0;
						try {
							clipSize = config.getInt("Guns." + gunNames[i] + ".clip_size");
							if (clipSize < 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new GunException("~clip_size must be a whole number greater than or equal to 0 (0 = no reloading necessary)");
						}
						try {
							accuracy = config.getDouble("Guns." + gunNames[i] + ".accuracy");
							if (accuracy < 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~accuracy must be a number (whole or decimal) greater than or equal to 0");
						}
						try {
							fireRate = config.getDouble("Guns." + gunNames[i] + ".fire_rate");
							if (fireRate <= 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~fire_rate must be a number (whole or decimal) greater than 0");
						}
						try {
							reloadTime = config.getDouble("Guns." + gunNames[i] + ".reload_time");
							if (reloadTime <= 0) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~reload_time must be a number (whole or decimal) greater than 0");
						}
						try {
							scopeLevel = config.getDouble("Guns." + gunNames[i] + ".scope_level");
							if (scopeLevel < 1.0 || scopeLevel > 2.2) {
								throw new Exception(" ");
							}
						} catch (Throwable e) {
							throw new Exception("~scope_level must be a number (whole or decimal) between 1.0 and 2.2");
						}
						Gun gun = new Launcher(gunNames[i].replace("_", " "), gunType, projectileCount, maxAmmo, clipSize, damage, accuracy,
								fireRate, reloadTime, scopeLevel, infiniteAmmo);
						guns.add(gun);
					}
				} catch (Throwable e) {
					// Only messages starting with "~" are shown, with the tilde removed. The " "
					// thrown by the inner checks is caught right away and replaced by a "~"
					// message.
					Bukkit.getConsoleSender().sendMessage("§cThe gun \"" + gunNames[i] + "\" was not configured correctly!" +
									((e.getMessage() != null && e.getMessage().startsWith("~")) ? (" (" + e.getMessage().substring(1, e.getMessage().length()) + ")") : ""));
				}
			}
		}
		// The admin guns are always added first, so the list is never empty and gunList is always
		// replaced.
		if (guns.size() > 0) {//Set the guns list
			gunList = guns.toArray(new Gun[0]);
		}
	}
	
	//Get a gun by its name
	public static Gun getGunByName(String name) {
		// The match is exact and case-sensitive against names with spaces; it returns null if no
		// gun matches.
		for (Gun gun : gunList) {
			if (gun.getName().equals(name)) {
				return gun;
			}
		}
		return null;
	}
	
}
