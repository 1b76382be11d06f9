/*
 * Fires an arrow from the caster, tags it with metadata under the key "Spell" holding this spell's
 * name, and schedules its removal; the cast always succeeds and returns an empty string.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Projectile;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class ArrowSpell extends Spell {

	public ArrowSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	@Override
	public String cast(GamePlayer gamePlayer) {
		final Projectile projectile = gamePlayer.getPlayer().launchProjectile(Arrow.class);
		projectile.setMetadata("Spell", new FixedMetadataValue(plugin, this.getName()));
		// Removes the arrow 60 ticks (3 seconds at 20 ticks per second) after launch, whether or
		// not it has hit anything.
		new BukkitRunnable() {
			@Override
			public void run() {
				projectile.remove();
			}
		}.runTaskLater(plugin, 3*20);
		return "";
	}

}
