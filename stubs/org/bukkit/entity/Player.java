// Stand-in for the server API's player.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, OfflinePlayer, CommandSender {
	PlayerInventory getInventory();

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	InventoryView getOpenInventory();

	InventoryView openInventory(Inventory inventory);

	void closeInventory();

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	boolean isFlying();

	void setFlying(boolean flying);

	int getFoodLevel();

	void setFoodLevel(int level);

	float getExp();

	void setExp(float exp);

	int getLevel();

	void setLevel(int level);

	Location getCompassTarget();

	void setCompassTarget(Location target);

	void setScoreboard(Scoreboard scoreboard);

	void showPlayer(Player player);

	boolean isSneaking();

	Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);
}
