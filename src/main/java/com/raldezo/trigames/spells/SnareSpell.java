/*
 * Traps the targeted entity in a block cuboid, or reports that no target was found.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Entity;

public class SnareSpell extends Spell {

	public SnareSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		final Entity target = determineTargetEntity( gamePlayer.getPlayer(), true );
		if ( ( target != null ) ) {
			// The trailing true matches the flag passed to the other box-building calls.
			createCuboidAroundEntity( target, 30, 4, 1, 4, 4, true );
			return "";
		} else {
			return "Target not found";
		}
	}
}
