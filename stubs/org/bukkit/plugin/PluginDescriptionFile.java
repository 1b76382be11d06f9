// Stand-in for the server API's plugin.yml reader: name, main class, version and commands.
package org.bukkit.plugin;

import org.bukkit.configuration.ConfigurationSection;

public class PluginDescriptionFile {
	private final ConfigurationSection yml;

	public PluginDescriptionFile(ConfigurationSection yml) {
		this.yml = yml;
	}

	public String getName() {
		return yml.getString("name");
	}

	public String getMain() {
		return yml.getString("main");
	}

	public String getVersion() {
		return yml.getString("version");
	}

	/**
	 * The name of the command the label stands for, by name or alias, or null.
	 */
	public String getCommand(String label) {
		ConfigurationSection commands = yml.getConfigurationSection("commands");
		if (commands != null) {
			for (String name : commands.getKeys(false)) {
				if (name.equalsIgnoreCase(label) || commands.getStringList(name + ".aliases").contains(label.toLowerCase())) {
					return name;
				}
			}
		}
		return null;
	}

	public String getUsage(String command) {
		return yml.getString("commands." + command + ".usage");
	}
}
