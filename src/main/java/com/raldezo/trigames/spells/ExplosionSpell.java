/*
 * Creates a power-zero explosion with no fire and no block damage at the targeted entity or,
 * failing that, at the block looked at within 50 blocks. A targeted player in the caster's game is
 * passed to the game's playerDamageEvent first; any other non-player entity takes the spell's
 * damage directly.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class ExplosionSpell extends Spell {

	public ExplosionSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(GamePlayer gamePlayer) {
		Location loc = null;
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			loc = target.getLocation();
			// With power 0 the explosion only shows its effect, so all damage comes from
			// getDamage() below.
			gamePlayer.getPlayer().getWorld().createExplosion(loc.getX(), loc.getY(), loc.getZ(), 0, false, false);
			if (target != null && target.getType() == EntityType.PLAYER) {
				if (GameManager.getGamePlayerIsIn((Player)target) != null) {
					if ( GameManager.getGamePlayerIsIn((Player)target) == GameManager.getGamePlayerIsIn(gamePlayer)) {
						// Direct damage is applied only when playerDamageEvent returns false; a
						// player outside the caster's game takes nothing.
						boolean killed = GameManager.getGamePlayerIsIn(gamePlayer).playerDamageEvent(GameManager.getGamePlayerIsIn((Player)target).getGamePlayer((Player)target), gamePlayer, this.getDamage(), this);
						if (!killed) {
							((Player)target).damage(this.getDamage());
						}
					}
				}
			} else if (target != null && target.getType() != EntityType.PLAYER) {
				((org.bukkit.entity.Damageable)target).damage(this.getDamage());
			}
		} else {
			Block targetBlock = gamePlayer.getPlayer().getTargetBlock(null, 50);
			loc = targetBlock.getLocation();
			if (loc != null) {
				gamePlayer.getPlayer().getWorld().createExplosion(loc.getX(), loc.getY(), loc.getZ(), 0, false, false);
			} else {
				return "Target not found";
			}
		}
		return "";
	}

}
