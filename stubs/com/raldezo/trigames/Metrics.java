// Stand-in for the usage-statistics client, whose server cannot be reached from here: it is
// created and started as the plug-in asks, and sends nothing.
package com.raldezo.trigames;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public boolean start() {
		// Always false here, unlike the real client while measuring.
		return false;
	}
}
