/*
 * Heals the player the caster targets by 6 health points, capped at 20, tells them who healed them
 * and plays a ball firework on them; missing or non-player targets give "Target not found".
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.ChatColor;
import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class HealOtherSpell extends Spell {

	public HealOtherSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), false);
		if (target != null && target.getType() == EntityType.PLAYER) {
			((Player)target).sendMessage(ChatColor.YELLOW+"You have been healed by "+ChatColor.GREEN+gamePlayer.getPlayer().getName());
			double health = ((org.bukkit.entity.Damageable)target).getHealth();
			// Health of 14 or more is set straight to 20 so it never passes 20; for example 10
			// becomes 16 while 15 becomes 20.
			if (health >= 14) {
				((Player)target).setHealth(20);
			} else {
				((Player)target).setHealth(health+6);
			}
			FireworkInitializer.fireworkMaker(target, 255, 20, 147, 255, 20, 147, FireworkEffect.Type.BALL, false, false);
			return "";
		} else {
			return "Target not found";
		}
	}

}
