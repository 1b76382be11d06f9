/*
 * Encloses the targeted entity in a box of blocks and drains its air after fadeInTime ticks. If
 * the target is a player in the caster's game, it also records the caster and this spell on that
 * player's game entry.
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

public class PitOfFireSpell extends Spell {

	public PitOfFireSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		final Entity target = determineTargetEntity( gamePlayer.getPlayer(), true );
		if ( ( target != null ) ) {
			// Setting the remaining air to zero after fadeInTime makes the trapped target start
			// drowning.
			new BukkitRunnable() {
				public void run() {
					((LivingEntity) target).setRemainingAir( 0 );
				}
			}.runTaskLater( plugin, fadeInTime );

			createBoxAroundEntity( target, 20, 87, 20, 11, 89, 88, 51, 20, 5, 5, 5, 4, true );

			// Only a player in the same game as the caster gets the record; nothing here deals
			// damage directly.
			if ( ( target.getType() == EntityType.PLAYER ) ) {
				if ( ( GameManager.getGamePlayerIsIn( (Player) target ) != null ) && ( GameManager.getGamePlayerIsIn( (Player) target ) == GameManager.getGamePlayerIsIn( gamePlayer ) ) ) {
					GamePlayer targetPlayer = GameManager.getGamePlayerIsIn( (Player) target ).getGamePlayer( (Player) target );
					targetPlayer.lastToDamageWithSpell = gamePlayer;
					targetPlayer.lastSpellToDoDamage = this;
				}
			}
			return "";
		} else {
			// Reached when determineTargetEntity finds nothing.
			return "Target not found";
		}
	}
}
