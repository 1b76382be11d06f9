// Stand-in for the server API's plug-in.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	FileConfiguration getConfig();

	void saveDefaultConfig();

	PluginDescriptionFile getDescription();

	boolean isEnabled();
}
