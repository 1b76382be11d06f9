/*
 * Spawns an ender dragon at the block the caster looks at, up to 50 blocks away, and sets its
 * health to zero at once. Ten seconds (200 ticks) later a task curses each online player in the
 * dragon's world within 50 blocks of it who is also inside the caster's game zone, giving
 * blindness, slowness and confusion for 400 ticks each, and then removes the dragon.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class DragonCurseSpell extends Spell {

	public DragonCurseSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	public String cast(final GamePlayer gamePlayer) {
		Block targetBlock = gamePlayer.getPlayer().getTargetBlock(null, 50);
		Location loc = targetBlock.getLocation();
		if (loc != null) {
			// The entity reference is kept final so the delayed task can read its world and
			// location and remove it afterwards.
			final Entity ent = gamePlayer.getPlayer().getWorld().spawnEntity(loc, EntityType.ENDER_DRAGON);
			((Damageable)ent).setHealth(0);
			new BukkitRunnable(){
				@Override
				public void run() {
					for (Player p : Bukkit.getOnlinePlayers()) {
			            // Distance is compared only within the same world, since Location.distance
			            // throws for locations in different worlds.
			            if (p.getWorld() == ent.getWorld()) {
			                if (p.getLocation().distance(ent.getLocation()) <= 50) {
			                	// The caster's game is looked up when the task runs, not at cast
			                	// time; once the caster has left it or it has ended, no one is cursed.
			                	if (GameManager.getGamePlayerIsIn(gamePlayer) != null && GameManager.getGamePlayerIsIn(gamePlayer).getZone().isInsideZone(p.getLocation())) {
			                		p.sendMessage(ChatColor.BLUE+""+ChatColor.BOLD+"You have the Dragon Curse!");
				                    p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20*20, 1), true);
				                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20*20, 255), true);
				                    p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 20*20, 1), true);
			                	}
			                }
			            }
			        }
					// The dragon is removed after the loop whether or not anyone was cursed.
					ent.remove();
				}
			}.runTaskLater(plugin, 20*10);
			return "";
		} else {
			return "Target not found";
		}
	}

}
