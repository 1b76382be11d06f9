/*
 * Makes the caster invisible for 5 seconds and marks the cast with a white-to-black ball firework.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VanishSpell extends Spell {

	public VanishSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		// 100 ticks is 5 seconds; the force flag replaces any existing invisibility, so a recast
		// restarts the timer.
		gamePlayer.getPlayer().addPotionEffect( new PotionEffect( PotionEffectType.INVISIBILITY, 100, 1 ), true );

		FireworkInitializer.fireworkMaker( gamePlayer.getPlayer(), 255, 255, 255, 0, 0, 0, FireworkEffect.Type.BALL, false, false );
		return "";
	}
}
