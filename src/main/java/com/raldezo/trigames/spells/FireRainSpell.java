/*
 * Rains 150 burning arrows over the targeted entity, or over the looked-at block within 50 blocks
 * when no entity is targeted. Each arrow is launched by the caster, moved to a random point,
 * tagged with "Spell" metadata, given the caster as shooter, lit for 200 ticks and sent straight
 * down.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class FireRainSpell extends Spell {
	
	public FireRainSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(final GamePlayer gamePlayer) {
		Location loc = null;
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			loc = target.getLocation();
		} else {
			Block targetBlock = gamePlayer.getPlayer().getTargetBlock(null, 50);
			loc = targetBlock.getLocation();
		}
		for (int i = 0; i < 150; i++) {
			final Entity ent = gamePlayer.getPlayer().launchProjectile(Arrow.class);
			// Offsets are uniform: x and z in [-6, 6) around the target and y from 100 to under
			// 400 blocks above it, so arrows land over a 12-by-12 area at staggered times.
			ent.teleport(new Location(loc.getWorld(), loc.getX() + (Math.random() * 12) - 6, loc.getY() + (Math.random() * 300) + 100, loc.getZ() + (Math.random() * 12) - 6));
			ent.setMetadata("Spell", new FixedMetadataValue(plugin, this.getName()));
			final Arrow arrow = (Arrow) ent;
			arrow.setShooter(gamePlayer.getPlayer());
			arrow.setFireTicks(20 * 10);
			arrow.setVelocity(new Vector(0, -5, 0));
			// Polls every 5 ticks and removes the arrow once it is on the ground, stopping then or
			// once the arrow is gone; this schedules 150 timers per cast.
			new BukkitRunnable(){
				@Override
				public void run() {
					if (arrow.isOnGround() || !arrow.isValid()) {
						arrow.remove();
						this.cancel();
					}
				}
			}.runTaskTimer(plugin, 5, 5);
		}
		return "";
	}

}
