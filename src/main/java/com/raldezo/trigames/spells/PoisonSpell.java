/*
 * Poisons the targeted entity for 60 ticks (3 seconds) at amplifier 1, which is Poison II. Players
 * also get a white-to-black ball firework.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PoisonSpell extends Spell {

	public PoisonSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( final GamePlayer gamePlayer ) {
		final Entity target = determineTargetEntity( gamePlayer.getPlayer(), true );
		// The force flag replaces any poison the target already has, so recasting restarts the 3
		// seconds.
		if ( ( target != null ) && ( target.getType() == EntityType.PLAYER ) ) {
			((Player) target).addPotionEffect( new PotionEffect( PotionEffectType.POISON, 60, 1 ), true );

			FireworkInitializer.fireworkMaker( (Player) target, 255, 255, 255, 0, 0, 0, FireworkEffect.Type.BALL, false, false );
			return "";
		} else if ( ( target != null ) && ( target.getType() != EntityType.PLAYER ) ) {
			// Non-player targets are treated as living entities and get the same poison but no
			// firework.
			LivingEntity livingTarget = (LivingEntity) target;
			livingTarget.addPotionEffect( new PotionEffect( PotionEffectType.POISON, 60, 1 ), true );
			return "";
		}
		// Only a null target reaches this failure message.
		return "Target not found";
	}
}
