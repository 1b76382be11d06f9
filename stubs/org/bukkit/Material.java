// Stand-in for the server API's materials: each has its numeric block or item id, whether it is a
// solid block, and its maximum durability (0 for items that do not wear).
package org.bukkit;

public enum Material {
	AIR(0), STONE(1, true), GRASS(2, true), DIRT(3, true), COBBLESTONE(4, true), BEDROCK(7, true), WATER(8), STATIONARY_WATER(9),
	LAVA(10), STATIONARY_LAVA(11), GLASS(20, true), WEB(30), DOUBLE_STEP(43, true), FIRE(51), STONE_BUTTON(77), ICE(79, true),
	NETHERRACK(87, true), SOUL_SAND(88, true), GLOWSTONE(89, true), STAINED_GLASS(95, true), SMOOTH_BRICK(98, true),
	IRON_FENCE(101, true), THIN_GLASS(102, true), BEACON(138, true), QUARTZ_BLOCK(155, true),
	BOW(261, 384), ARROW(262), COAL(263), IRON_SWORD(267, 250), WOOD_SWORD(268, 59), WOOD_AXE(271, 59), STONE_SWORD(272, 131),
	DIAMOND_SWORD(276, 1561), STICK(280), GOLD_SWORD(283, 32), FEATHER(288), WOOD_HOE(290, 59), STONE_HOE(291, 131),
	IRON_HOE(292, 250), DIAMOND_HOE(293, 1561), GOLD_HOE(294, 32), LEATHER_HELMET(298, 55), LEATHER_CHESTPLATE(299, 80),
	LEATHER_LEGGINGS(300, 75), LEATHER_BOOTS(301, 65), CHAINMAIL_CHESTPLATE(303, 240), IRON_HELMET(306, 165),
	IRON_CHESTPLATE(307, 240), IRON_LEGGINGS(308, 225), IRON_BOOTS(309, 195), DIAMOND_CHESTPLATE(311, 528), GOLD_HELMET(314, 77),
	SNOW_BALL(332), EGG(344), COMPASS(345), WATCH(347), COOKED_BEEF(364), ENDER_PEARL(368), BLAZE_ROD(369), POTION(373),
	EYE_OF_ENDER(381), FIREBALL(385), EMERALD(388), GOLDEN_CARROT(396), CARROT_STICK(398, 25), NETHER_STAR(399), FIREWORK(401),
	NAME_TAG(421);

	private final int id;
	private final boolean solid;
	private final short maxDurability;

	Material(int id) {
		this(id, false, 0);
	}

	Material(int id, boolean solid) {
		this(id, solid, 0);
	}

	Material(int id, int maxDurability) {
		this(id, false, maxDurability);
	}

	Material(int id, boolean solid, int maxDurability) {
		this.id = id;
		this.solid = solid;
		this.maxDurability = (short) maxDurability;
	}

	public int getId() {
		return id;
	}

	public boolean isSolid() {
		return solid;
	}

	public short getMaxDurability() {
		return maxDurability;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		// Ids missing from this short enum give null, though the server API's enum names many
		// more.
		return null;
	}
}
