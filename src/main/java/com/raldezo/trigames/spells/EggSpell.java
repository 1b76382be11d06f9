/*
 * Throws an egg from the caster and tags it with metadata under the key "Spell" holding this
 * spell's name, returning an empty string because this cast has no failure case.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Egg;
import org.bukkit.entity.Projectile;
import org.bukkit.metadata.FixedMetadataValue;

public class EggSpell extends Spell {

	public EggSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	@Override
	public String cast(GamePlayer gamePlayer) {
		Projectile projectile = gamePlayer.getPlayer().launchProjectile(Egg.class);
		projectile.setMetadata("Spell", new FixedMetadataValue(plugin, this.getName()));
		return "";
	}

}
