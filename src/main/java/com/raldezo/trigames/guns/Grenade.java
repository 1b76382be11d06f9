/*
 * Throws a coal item that, after a fixed fuse, bursts into fragment items that damage and knock
 * back the entities they touch. shoot launches the item and schedules the detonation. The
 * detonation task spawns the fragments and gives each one a cleanup task and a per-tick hit check.
 * Each fragment hits at most one entity and then disappears; players in the shooter's game are
 * damaged through that game's playerDamageEvent.
 */
package com.raldezo.trigames.guns;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.Gun;
import com.raldezo.trigames.GunType;
import com.raldezo.trigames.TriGames;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Grenade extends Gun {

	/**
	 * Holds this instance so the anonymous tasks can pass the gun to playerDamageEvent, because
	 * inside them a bare this is the task.
	 */
	Gun thisGun = null;
	/**
	 * Effect given to players hit by a fragment; when null, no effect is applied.
	 */
	PotionEffect potionEffect = null;
	
	public Grenade(String name, GunType gunType, PotionEffect potionEffect,
			int projectileCount, int maxAmmo,
			double damage, boolean infiniteAmmo) {
		// Clip size, accuracy and reload time are fixed at 0, and fire rate and scope level at 1.
		super(name, gunType, projectileCount, maxAmmo, 0, damage, 0, 1, 0, 1, infiniteAmmo);
		
		thisGun = this;
		this.potionEffect = potionEffect;
	}
	
	public Grenade(Grenade grenade) {
		super(grenade.getName(), grenade.getGunType(),
				grenade.getProjectileCount(), grenade.getMaxAmmo(),
				0,
				grenade.getDamage(),
				0,
				1, 0, 1,
				grenade.hasInfiniteAmmo());
		thisGun = this;
		// The copy shares the same PotionEffect reference as the source grenade.
		this.potionEffect = grenade.getPotionEffect();
	}

	@Override
	public Class<? extends Gun> getSubclass() {
		return this.getClass();
	}

	@Override
	public String shoot(Player player)
	{
		int speed = 5;
		Location loc = player.getEyeLocation();
		
		Sound sound = Sound.FUSE;
		loc.getWorld().playSound(loc, sound, 10, 1);			        
        
        // The item spawns 0.1 below eye height and is thrown at twice the look direction; the
        // maximal pickup delay stops anyone from collecting it.
        final Item grenade = player.getWorld().dropItem(new Location(loc.getWorld(), loc.getX(), loc.getY() - .1, loc.getZ()), new ItemStack(Material.COAL, 1));
		grenade.setPickupDelay(Integer.MAX_VALUE);
		grenade.setVelocity(player.getLocation().getDirection().multiply(2));
		// Detonate after the fuse runs out and scatter fragments
		new BukkitRunnable(){
			public void run(){
				// Power 0 with no fire and no block breaking gives the explosion's effects without
				// altering the world; the fragments deal the damage.
				grenade.getLocation().getWorld().createExplosion(grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, false, false);
				TriGames.createParticleEffect("flame", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, (float) .5, 50);
				TriGames.createParticleEffect("largeexplode", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, 0, 1);
        		TriGames.createParticleEffect("lava", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, 0, 20);
        		grenade.remove();
				

		        double velX, velY, velZ;
		        // Example: velX and velZ fall in [-1, 1) and velY in [0, 0.2), so after scaling by
		        // speed 5 a fragment moves up to 5 per tick sideways and under 1 upward.
		        for (int i=0; i<getProjectileCount(); i++) {
    				Math.random();
					velX = Math.random()*2-1;
					velY = Math.random()/5;
					velZ = Math.random()*2-1;
	        		final Item item = player.getWorld().dropItem(grenade.getLocation(), new ItemStack(TriGames.bulletMaterial, 1));				
					item.setVelocity(new Vector(speed*velX, speed*velY, speed*velZ));	
					item.setPickupDelay(Integer.MAX_VALUE);
					new BukkitRunnable()
					{
						public void run()
						{
							if (item.isValid()) item.remove();
						}
					}.runTaskLater(plugin, 60);
					new BukkitRunnable()
					{
						int count = 0;
						
						public void run()
						{
							// Gives up after 60 ticks, the same span as the cleanup task.
							count++;
							if (count>60)
							{
								cancel();
								return;
							}
							// A fragment that lands or nearly stops, with every axis within 0.05,
							// is spent: it shows a hit on the block beneath if grounded and is
							// removed without damage.
							if (item.isOnGround() || (Math.abs(item.getVelocity().getX()) <= .05 && Math.abs(item.getVelocity().getY()) <= .05 && Math.abs(item.getVelocity().getZ()) <= .05))
							{
								if (item.isOnGround())
								{
									int x = item.getLocation().getBlockX();
									int y = item.getLocation().getBlockY()-1;				
									int z = item.getLocation().getBlockZ();
									TriGames.playBlockHitEffect(item.getLocation().getWorld().getBlockAt(x, y, z));
								}
								item.remove();
								cancel();
								return;
							}
							for (Entity e : item.getNearbyEntities(1.5, 1.5, 1.5))
							{
								// For an admin gun, any entity that shouldAffect accepts is hit,
								// with no game or zone check, and its health is clamped at 0.
								if (isAdminGun && e != null && !e.equals(player) && shouldAffect(e, player, true))
								{
									player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1, 1);
									((Damageable) e).setHealth(Math.max(0, ((Damageable) e).getHealth()-getDamage()));
	            	    			TriGames.playDamageEffect(e);
	            	    			
	            	    			if (e.isOnGround())
	            	    			{
	            	    				if (e.isValid() && !e.isDead())
	            	    				{
	    		    	    				e.setVelocity(e.getVelocity().add(new Vector(item.getVelocity().getX()/5/getProjectileCount(), (item.getVelocity().getY()/5+.5)/getProjectileCount(), item.getVelocity().getZ()/5/getProjectileCount())));
	            	    				}
	            	    			}
									item.remove();
									cancel();
									break;
								}
								else if (e != null && !e.equals(player) && shouldAffect(e, player, true) && GameManager.getGamePlayerIsIn(player) != null && GameManager.getGamePlayerIsIn(player).getZone().isInsideZone(e.getLocation()))
								{
									// Otherwise the target must be inside the zone of the
									// shooter's game; a player is damaged only if in that same
									// game, and loses health directly only when playerDamageEvent
									// reports no kill.
									if (e != null && e.getType() == EntityType.PLAYER && GameManager.getGamePlayerIsIn((Player) e) != null && GameManager.getGamePlayerIsIn((Player) e) == (GameManager.getGamePlayerIsIn(player)))
									{
										player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1, 1);
										boolean killedPlayer = GameManager.getGamePlayerIsIn(player).playerDamageEvent(GameManager.getGamePlayerIsIn((Player) e).getGamePlayer((Player) e), GameManager.getGamePlayerIsIn(player).getGamePlayer(player), getDamage(), thisGun);
										if (!killedPlayer) ((Damageable) e).setHealth(((Damageable) e).getHealth()-getDamage());
										
										if (getPotionEffect() != null) {
											// An existing effect of the same type is removed first
											// so the configured one replaces it.
											if (((Player) e).hasPotionEffect(getPotionEffect().getType())) {
												((Player) e).removePotionEffect(getPotionEffect().getType());
											}
											((Player) e).addPotionEffect(getPotionEffect());
										}
									}
									if (e instanceof Damageable && e.getType() != EntityType.PLAYER)
									{
										player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1, 1);
										((Damageable) e).setHealth(Math.max(0, ((Damageable) e).getHealth()-getDamage()));
									}
	            	    			TriGames.playDamageEffect(e);
									
	            	    			if (e.isOnGround())
	            	    			{
	            	    				if (e.isValid() && !e.isDead())
	            	    				{
	    		    	    				// Knockback goes only to grounded, live entities and
	    		    	    				// is divided by the fragment count; example: fragment
	    		    	    				// velocity (4, 0.5, 0) with 10 fragments adds (0.08,
	    		    	    				// 0.06, 0).
	    		    	    				e.setVelocity(e.getVelocity().add(new Vector(item.getVelocity().getX()/5/getProjectileCount(), (item.getVelocity().getY()/5+.5)/getProjectileCount(), item.getVelocity().getZ()/5/getProjectileCount())));
	            	    				}
	            	    			}
									item.remove();
									cancel();
									break;
								}
							}
						}
					}.runTaskTimer(plugin, 1, 1);
				}
			}
		}.runTaskLater(plugin, 60);	
				
		// Always returns an empty string; the outcome of the throw happens later in the scheduled
		// tasks.
		return "";
	}
	
	public PotionEffect getPotionEffect() {
		return potionEffect;
	}

}
