/*
 * Strikes cosmetic lightning on the targeted entity and damages it. With no target, lightning
 * strikes the block the caster looks at within 50 blocks instead.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.Location;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class ShockSpell extends Spell {

	public ShockSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		Location loc = null;
		final Entity target = determineTargetEntity( gamePlayer.getPlayer(), true );
		if ( ( target != null ) ) {
			loc = target.getLocation();
			// strikeLightningEffect only shows the lightning, so all damage comes from the calls
			// below.
			gamePlayer.getPlayer().getWorld().strikeLightningEffect( loc );
			if ( ( target != null ) && ( target.getType() == EntityType.PLAYER ) ) {

				// A player is damaged only if in the caster's game; playerDamageEvent runs first,
				// and direct damage follows only when it reports no kill.
				if ( ( GameManager.getGamePlayerIsIn( (Player) target ) != null ) && ( GameManager.getGamePlayerIsIn( (Player) target ) == GameManager.getGamePlayerIsIn( gamePlayer ) ) ) {

					boolean killed = GameManager.getGamePlayerIsIn( gamePlayer ).playerDamageEvent( GameManager.getGamePlayerIsIn( (Player) target ).getGamePlayer( (Player) target ), gamePlayer, getDamage(), this );
					if ( !killed ) {
						((Player) target).damage( getDamage() );
					}
				}

			} else if ( ( target != null ) && ( target.getType() != EntityType.PLAYER ) ) {

				((Damageable) target).damage( getDamage() );
			}
		} else {
			// A null transparent set means only air is seen through, up to 50 blocks.
			loc = gamePlayer.getPlayer().getTargetBlock( null, 50 ).getLocation();

			if ( loc == null ) {
				return "Target not found";
			}

			gamePlayer.getPlayer().getWorld().strikeLightningEffect( loc );
		}

		// Both the hit and the miss with a block count as success.
		return "";
	}
}
