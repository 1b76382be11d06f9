/*
 * Boxes in the targeted entity, empties its air supply after a delay, and when the target is a
 * player in the caster's game records the caster and this spell as the last spell damage source.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DrownSpell extends Spell {

	public DrownSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		final Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			// The air is cleared fadeInTime ticks after the cast, using the field inherited from
			// Spell; the target is cast to LivingEntity when the task runs.
			new BukkitRunnable() {
				@Override
				public void run() {
					((LivingEntity)target).setRemainingAir(0);
				}
			}.runTaskLater(plugin, fadeInTime);
			createBoxAroundEntity(target, 20, 155, 20, 9, 79, 79, 0, 20, 5, 5, 5, 4, true);
			if (target.getType() == EntityType.PLAYER) {
				if (GameManager.getGamePlayerIsIn((Player)target) != null) {
					// Attribution happens only when both players resolve to the same game object.
					if ( GameManager.getGamePlayerIsIn((Player)target) == GameManager.getGamePlayerIsIn(gamePlayer)) {
						GamePlayer targetPlayer = GameManager.getGamePlayerIsIn((Player)target).getGamePlayer((Player)target);
						targetPlayer.lastToDamageWithSpell = gamePlayer;
						targetPlayer.lastSpellToDoDamage = this;
					}
				}
			}
			return "";
		} else {
			return "Target not found";
		}
	}

}
