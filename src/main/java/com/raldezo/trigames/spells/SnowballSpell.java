/*
 * Launches a snowball from the caster and tags it with metadata so that this spell's name travels
 * with the projectile.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.metadata.FixedMetadataValue;

public class SnowballSpell extends Spell {

	public SnowballSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( GamePlayer gamePlayer ) {
		Projectile projectile = gamePlayer.getPlayer().launchProjectile( Snowball.class );
		// The key "Spell" holds getName(); this method itself applies no damage.
		projectile.setMetadata( "Spell", new FixedMetadataValue( plugin, getName() ) );
		return "";
	}
}
