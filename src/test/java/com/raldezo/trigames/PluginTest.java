/*
 * Checks what enabling the plug-in leaves behind, the timed self-reload, /tri help and reload
 * rights, and a setting toggle. All of it runs on the one harness that start() builds, with alice
 * as admin and bob as a plain player. The tests share that server, its config file and the
 * plug-in's static settings. So each test first empties the players' message lists with said, and
 * its indexes count only its own messages.
 */
package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One server for the whole class, since the plug-in keeps the config object it first read.
 */
public class PluginTest {
	
	static ServerHarness h;
	
	@BeforeClass
	public static void start() throws Exception {
		h = new ServerHarness().run("join alice admin", "join bob");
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
	
	@Test
	public void withNoGameRunningThePluginReloadsItselfEvery6000Ticks() {
		
		// Only the file on disk changes here; TriGames.gunKnockback keeps its loaded value until
		// the plug-in reloads.
		FileManager.replaceLineInList(TriGames.configPath, "  gun_knockback: true", "  gun_knockback: false");
		// 5990 ticks must stay short of the 6000-tick reload, and 20 more, 6010 in all, must pass
		// it.
		h.run("tick 5990");
		assertTrue(TriGames.gunKnockback);
		h.run("tick 20");
		assertFalse(TriGames.gunKnockback);
		
	}
	
	@Test
	public void trigamesShowsTheHelpWithTheVersionAndOnlyAnAdminReloads() {
		
		h.said("alice");
		h.said("bob");
		h.run("bob /tri", "bob /trigames reload", "alice /tri reload");
		List<String> said = h.said("bob");
		// Index 1 is the second line of bob's help, and the refusal of his reload is his last
		// message.
		assertEquals("* TriGames v1.0 Plugin by plugindev * ", said.get(1));
		assertEquals("[TriGames] You do not have permission to use this command!", said.get(said.size() - 1));
		assertEquals("TriGames v1.0 reloaded!", h.said("alice").get(0));
		
	}
	
	@Test
	public void aSettingFlipsIsAnnouncedAndOutlastsAReload() {
		
		h.said("bob");
		// bob's flip is refused, so only alice's changes the setting.
		h.run("bob /tri settings particles", "alice /tri settings particles");
		assertEquals("[TriGames] You do not have permission to use this command!", h.said("bob").get(0));
		assertTrue(TriGames.particleEffects);
		// The flip is written into the config file, which is why the reload below keeps it.
		assertTrue(ServerHarness.file(TriGames.configPath).contains("\n  particle_effects: true\n"));
		h.run("alice /tri reload");
		assertTrue(TriGames.particleEffects);
		h.run("alice /tri settings");
		assertTrue(h.said("alice").contains("Particle Effects: Enabled"));
		
	}
	
}
