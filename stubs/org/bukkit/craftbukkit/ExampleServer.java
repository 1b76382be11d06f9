// The example host: starts the server stand-in with the plug-in (and the WorldEdit stand-in unless
// --no-worldedit is given), then reads one action a line from standard input and prints what
// players and the console are told, and each menu a player has open when it changes. At the end of
// input the plug-in is disabled. Lines:
//   join <name> [admin]            tick <n>                     # comment
//   <name> /<command ...>          <name> say <text>            <name> hold <slot 0-8 | MATERIAL [amount]>
//   <name> left|right [x y z]      <name> click <slot>          <name> move <x> <y> <z> [yaw [pitch]]
//   <name> hit <name>              <name> drop                  <name> quit
//   <name> break|place <x> <y> <z> <name> select <x1> <y1> <z1> <x2> <y2> <z2>  (a WorldEdit selection)
//   <name> show                    (location, health, mode, inventory, effects, sidebar, open menu)
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Objective;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

public class ExampleServer {
	private final Server server;
	private final Map<String, CraftPlayer> players = new HashMap<String, CraftPlayer>();
	private final Map<String, String> shownMenus = new HashMap<String, String>();

	public ExampleServer(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.loadPlugins(!(args.length > 0 && args[0].equals("--no-worldedit")));
		ExampleServer example = new ExampleServer(server);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				example.run(line);
			} catch (RuntimeException e) {
				System.out.println("! " + line + ": " + e);
			}
		}
		server.disablePlugins();
	}

	public CraftPlayer player(String name) {
		return players.get(name);
	}

	private Location at(String[] w, int i) {
		return new Location(server.getWorld(), Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}

	public void run(String line) {
		String[] w = line.trim().split(" +");
		if (line.trim().isEmpty() || w[0].startsWith("#")) {
			return;
		}
		if (w[0].equals("join")) {
			players.put(w[1], server.join(w[1], w.length > 2 && w[2].equals("admin")));
		} else if (w[0].equals("tick")) {
			server.tick(Integer.parseInt(w[1]));
		} else {
			CraftPlayer p = players.get(w[0]);
			if (p == null) {
				throw new IllegalArgumentException("no player " + w[0]);
			}
			act(p, w, line.trim().substring(w[0].length()).trim());
		}
		for (CraftPlayer p : players.values()) {
			printMenu(p, false);
		}
	}

	private void act(CraftPlayer p, String[] w, String rest) {
		String action = w[1];
		if (action.startsWith("/")) {
			p.chat(rest);
		} else if (action.equals("say")) {
			p.chat(rest.substring(4));
		} else if (action.equals("hold")) {
			if (w[2].matches("\\d")) {
				p.hold(Integer.parseInt(w[2]));
			} else {
				p.setItemInHand(new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
			}
		} else if (action.equals("left") || action.equals("right")) {
			p.click(action.equals("right"), w.length > 4 ? at(w, 2).getBlock() : null);
		} else if (action.equals("click")) {
			p.clickSlot(Integer.parseInt(w[2]));
		} else if (action.equals("move")) {
			Location to = at(w, 2);
			to.setYaw(w.length > 5 ? Float.parseFloat(w[5]) : p.getLocation().getYaw());
			to.setPitch(w.length > 6 ? Float.parseFloat(w[6]) : p.getLocation().getPitch());
			p.walkTo(to);
		} else if (action.equals("hit")) {
			p.attack(players.get(w[2]));
		} else if (action.equals("drop")) {
			p.dropHeld();
		} else if (action.equals("quit")) {
			server.quit(p);
			players.remove(w[0]);
		} else if (action.equals("break") || action.equals("place")) {
			if (action.equals("break")) {
				p.breakBlock(at(w, 2).getBlock());
			} else {
				p.placeBlock(at(w, 2).getBlock());
			}
		} else if (action.equals("select")) {
			((WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit")).setSelection(p, new Selection(at(w, 2), at(w, 5)));
		} else if (action.equals("show")) {
			show(p);
		} else {
			throw new IllegalArgumentException("unknown action " + action);
		}
	}

	private static String describe(ItemStack item, boolean lore) {
		String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() + " (" + item.getType() + " x" + item.getAmount() + ")" : item.getType() + " x" + item.getAmount();
		if (lore && item.hasItemMeta()) {
			name = item.toString();
		}
		return name.replaceAll("\u00a7.", "");
	}

	/**
	 * Prints the menu a player has open, when it differs from the one printed last for them.
	 */
	private void printMenu(CraftPlayer p, boolean lore) {
		Inventory menu = p.getOpenInventory().getTopInventory();
		String text = "";
		if (menu != p.getInventory()) {
			text = "menu \"" + menu.getTitle().replaceAll("\u00a7.", "") + "\":";
			for (int i = 0; i < menu.getSize(); i++) {
				if (menu.getItem(i) != null) {
					text += "\n    " + i + ": " + describe(menu.getItem(i), lore);
				}
			}
		}
		if (lore || !text.equals(shownMenus.get(p.getName()))) {
			if (!lore) {
				shownMenus.put(p.getName(), text);
			}
			if (!text.isEmpty()) {
				server.log(p.getName(), text);
			}
		}
	}

	private void show(CraftPlayer p) {
		String s = "at " + p.getLocation() + " yaw " + p.getLocation().getYaw() + ", health " + p.getHealth() + ", " + p.getGameMode() + ", holding " + describe(p.getItemInHand(), false) + "\n    inventory:";
		for (ItemStack item : p.getInventory().getContents()) {
			s += item == null ? "" : " [" + describe(item, false) + "]";
		}
		s += "\n    armour:";
		for (ItemStack item : p.getInventory().getArmorContents()) {
			s += item == null ? " -" : " [" + item.toString().replaceAll("\u00a7.", "") + "]";
		}
		s += "\n    effects: " + p.getActivePotionEffects();
		Objective sidebar = p.getScoreboard().getSidebar();
		if (sidebar != null) {
			s += "\n    sidebar: " + sidebar.toString().replaceAll("\u00a7.", "");
		}
		server.log(p.getName(), s);
		printMenu(p, true);
	}
}
