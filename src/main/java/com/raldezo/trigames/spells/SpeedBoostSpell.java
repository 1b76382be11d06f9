/*
 * Gives the caster Speed II for 3 seconds and marks it with a white-to-black ball firework.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SpeedBoostSpell extends Spell {

	public SpeedBoostSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		// 60 ticks is 3 seconds and amplifier 1 is level II; the force flag replaces any current
		// speed effect.
		gamePlayer.getPlayer().addPotionEffect( new PotionEffect( PotionEffectType.SPEED, 60, 1 ), true );

		FireworkInitializer.fireworkMaker( gamePlayer.getPlayer(), 255, 255, 255, 0, 0, 0, FireworkEffect.Type.BALL, false, false );
		return "";
	}
}
