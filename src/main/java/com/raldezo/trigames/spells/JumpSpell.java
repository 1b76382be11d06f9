/*
 * Teleports the caster onto the block they look at within 50 blocks by searching upward for a
 * two-block air gap inside their game's zone, keeping the caster's facing.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;
import com.raldezo.trigames.TriGames;
import com.raldezo.trigames.Zone;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;

public class JumpSpell extends Spell {

	public JumpSpell(String name, Double damage, Integer mana, Double delay) {
		super(name, damage, mana, delay);
	}

	@Override
	public String cast(GamePlayer gamePlayer) {
		Block targetBlock = gamePlayer.getPlayer().getTargetBlock(null, 50);
		Location loc = targetBlock.getLocation();
		if (loc != null) {
			// Separate location for the block above the landing spot
			Location loc2 = loc.clone();
			// Type id 0 is air, so looking at air counts as no target.
			if (loc.getBlock().getTypeId() != 0) {
				double yaw = gamePlayer.getPlayer().getLocation().getYaw();
				double pitch = gamePlayer.getPlayer().getLocation().getPitch();
				boolean foundSpot = false;
				int count = 0;
				Zone zone = GameManager.getGamePlayerIsIn(gamePlayer).getZone();
				// Checks up to 21 heights, from the target's Y to 20 above; for a solid block at Y
				// 64 with air at 65 and 66, count 0 fails and count 1 keeps loc at 65.
				while (foundSpot == false && count <= 20) {
					loc.setY(targetBlock.getY()+count);
					loc2.setY(loc.getY()+1);
					if (loc.getBlock().getTypeId() == 0 && loc2.getBlock().getTypeId() == 0) {
						if (zone.isInsideZone(loc) && zone.isInsideZone(loc2)) {
							foundSpot = true;
						}
					}
					count++;
				}
				// The block location carries no facing, so the caster's yaw and pitch are copied
				// onto it.
				loc.setYaw((float) yaw);
				loc.setPitch((float) pitch);
				if (foundSpot == true) {
					// The static flag is raised only around this teleport call and lowered right
					// after.
					TriGames.allowTeleporting = true;
					gamePlayer.getPlayer().teleport(loc);
					TriGames.allowTeleporting = false;
				} else {
					gamePlayer.getPlayer().sendMessage(ChatColor.RED+"A free spot to jump to could not be found!");
				}
				return "";
			} else {
				return "Target not found";
			}
		} else {
			return "Target not found";
		}
		
	}

}
