/*
 * Knocks the targeted entity away horizontally in the caster's facing direction with a small
 * upward lift, then marks it with a blue-to-red ball firework.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class PushSpell extends Spell {

	public PushSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		final Entity target = determineTargetEntity( gamePlayer.getPlayer(), true );
		if ( ( target != null ) ) {
			// Adding 90° turns Minecraft yaw, where 0 faces +z, into a math angle; yaw 0 gives
			// 90°, so x = 0 and z = 1, pushing toward +z.
			double yaw = ( gamePlayer.getPlayer().getLocation().getYaw() + 90 ) * Math.PI / 180;

			double x = Math.cos( yaw );
			double z = Math.sin( yaw );

			// Horizontal speed is 2 whatever the caster's pitch, and the lift is a fixed 0.5.
			target.setVelocity( new Vector( 2 * x, 0.5, 2 * z ) );

			FireworkInitializer.fireworkMaker( target, 0, 0, 255, 255, 0, 0, FireworkEffect.Type.BALL, false, false );
			return "";
		} else {
			return "Target not found";
		}
	}
}
