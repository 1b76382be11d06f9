// Stand-in for the server API's Java plug-in base: its description, its data folder
// plugins/<name>, and one configuration object read from config.yml there.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private boolean enabled;

	public void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	private File configFile() {
		return new File(new File("plugins", description.getName()), "config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Unlike Bukkit, the bundled config.yml is not set as defaults, so keys absent from
			// the file read as unset.
			config = configFile().exists() ? YamlConfiguration.loadConfiguration(configFile()) : new YamlConfiguration();
		}
		return config;
	}

	public void saveDefaultConfig() {
		if (!configFile().exists()) {
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				configFile().getParentFile().mkdirs();
				Files.copy(in, configFile().toPath());
			} catch (Exception e) {
				throw new IllegalStateException("Could not save the default config.yml", e);
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
