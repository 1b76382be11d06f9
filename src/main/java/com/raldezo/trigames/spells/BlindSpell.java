/*
 * Blinds the player the caster is aimed at for 3 seconds and plays a ball firework on them; the
 * cast returns an empty string on success and "Target not found" when nothing is targeted or the
 * target is not a player.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BlindSpell extends Spell {

	public BlindSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		// Only players pass, since the target is cast to Player below; amplifier 1 is level II,
		// and the true flag forces this blindness over any existing one.
		if (target != null && target.getType() == EntityType.PLAYER) {
			((Player)target).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3*20, 1), true);
			FireworkInitializer.fireworkMaker((Player)target, 255, 255, 255, 0, 0, 0, FireworkEffect.Type.BALL, false, false);
			return "";
		} else {
			return "Target not found";
		}
	}

}
