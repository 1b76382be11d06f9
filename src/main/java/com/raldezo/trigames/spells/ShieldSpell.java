/*
 * Wraps the caster in a block box for 8 seconds and tells them how long it lasts.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

public class ShieldSpell extends Spell {

	public ShieldSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		// One value feeds both the chat message and the box call, so changing it keeps the two in
		// step.
		int shieldTime = 8;
		gamePlayer.getPlayer().sendMessage( "§aShielded for " + shieldTime + " seconds!" );
		createBoxAroundEntity( gamePlayer.getPlayer(), 102, 43, 4, 0, 43, 98, 0, 89, 5, 5, 5, shieldTime, true );
		return "";
	}
}
