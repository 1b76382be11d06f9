/*
 * Fires creatures of a configured entity type as projectiles. Each shot spawns projectileCount
 * mobs at the shooter's eyes and throws them along the look direction with random spread. One
 * per-tick task per mob then removes it once it lands, stalls or passes 60 ticks, draws a spark
 * trail while it flies, and checks entities within 1.5 blocks for a hit. A hit damages the first
 * qualifying entity, sends player hits to the shooter's game through GameManager, applies
 * knockback and then removes the mob. Admin guns skip the game and zone checks.
 */
package com.raldezo.trigames.guns;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.Gun;
import com.raldezo.trigames.GunType;
import com.raldezo.trigames.TriGames;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MobGun extends Gun {

	/**
	 * Holds a reference to this gun because inside the anonymous tick task "this" names the task,
	 * and playerDamageEvent needs the gun itself.
	 */
	Gun						thisGun		= null;
	/**
	 * The kind of creature spawned for each projectile; the copy constructor carries it over.
	 */
	EntityType				entityType	= null;
	
	public MobGun(String name, GunType gunType, EntityType entityType, int projectileCount, int maxAmmo, int clipSize, double damage, double accuracy, double fireRate, double reloadTime, double scopeLevel, boolean infiniteAmmo) {
		super(name, gunType, projectileCount, maxAmmo, clipSize, damage, accuracy, fireRate, reloadTime, scopeLevel, infiniteAmmo);
		thisGun = this;
		this.entityType = entityType;
	}
	
	/**
	 * Creates a separate MobGun with the same settings and entity type; thisGun points at the new
	 * instance, not at the source gun.
	 */
	public MobGun(MobGun gun) {
		super(gun.getName(), gun.getGunType(), gun.getProjectileCount(), gun.getMaxAmmo(), gun.getClipSize(), gun.getDamage(), gun.getAccuracy(), gun.getFireRate(), gun.getReloadTime(), gun.getScopeLevel(), gun.hasInfiniteAmmo());
		thisGun = this;
		this.entityType = gun.entityType;
	}
	
	public String shoot(final Player player) {
		final int speed = 5;
		final Location loc = player.getEyeLocation();
		int randomIndex = (int) (Math.random() * Sound.values().length);
		Sound sound = Sound.values()[randomIndex];
		sound = Sound.FIREWORK_BLAST2;
		sound = Sound.CHICKEN_EGG_POP;
		loc.getWorld().playSound(loc, sound, 10F, -10F);
		// Each projectile gets its own random spread, its own spawned mob and its own tick task.
		for(int i = 0; i < getProjectileCount(); i++) {
			// Launch mob in the direction the player is looking
			double x = player.getEyeLocation().getDirection().getX();
			double y = player.getEyeLocation().getDirection().getY();
			double z = player.getEyeLocation().getDirection().getZ();
			// The look direction is a unit vector, so the spread is relative to it: at accuracy 2
			// each axis shifts by at most ±0.05, since (-0.5..0.5) is divided by 10, while
			// accuracy 0 or below allows up to ±0.5 per axis.
			if(getAccuracy() > 0) {
				// The higher the accuracy, the lower this range
				x += (-0.5 + Math.random()) / (5.0 * getAccuracy());
				y += (-0.5 + Math.random()) / (5.0 * getAccuracy());
				z += (-0.5 + Math.random()) / (5.0 * getAccuracy());
			} else {
				// No accuracy, completely random
				x += -0.5 + Math.random();
				y += -0.5 + Math.random();
				z += -0.5 + Math.random();
			}

			// The mob spawns 0.1 below eye height and is tagged with the plugin's TRIGAMES_MOB
			// metadata flag. Its velocity is the direction times speed 5, so looking straight
			// along x gives (5, 0, 0).
			final Entity mob = player.getWorld().spawnCreature(new Location(loc.getWorld(), loc.getX(), loc.getY() - 0.1, loc.getZ()), entityType);
			mob.setMetadata("TRIGAMES_MOB", new FixedMetadataValue(plugin, true));
			mob.setVelocity(new Vector(speed * x, speed * y, speed * z));
			
			// Remove the mob after 3 seconds
			new BukkitRunnable()
		    {
				// Counts the task's runs. The task starts after 1 tick and repeats every tick, so
				// count passes 60 on the 61st run and the mob is removed then.
				int count = 0;
				
		        @Override
		        public void run() {
		        	count++;
		        	if(count > 60) {
		        		mob.remove();
		        		cancel();
		        		return;
		        	}
		            // A mob that has landed, or whose velocity is within 0.05 of zero on every
		            // axis, is spent. Only a landed mob plays the block effect, on the block one
		            // below its own block Y.
		            if(mob.isOnGround() || (Math.abs(mob.getVelocity().getX()) <= 0.05 && Math.abs(mob.getVelocity().getY()) <= 0.05 && Math.abs(mob.getVelocity().getZ()) <= 0.05)) {
						if(mob.isOnGround()) {
							int x = mob.getLocation().getBlockX(), y = mob.getLocation().getBlockY() - 1, z = mob.getLocation().getBlockZ();
							// Play hit effect on the block below the mob
							TriGames.playBlockHitEffect(mob.getLocation().getWorld().getBlockAt(x, y, z));
						}
		            	mob.remove();
		            	cancel();
		            	return;
		            }
		            if(mob.isValid()) {
		            	// Send spark particle trail behind mob
		            	for(double p = -0.3; p <= 0.3; p += 0.3) {
							if((!isAdminGun) && TriGames.particleEffects) {
								TriGames.createParticleEffect("fireworksSpark", mob.getLocation().getX() + mob.getVelocity().getX() * p, mob.getLocation().getY() + mob.getVelocity().getY() * p, mob.getLocation().getZ() + mob.getVelocity().getZ() * p, 0.0F, 0.0F, 0.0F, 0.0F, 1);
		            		} else if(TriGames.particleEffects) {
								TriGames.createParticleEffect("fireworksSpark", mob.getLocation().getX() + mob.getVelocity().getX() * p, mob.getLocation().getY() + mob.getVelocity().getY() * p, mob.getLocation().getZ() + mob.getVelocity().getZ() * p, 0.0F, 0.0F, 0.0F, 0.0F, 1);
		            		}
		            	}
		            }
					// Checks entities within 1.5 blocks on each axis. Every hit branch removes the
					// mob, cancels the task and breaks the loop, so one projectile damages at most
					// one entity.
					for(Entity entity : mob.getNearbyEntities(1.5, 1.5, 1.5)) {
	                	// Admin gun hits anything it may affect
    					if(isAdminGun && entity != null && (!entity.equals(player)) && shouldAffect(entity, player, true)) {
    						// Deal damage to entity
    						((Damageable) entity).setHealth(Math.max(0, ((Damageable) entity).getHealth() - getDamage()));
							player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1F, 1F);
	    					// Play damage effect
	    					TriGames.playDamageEffect(entity);
	    					// Knockback
	    					if(entity.isOnGround() && entity.isValid() && !entity.isDead()) {
	    						// Knockback adds the mob velocity divided by 5, plus 0.5 upward,
	    						// with the whole vector divided by projectileCount. A velocity of
	    						// (5, 0, 0) adds (1, 0.5, 0) with one projectile and (0.2, 0.1, 0)
	    						// with five.
	    						entity.setVelocity(entity.getVelocity().add(new Vector((mob.getVelocity().getX() / 5.0) / getProjectileCount(), ((mob.getVelocity().getY() / 5.0) + .5) / getProjectileCount(), (mob.getVelocity().getZ() / 5.0) / getProjectileCount())));
	    					}
	    					// Destroy mob
	    					mob.remove();
	    					cancel();
	    					break;
    					} else if((!entity.equals(player)) && shouldAffect(entity, player, true) && GameManager.getGamePlayerIsIn(player) != null && GameManager.getGamePlayerIsIn(player).getZone().isInsideZone(entity.getLocation())) {
		                	// Ensure player is in same game
    						if(entity != null && entity.getType() == EntityType.PLAYER && GameManager.getGamePlayerIsIn((Player) entity) != null && GameManager.getGamePlayerIsIn((Player) entity) == GameManager.getGamePlayerIsIn(player)) {
								player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1F, 1F);
	    						// Handle game specific player damage effects, check return value to see if player was killed
	    						boolean killed = GameManager.getGamePlayerIsIn(player).playerDamageEvent(GameManager.getGamePlayerIsIn((Player) entity).getGamePlayer((Player) entity), GameManager.getGamePlayerIsIn(player).getGamePlayer(player), getDamage(), thisGun);
	    						if(!killed) {
	    							// Deal damage to entity
	    							((Damageable) entity).setHealth(((Damageable) entity).getHealth() - getDamage());
	    						}
							}
							// Handle other entities
    						if(entity instanceof Damageable && entity.getType() != EntityType.PLAYER) {
								player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1F, 1F);
	    						// Deal damage to entity
	    						((Damageable) entity).setHealth(Math.max(0, ((Damageable) entity).getHealth() - getDamage()));
    						}
	    					// Play damage effect
	    					TriGames.playDamageEffect(entity);
	    					// Knockback
	    					if(entity.isOnGround() && entity.isValid() && !entity.isDead() && entity.getVelocity().length() < 1) {
	    						Vector v = new Vector((mob.getVelocity().getX() / 5.0) / getProjectileCount(), ((mob.getVelocity().getY() / 5.0) + .5) / getProjectileCount(), (mob.getVelocity().getZ() / 5.0) / getProjectileCount());
	    						v.multiply(0.5);
	    						entity.setVelocity(entity.getVelocity().add(v));
	    					}
	    					// Destroy mob
	    					mob.remove();
	    					cancel();
	    					break;
		                }
	                }
		        }
		    }.runTaskTimer(plugin, 1l, 1l);
		}
		return "";
	}

	/**
	 * Returns the runtime class of this instance.
	 */
	@Override
	public Class<? extends Gun> getSubclass() {
		return getClass();
	}
}
