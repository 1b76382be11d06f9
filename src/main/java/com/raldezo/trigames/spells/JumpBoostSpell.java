/*
 * Gives the caster jump boost level II for 60 ticks, forcing it over any current jump effect, and
 * plays a ball firework on them; the cast always returns an empty string.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class JumpBoostSpell extends Spell {

	public JumpBoostSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	@Override
	public String cast(GamePlayer gamePlayer) {
		gamePlayer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 3*20, 1), true);
		FireworkInitializer.fireworkMaker(gamePlayer.getPlayer(), 255, 255, 255, 0, 0, 0, FireworkEffect.Type.BALL, false, false);
		return "";
	}

}
