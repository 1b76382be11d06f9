/*
 * Fires a coal item in a straight line that explodes into damaging fragments when it hits
 * something or after 60 ticks. shoot launches the item with accuracy-based spread and starts two
 * tasks: a per-tick check that detects impact from a change in velocity, and a timed fallback
 * detonation. Both call explode, which scatters fragment items that each damage and push at most
 * one nearby entity. Players in the shooter's game are damaged through that game's
 * playerDamageEvent; other damageable entities lose health directly.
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
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Launcher extends Gun {

	/**
	 * Holds this instance so the anonymous tasks can pass the gun to playerDamageEvent, because
	 * inside them a bare this is the task.
	 */
	Gun thisGun = null;
	
	public Launcher(String name, GunType gunType,
			int projectileCount, int maxAmmo, int clipSize,
			double damage, double accuracy, double fireRate, double reloadTime, double scopeLevel, boolean infiniteAmmo) {
		super(name, gunType, projectileCount, maxAmmo, clipSize, damage, accuracy, fireRate, reloadTime, scopeLevel, infiniteAmmo);
		
		thisGun = this;
	}
	
	/**
	 * Copy constructor that takes every setting from the given launcher.
	 */
	public Launcher(Launcher gun) {
		super(gun.getName(), gun.getGunType(),
				gun.getProjectileCount(), gun.getMaxAmmo(), gun.getClipSize(),
				gun.getDamage(), gun.getAccuracy(),
				gun.getFireRate(), gun.getReloadTime(),
				gun.getScopeLevel(),
				gun.hasInfiniteAmmo());
		thisGun = this;
	}
	
	@Override
	public Class<? extends Gun> getSubclass() {
		return this.getClass();
	}

	@Override
	public String shoot(Player player)
	{
		// Multiplier on the look direction and spread, giving the projectile's per-tick velocity.
		int speed = 3;
		Location loc = player.getEyeLocation();
		
		Sound sound = Sound.CHICKEN_EGG_POP;
		loc.getWorld().playSound(loc, sound, 10, -10);
		
		// The item spawns 0.1 below eye height; the maximal pickup delay stops anyone from
		// collecting it.
		final Item grenade = player.getWorld().dropItem(new Location(loc.getWorld(), loc.getX(), loc.getY() - .1, loc.getZ()), new ItemStack(Material.COAL, 1));	
		grenade.setPickupDelay(Integer.MAX_VALUE);
		double vx = player.getEyeLocation().getDirection().getX();
		double vy = player.getEyeLocation().getDirection().getY();
		double vz = player.getEyeLocation().getDirection().getZ();
		// Higher accuracy narrows the spread: with accuracy 2 each axis shifts by [-0.05, 0.05),
		// which becomes [-0.15, 0.15) after scaling by speed 3.
		if (getAccuracy() > 0) {
			vx += (-.5 + Math.random()) / (5*getAccuracy());
			vy += (-.5 + Math.random()) / (5*getAccuracy());
			vz += (-.5 + Math.random()) / (5*getAccuracy());
		} else {
			// Zero or negative accuracy gives the widest spread, a shift of [-0.5, 0.5) on each
			// axis.
			vx += -.5 + Math.random();
			vy += -.5 + Math.random();
			vz += -.5 + Math.random();
		}
		// Kept final so the per-tick task can compare against it and restore it.
		final Vector launchVelocity = new Vector(speed*vx, speed*vy, speed*vz);
		grenade.setVelocity(launchVelocity);
		new BukkitRunnable(){
			public void run(){
				// Once either task removes the item it is no longer valid, so the impact check and
				// the fallback below never both explode it, and the impact check stops.
				if (grenade.isValid()) {
					Vector now = grenade.getVelocity();
					// A change in velocity means the projectile hit something
					if (Math.abs(launchVelocity.getX()-now.getX()) > .1 || 
							Math.abs(launchVelocity.getY()-now.getY()) > .1 || 
							Math.abs(launchVelocity.getZ()-now.getZ()) > .1) {
						grenade.getLocation().getWorld().createExplosion(grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, false, false);
						TriGames.createParticleEffect("flame", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, (float) .5, 50);
						TriGames.createParticleEffect("largeexplode", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, 0, 1);
		        		TriGames.createParticleEffect("lava", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, 0, 20);
		        		grenade.remove();
		        		explode(grenade.getLocation(), player);
		        		cancel();
					} else {
						// Restoring the launch velocity every tick keeps the shot straight at
						// constant speed against gravity and drag, so any deviation beyond 0.1 can
						// only come from a collision.
						grenade.setVelocity(launchVelocity);
						// Draws a short spark trail along the velocity, at offsets from -0.3 to
						// about 0.3 times the velocity in steps of 0.15.
						for (double p=-0.3; p<=0.3; p+=0.15) {
							TriGames.createParticleEffect("fireworksSpark", grenade.getLocation().getX()+grenade.getVelocity().getX()*p, grenade.getLocation().getY()+grenade.getVelocity().getY()*p, grenade.getLocation().getZ()+grenade.getVelocity().getZ()*p, 0, 0, 0, 0, 1);
						}
					}
				} else {
					cancel();
				}
			}
		}.runTaskTimer(plugin, 1, 1);
		// Fallback detonation for a projectile still in flight after 60 ticks, as when it never
		// collides.
		new BukkitRunnable(){
			public void run(){
				if (grenade.isValid()) {
					TriGames.createParticleEffect("largeexplode", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, 0, 1);
					TriGames.createParticleEffect("flame", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, (float) .5, 50);
	        		TriGames.createParticleEffect("lava", grenade.getLocation().getX(), grenade.getLocation().getY(), grenade.getLocation().getZ(), 0, 0, 0, 0, 20);
	        		grenade.remove();
	        		explode(grenade.getLocation(), player);
	        		cancel();
				}
			}
		}.runTaskLater(plugin, 60);		
				
		// Always returns an empty string; the hit and the explosion happen later in the scheduled
		// tasks.
		return "";
	}
	
	/**
	 * Spawns getProjectileCount fragment items at eloc, each with a random spread, a 60-tick
	 * cleanup task and a per-tick hit check. Unlike Grenade, it applies no potion effect.
	 */
	private void explode(Location eloc, Player player) {
		int speed = 5;
        double velX, velY, velZ;
        // Example: velX and velZ fall in [-1, 1) and velY in [0, 0.2), so after scaling by speed 5
        // a fragment moves up to 5 per tick sideways and under 1 upward.
        for (int i=0; i<getProjectileCount(); i++) {
			Math.random();
			velX = Math.random()*2-1;
			velY = Math.random()/5;
			velZ = Math.random()*2-1;
    		final Item item = player.getWorld().dropItem(eloc, new ItemStack(TriGames.bulletMaterial, 1));				
			item.setVelocity(new Vector(speed*velX, speed*velY, speed*velZ));	
			item.setPickupDelay(Integer.MAX_VALUE);
			// Removes the fragment after 60 ticks if the hit check has not already done so.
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
					count++;
					// Gives up after 60 ticks, the same span as the cleanup task.
					if (count>60)
					{
						cancel();
						return;
					}
					// A fragment that lands or nearly stops, with every axis within 0.05, is
					// spent: it shows a hit on the block beneath if grounded and is removed
					// without damage.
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
						// For an admin gun, any entity that shouldAffect accepts is hit, with no
						// game or zone check, and its health is clamped at 0.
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
							// Otherwise the target must be inside the zone of the shooter's game;
							// a player is damaged only if in that same game, and loses health
							// directly only when playerDamageEvent reports no kill.
							if (e != null && e.getType() == EntityType.PLAYER && GameManager.getGamePlayerIsIn((Player) e) != null && GameManager.getGamePlayerIsIn((Player) e) == (GameManager.getGamePlayerIsIn(player)))
							{
								player.getLocation().getWorld().playSound(player.getLocation(), Sound.SUCCESSFUL_HIT, 1, 1);
								boolean killedPlayer = GameManager.getGamePlayerIsIn(player).playerDamageEvent(GameManager.getGamePlayerIsIn((Player) e).getGamePlayer((Player) e), GameManager.getGamePlayerIsIn(player).getGamePlayer(player), getDamage(), thisGun);
								if (!killedPlayer) ((Damageable) e).setHealth(((Damageable) e).getHealth()-getDamage());
							}
							// Non-player damageable entities skip playerDamageEvent, and their
							// health is clamped at 0.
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
	    		    				// Knockback goes only to grounded, live entities and is
	    		    				// divided by the fragment count; example: fragment velocity
	    		    				// (4, 0.5, 0) with 10 fragments adds (0.08, 0.06, 0).
	    		    				e.setVelocity(e.getVelocity().add(new Vector(item.getVelocity().getX()/5/getProjectileCount(), (item.getVelocity().getY()/5+.5)/getProjectileCount(), item.getVelocity().getZ()/5/getProjectileCount())));
	    	    				}
	    	    			}
							// Each fragment damages only the first qualifying entity it finds; it
							// is then removed and its check stops.
							item.remove();
							cancel();
							break;
						}
					}
				}
			}.runTaskTimer(plugin, 1, 1);
		}
	}

}
