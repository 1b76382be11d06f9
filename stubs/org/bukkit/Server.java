// Stand-in for the server, the host program that loads the plug-in: it reads plugin.yml, enables
// the plug-in, lets players join, hands their commands to it, and runs the scheduled tasks and the
// one flat world "world" tick by tick. It prints what players and the console are told.
package org.bukkit;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.ScoreboardManager;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final World world = new World("world");
	private final List<CraftPlayer> players = new ArrayList<CraftPlayer>();
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private final PrintStream out;
	private long currentTick = 0;
	/**
	 * Every message the console was sent, in order.
	 */
	public final List<String> consoleMessages = new ArrayList<String>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			consoleMessages.add(message);
			log("console", message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/**
	 * Messages are printed to out, when it is not null.
	 */
	public Server(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public void log(String who, String message) {
		if (out != null) {
			out.println("[" + who + "] " + message.replaceAll("\u00a7.", ""));
		}
	}

	/**
	 * Loads the plug-in that plugin.yml on the class path names (and the WorldEdit stand-in, when
	 * asked), then enables them.
	 */
	public JavaPlugin loadPlugins(boolean withWorldEdit) throws Exception {
		if (withWorldEdit) {
			WorldEditPlugin worldEdit = new WorldEditPlugin();
			YamlConfiguration yml = new YamlConfiguration();
			yml.set("name", "WorldEdit");
			yml.set("version", "stand-in");
			worldEdit.init(this, new PluginDescriptionFile(yml));
			pluginManager.addPlugin(worldEdit);
		}
		YamlConfiguration yml = new YamlConfiguration();
		try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
			yml.loadFromString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		PluginDescriptionFile description = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(this, description);
		pluginManager.addPlugin(plugin);
		for (Plugin p : pluginManager.getPlugins()) {
			((JavaPlugin) p).setEnabled(true);
		}
		return plugin;
	}

	public void disablePlugins() {
		for (Plugin p : pluginManager.getPlugins()) {
			((JavaPlugin) p).setEnabled(false);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public World getWorld() {
		return world;
	}

	public Location getSpawn() {
		return new Location(world, 0.5, World.GROUND, 0.5);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	public CraftPlayer join(String name, boolean op) {
		CraftPlayer player = new CraftPlayer(name, op, getSpawn());
		players.add(player);
		world.addEntity(player);
		return player;
	}

	public void quit(CraftPlayer player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		player.remove();
	}

	/**
	 * Runs a command line (without its slash): the plug-in's onCommand gets the command it names
	 * by name or alias, and a false answer sends the command's usage.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		// Only commands that a plug-in's description names are known here, so built-in server
		// commands such as help get the unknown-command reply.
		for (Plugin p : pluginManager.getPlugins()) {
			String name = p.getDescription().getCommand(words[0]);
			if (name != null) {
				JavaPlugin plugin = (JavaPlugin) p;
				try {
					if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
						sender.sendMessage(plugin.getDescription().getUsage(name).replace("<command>", words[0]));
					}
				} catch (Throwable t) {
					sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
					t.printStackTrace();
				}
				return true;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public void schedule(BukkitRunnable task, long delay, long period) {
		tasks.add(new Object[]{task, currentTick + Math.max(1, delay), period});
	}

	/**
	 * One server tick: the due tasks run in the order they were scheduled, then the world moves.
	 */
	public void tick() {
		currentTick++;
		for (Object[] task : tasks.toArray(new Object[0][])) {
			BukkitRunnable runnable = (BukkitRunnable) task[0];
			if (!runnable.isCancelled() && (Long) task[1] <= currentTick) {
				try {
					runnable.run();
				} catch (Throwable t) {
					System.err.println("Task " + runnable.getClass().getName() + " threw");
					t.printStackTrace();
				}
				task[1] = currentTick + Math.max(1, (Long) task[2]);
				if ((Long) task[2] < 0) {
					runnable.cancel();
				}
			}
		}
		for (int i = tasks.size() - 1; i >= 0; i--) {
			if (((BukkitRunnable) tasks.get(i)[0]).isCancelled()) {
				tasks.remove(i);
			}
		}
		world.tick();
	}

	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick();
		}
	}
}
