package com.raldezo.trigames;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class SpellTest {
	
	@Test
	public void rightClickingTheWandAfterAReloadWrapsToTheClassFirstSpell() throws Exception {
		
		ServerHarness h = new ServerHarness().arena().run("join bob", "alice /tri reload");
		h.startGame(20, 0, 0, "bob");
		h.said("alice");
		for (int i = 0; i < 14; i++) {
			h.run("alice right");
		}
		List<String> said = h.said("alice");
		assertEquals("You have selected Burn", said.get(0));
		assertEquals("You have selected Arrow", said.get(13));
		
	}
	
}
