/*
 * Throws the targeted entity straight up by setting its velocity to 1.2 on Y, replacing its
 * current motion, and plays a ball firework on it; no target gives "Target not found".
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class LaunchSpell extends Spell {

	public LaunchSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			target.setVelocity(new Vector(0, 1.2, 0));
			FireworkInitializer.fireworkMaker(target, 0, 0, 255, 255, 0, 0, FireworkEffect.Type.BALL, false, false);
			return "";
		} else {
			return "Target not found";
		}
	}

}
