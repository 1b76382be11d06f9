/*
 * Builds a box around the entity the caster targets with the inherited createBoxAroundEntity,
 * returning "Target not found" when no entity is targeted.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.entity.Entity;

public class EncaseSpell extends Spell {
	
	public EncaseSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(final GamePlayer gamePlayer) {
		Entity target = this.determineTargetEntity(gamePlayer.getPlayer(), true);
		if (target != null) {
			// Unlike the drowning box, no other effect or attribution follows.
			createBoxAroundEntity(target, 101, 0, 4, 0, 7, 98, 0, 89, 5, 5, 5, 4, true);
			return "";
		} else {
			return "Target not found";
		}
	}

}
