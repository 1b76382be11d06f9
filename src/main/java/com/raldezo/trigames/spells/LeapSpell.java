/*
 * Flings the caster forward in the direction they face with horizontal speed 3 and upward speed 2,
 * then plays a ball firework on them.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.util.Vector;

public class LeapSpell extends Spell {

	public LeapSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		double yaw = gamePlayer.getPlayer().getLocation().getYaw();
		// Yaw 0 faces +Z, so 90 degrees are added before cos/sin: at yaw 0, vx = 3cos(90°) ≈ 0 and
		// vz = 3sin(90°) = 3.
		yaw += 90;
		yaw = yaw * Math.PI / 180;
		double p = 3;
		double vx = p * Math.cos(yaw);
		double vy = 2;
		double vz = p * Math.sin(yaw);
		gamePlayer.getPlayer().setVelocity(new Vector(vx, vy, vz));
		FireworkInitializer.fireworkMaker(gamePlayer.getPlayer(), 0, 0, 255, 255, 0, 0, FireworkEffect.Type.BALL, false, false);
		return "";
	}

}
