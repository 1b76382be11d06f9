/*
 * Plays a firework at an entity's current location. Two colour triples, a type and flicker/trail
 * flags go to TriGames.fireworkBuilder, and the result is played through one shared
 * FireworkEffectPlayer; any exception is ignored.
 */
package com.raldezo.trigames;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class FireworkInitializer implements Listener {
	static FireworkEffectPlayer fplayer = new FireworkEffectPlayer();
	@EventHandler
	public static void fireworkMaker(Entity entity, int R1, int G1, int B1, int R2, int G2, int B2, FireworkEffect.Type type, boolean flicker, boolean trail) {
		try {
			fplayer.playFirework(entity.getWorld(), entity.getLocation(), TriGames.fireworkBuilder(R1, G1, B1, R2, G2, B2, type, flicker, trail));
		} catch (Exception e) {}
	}
}
