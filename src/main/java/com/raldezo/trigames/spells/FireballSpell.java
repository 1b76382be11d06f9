/*
 * Launches a fireball from the caster and tags it with metadata under the key "Spell" holding this
 * spell's name; the cast always succeeds and returns an empty string.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Fireball;
import org.bukkit.entity.Projectile;
import org.bukkit.metadata.FixedMetadataValue;

public class FireballSpell extends Spell {

	public FireballSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	@Override
	public String cast(GamePlayer gamePlayer) {
		Projectile projectile = gamePlayer.getPlayer().launchProjectile(Fireball.class);
		projectile.setMetadata("Spell", new FixedMetadataValue(plugin, this.getName()));
		return "";
	}

}
