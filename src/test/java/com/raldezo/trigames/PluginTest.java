package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

public class PluginTest {
	
	static ServerHarness h;
	
	@BeforeClass
	public static void start() throws Exception {
		h = new ServerHarness();
	}
	
	@Test
	public void enableCreatesTheFilesAndLoadsEverySpellGunAndClassOfTheConfig() {
		
		assertTrue(ServerHarness.exists("plugins/TriGames/config.yml"));
		assertTrue(ServerHarness.file("plugins/TriGames/zones.yml").contains("Zones: {}"));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/TriGames/config.yml"));
		assertEquals(config.getConfigurationSection("Spells").getKeys(false).size(), Spell.spellList.length);
		assertEquals(7 + config.getConfigurationSection("Guns").getKeys(false).size(), Gun.gunList.length);
		assertEquals(config.getConfigurationSection("Classes").getKeys(false).size(), GameClass.classList.length);
		for (GameType type : GameType.values()) {
			assertTrue(GameManager.isEnabled(type));
		}
		assertTrue(h.server.consoleMessages.toString().contains("* TriGames has been enabled! *"));
		assertFalse(h.server.consoleMessages.toString().contains("not configured correctly"));
		
	}
	
}
