/*
 * Heals the caster by 6 health points, capped at 20, and plays a ball firework on them; this cast
 * never fails.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;

public class HealSpell extends Spell {

	public HealSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	@Override
	public String cast(GamePlayer gamePlayer) {
		double health = ((org.bukkit.entity.Damageable)gamePlayer.getPlayer()).getHealth();
		// At 14 or above, adding 6 would pass 20, so health is set to 20; below it, 8 becomes 14.
		if (health >= 14) {
			gamePlayer.getPlayer().setHealth(20);
		} else {
			gamePlayer.getPlayer().setHealth(health+6);
		}
		FireworkInitializer.fireworkMaker(gamePlayer.getPlayer(), 255, 20, 147, 255, 20, 147, FireworkEffect.Type.BALL, false, false);
		return "";
	}

}
