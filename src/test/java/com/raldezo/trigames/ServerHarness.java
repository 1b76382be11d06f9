package com.raldezo.trigames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.ExampleServer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;

/**
 * Starts the server stand-in with the plug-in in a fresh plugins folder, as the README's example
 * does, and plays lines of the example's input.
 */
public class ServerHarness {
	
	public final Server server = new Server(null);
	public final ExampleServer example = new ExampleServer(server);
	
	public ServerHarness() throws Exception {
		
		FileManager.deleteDir("plugins");
		server.loadPlugins(true);
		
	}
	
	public ServerHarness run(String... lines) {
		
		for (String line : lines) {
			example.run(line);
		}
		return this;
		
	}
	
	public CraftPlayer player(String name) {
		return example.player(name);
	}
	
	/**
	 * Every message the player got since the last call, colour codes removed.
	 */
	public List<String> said(String name) {
		
		List<String> said = new ArrayList<String>();
		for (String message : player(name).messages) {
			said.add(message.replaceAll("\u00a7.", ""));
		}
		player(name).messages.clear();
		return said;
		
	}
	
	public static String file(String path) {
		
		String[] lines = FileManager.textFileToStringArray(path);
		return lines == null ? null : String.join("\n", lines);
		
	}
	
	static boolean exists(String path) {
		return new File(path).exists();
	}
	
}
