/*
 * Sets the targeted entity on fire for 60 ticks and, when that target is a player in the same game
 * as the caster, records the caster and this spell on the target's GamePlayer as the last spell
 * damage source.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class BurnSpell extends Spell {

	public BurnSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			target.setFireTicks(3*20);
			if (target.getType() == EntityType.PLAYER) {
				if (GameManager.getGamePlayerIsIn((Player)target) != null) {
					// Both lookups must return the same game object; a target in another game or
					// in none keeps its previous attribution.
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
