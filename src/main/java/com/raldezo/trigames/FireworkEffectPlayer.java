/*
 * Spawns a firework entity at the given location and adds the one effect to its meta, then sets
 * that meta back on the entity; the cast relies on spawnEntity giving a Firework for
 * EntityType.FIREWORK.
 */
package com.raldezo.trigames;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Shows a firework effect at a location: a firework is spawned there with the effect in its meta,
 * the way TriGames.randomFirework builds one.
 */
public class FireworkEffectPlayer {
	
	public void playFirework(World world, Location loc, FireworkEffect effect) {
		
		Firework fw = (Firework) world.spawnEntity(loc, EntityType.FIREWORK);
		FireworkMeta fwm = fw.getFireworkMeta();
		fwm.addEffect(effect);
		fw.setFireworkMeta(fwm);
		
	}
	
}
