/*
 * Deals the spell's damage to the targeted entity and plays a ball firework on it. A targeted
 * player is hurt only when in the caster's game: playerDamageEvent is called first, and direct
 * damage follows only if it returns false. Non-player entities are damaged directly.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class KillSpell extends Spell {

	public KillSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			if (target != null && target.getType() == EntityType.PLAYER) {
				if (GameManager.getGamePlayerIsIn((Player)target) != null) {
					if ( GameManager.getGamePlayerIsIn((Player)target) == GameManager.getGamePlayerIsIn(gamePlayer)) {
						boolean killed = GameManager.getGamePlayerIsIn(gamePlayer).playerDamageEvent(GameManager.getGamePlayerIsIn((Player)target).getGamePlayer((Player)target), gamePlayer, this.getDamage(), this);
						if (!killed) {
							((Player)target).damage(this.getDamage());
						}
					}
				}
			} else if (target != null && target.getType() != EntityType.PLAYER) {
				((org.bukkit.entity.Damageable)target).damage(this.getDamage());
			}
			// The firework plays for any target, even a player in another game who took no damage.
			FireworkInitializer.fireworkMaker(target, 255, 0, 0, 0, 0, 0, FireworkEffect.Type.BALL, true, true);
			return "";
		} else {
			return "Target not found";
		}
	}

}
