/*
 * Fires bullets as dropped items of TriGames.bulletMaterial. Each shot throws projectileCount
 * items from the shooter's eyes along the look direction with random spread and starts one
 * per-tick task per bullet. The task removes the bullet once it lands, comes to rest or passes 60
 * ticks, trails sparks while it flies, and tests entities within 1.5 blocks for a hit. The first
 * qualifying entity takes damage and knockback, with player hits routed through the shooter's game
 * via GameManager, and the bullet is then removed. Admin guns hit without the game and zone
 * checks.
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
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SimpleGun extends Gun {

	/**
	 * Kept so the anonymous tick task, where "this" is the task, can hand the gun to
	 * playerDamageEvent.
	 */
	Gun						thisGun		= null;
	
	public SimpleGun(String name, GunType gunType, int projectileCount, int maxAmmo, int clipSize, double damage, double accuracy, double fireRate, double reloadTime, double scopeLevel, boolean infiniteAmmo) {
		super(name, gunType, projectileCount, maxAmmo, clipSize, damage, accuracy, fireRate, reloadTime, scopeLevel, infiniteAmmo);
		thisGun = this;
	}
	
	/**
	 * Creates a separate SimpleGun with the same settings; its thisGun refers to the new instance.
	 */
	public SimpleGun(SimpleGun gun) {
		super(gun.getName(), gun.getGunType(), gun.getProjectileCount(), gun.getMaxAmmo(), gun.getClipSize(), gun.getDamage(), gun.getAccuracy(), gun.getFireRate(), gun.getReloadTime(), gun.getScopeLevel(), gun.hasInfiniteAmmo());
		thisGun = this;
	}
	
	public String shoot(final Player player) {
		final int speed = 5;
		final Location loc = player.getEyeLocation();
		int randomIndex = (int) (Math.random() * Sound.values().length);
		Sound sound = Sound.values()[randomIndex];
		sound = Sound.FIREWORK_BLAST2;
		loc.getWorld().playSound(loc, sound, 10F, -10F);
		// Each bullet gets its own spread, its own dropped item and its own tick task.
		for(int i = 0; i < getProjectileCount(); i++) {
			// Launch bullet in the direction the player is looking
			double x = player.getEyeLocation().getDirection().getX();
			double y = player.getEyeLocation().getDirection().getY();
			double z = player.getEyeLocation().getDirection().getZ();
			// Spread shrinks as accuracy grows: accuracy 5 limits each axis to ±0.02 of the unit
			// look vector, since (-0.5..0.5) is divided by 25. Accuracy 0 or below allows up to
			// ±0.5.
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

			// The bullet drops 0.1 below eye height and flies at the direction times 5. A pickup
			// delay of Integer.MAX_VALUE ticks keeps anyone from collecting it.
			final Item item = player.getWorld().dropItem(new Location(loc.getWorld(), loc.getX(), loc.getY() - 0.1, loc.getZ()), new ItemStack(TriGames.bulletMaterial, 1));
			item.setVelocity(new Vector(speed * x, speed * y, speed * z));
			item.setPickupDelay(Integer.MAX_VALUE);

			// Remove the bullet after 3 seconds
			new BukkitRunnable()
		    {
				// Incremented on every run. Runs start after 1 tick and repeat each tick, so the
				// bullet is removed on the 61st run.
				int count = 0;
				
		        @Override
		        public void run() {
		        	count++;
		        	if(count > 60) {
		        		item.remove();
		        		cancel();
		        		return;
		        	}
		            // The bullet ends when it lands or when all three velocity components are
		            // within 0.05 of zero. Only landing triggers the hit effect, on the block
		            // beneath the bullet's block.
		            if(item.isOnGround() || (Math.abs(item.getVelocity().getX()) <= 0.05 && Math.abs(item.getVelocity().getY()) <= 0.05 && Math.abs(item.getVelocity().getZ()) <= 0.05)) {
						if(item.isOnGround()) {
							int x = item.getLocation().getBlockX(), y = item.getLocation().getBlockY() - 1, z = item.getLocation().getBlockZ();
							// Play hit effect on the block below the bullet
							TriGames.playBlockHitEffect(item.getLocation().getWorld().getBlockAt(x, y, z));
						}
		            	item.remove();
		            	cancel();
		            	return;
		            }
		            if(item.isValid()) {
		            	// Send spark particle trail behind bullet
		            	for(double p = -0.3; p <= 0.3; p += 0.3) {
							if((!isAdminGun) && TriGames.particleEffects) {
								TriGames.createParticleEffect("fireworksSpark", item.getLocation().getX() + item.getVelocity().getX() * p, item.getLocation().getY() + item.getVelocity().getY() * p, item.getLocation().getZ() + item.getVelocity().getZ() * p, 0.0F, 0.0F, 0.0F, 0.0F, 1);
		            		} else if(TriGames.particleEffects) {
								TriGames.createParticleEffect("fireworksSpark", item.getLocation().getX() + item.getVelocity().getX() * p, item.getLocation().getY() + item.getVelocity().getY() * p, item.getLocation().getZ() + item.getVelocity().getZ() * p, 0.0F, 0.0F, 0.0F, 0.0F, 1);
		            		}
		            	}
		            }
					// Scans a 1.5-block box around the bullet. Each hit branch removes the bullet,
					// cancels the task and breaks, so the bullet hits at most one entity.
					for(Entity entity : item.getNearbyEntities(1.5, 1.5, 1.5)) {
	                	// Admin gun hits anything it may affect
    					if(isAdminGun && entity != null && (!entity.equals(player)) && shouldAffect(entity, player, true)) {
							player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1F, 1F);
    						// Deal damage to entity
    						((Damageable) entity).setHealth(Math.max(0, ((Damageable) entity).getHealth() - getDamage()));
	    					// Play damage effect
	    					TriGames.playDamageEffect(entity);
	    					// Knockback
	    					if(entity.isOnGround() && entity.isValid() && !entity.isDead()) {
	    						// The push is velocity/5 plus 0.5 up, divided by projectileCount.
	    						// For example, velocity (0, 0, 5) with two projectiles adds (0,
	    						// 0.25, 0.5).
	    						entity.setVelocity(entity.getVelocity().add(new Vector((item.getVelocity().getX() / 5.0) / getProjectileCount(), ((item.getVelocity().getY() / 5.0) + .5) / getProjectileCount(), (item.getVelocity().getZ() / 5.0) / getProjectileCount())));
	    					}
	    					// Destroy bullet
	    					item.remove();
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
	    						Vector v = new Vector((item.getVelocity().getX() / 5.0) / getProjectileCount(), ((item.getVelocity().getY() / 5.0) + .5) / getProjectileCount(), (item.getVelocity().getZ() / 5.0) / getProjectileCount());
	    						v.multiply(0.5);
	    						entity.setVelocity(entity.getVelocity().add(v));
	    					}
	    					// Destroy bullet
	    					item.remove();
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
	 * Reports the runtime class of this gun.
	 */
	@Override
	public Class<? extends Gun> getSubclass() {
		return getClass();
	}
}
