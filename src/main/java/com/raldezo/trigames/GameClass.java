/*
 * Builds GameClass definitions from the plugin's "Classes" configuration section. loadClasses
 * parses each entry's icon, items, potion effects, spells and guns into a GameClass, and stores
 * the set in the static classList, which getClassByName searches. Each instance holds those arrays
 * and hands them out through its getters. The configuration is bound from the plugin named
 * TriGames when this class is first initialized, so that plugin must be loaded before GameClass is
 * used.
 */
package com.raldezo.trigames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GameClass {
	/**
	 * Resolved once at class initialization, not on each load.
	 */
	private static FileConfiguration config = Bukkit.getPluginManager().getPlugin("TriGames").getConfig();
	/**
	 * Starts empty and is replaced only by a loadClasses run that builds at least one class.
	 */
	public static GameClass[] classList = new GameClass[0];
	private ItemStack icon;
	private String name;
	/**
	 * Slots 0 to 3 hold boots, leggings, chestplate and helmet, and any of these may be null.
	 * Later entries are the other items in key order.
	 */
	private ItemStack[] items;
	private PotionEffect[] potionEffects;
	private Spell[] spells;
	private Gun[] guns;
	private boolean optional = false;
	public GameClass(ItemStack icon, String name, ItemStack[] items, PotionEffect[] potionEffects, Spell[] spells, Gun[] guns, boolean optional) {
		this.icon = icon;
		this.name = name;
		this.items = items;
		this.potionEffects = potionEffects;
		this.spells = spells;
		this.guns = guns;
		this.optional = optional;
	}
	public ItemStack getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public ItemStack[] getItems() {
		return items;
	}
	public PotionEffect[] getPotionEffects() {
		return potionEffects;
	}
	public Spell[] getSpells() {
		return spells;
	}
	public Gun[] getGuns() {
		return guns;
	}
	public boolean isOptional() {
		return optional;
	}
	/**
	 * Each key under Classes is parsed in its own try. A failure skips only that class and logs a
	 * red console line, while the remaining classes still load.
	 */
	public static void loadClasses() {
		ArrayList<GameClass> classes = new ArrayList<GameClass>();
		if (config.getConfigurationSection("Classes") != null && config.getConfigurationSection("Classes").getKeys(false) != null) {
			String[] gameClassNames = config.getConfigurationSection("Classes").getKeys(false).toArray(new String[0]);
			for (int i = 0; i < gameClassNames.length; i++) {
				try {
					ItemStack icon = null;
					// The first key under icon is the material name. A class with no icon section
					// throws here and is reported without a detail.
					String iconItem = config.getConfigurationSection("Classes." + gameClassNames[i] + ".icon").getKeys(false).toArray(new String[0])[0];
					Material iconMat = null;
					int iconAmount = 1;
					int iconData = 0;
					// A material matches ignoring case, with or without underscores, so
					// "diamondsword" and "Diamond_Sword" both find DIAMOND_SWORD. The loop does
					// not stop at a match, so the last match wins.
					for (Material mat : Material.values()) {
						if (mat.name().equalsIgnoreCase(iconItem) || mat.name().replace("_", "").equalsIgnoreCase(iconItem)) {
							iconMat = mat;
						}
					}
					if (iconMat == null) {
						iconMat = Material.BEACON;
						// A leading ~ marks a message that the outer catch shows to the console in
						// parentheses.
						throw new Exception("~icon \"" + iconItem + "\" is not a valid material");
					}
					try {
						// getInt reads a missing amount as 0, which fails the check, so an amount
						// must be given; only 1 to 127 is accepted.
						iconAmount = config.getInt("Classes." + gameClassNames[i] + ".icon." + iconItem + ".amount");
						if (iconAmount < 1 || iconAmount > 127) {
							throw new Exception("");
						}
					} catch (Throwable e) {
						// This catch turns both unreadable values and the range check's throw into
						// one ~ message.
						throw new Exception("~icon \"" + iconItem + "\" does not have a valid amount");
					}
					try {
						// A missing data value reads as 0 and passes. The (byte) cast below keeps
						// the low 8 bits, so 200 becomes -56.
						iconData = config.getInt("Classes." + gameClassNames[i] + ".icon." + iconItem + ".data");
						if (iconData < 0) {
							throw new Exception("");
						}
					} catch (Throwable e) {
						throw new Exception("~icon \"" + iconItem + "\" does not have a valid data value");
					}
					icon = TriGames.createDynamicItem(new ItemStack(iconMat, iconAmount, (byte) iconData), null, null, null, null, false);
					ItemStack boots = null;
					ItemStack leggings = null;
					ItemStack chestplate = null;
					ItemStack helmet = null;
					ArrayList<ItemStack> items = new ArrayList<ItemStack>();
					// Each key under items is a material name, or "wand", which adds the shared
					// TriGames.wandItem instead of parsing any fields.
					if (config.getConfigurationSection("Classes." + gameClassNames[i] + ".items") != null && config.getConfigurationSection("Classes." + gameClassNames[i] + ".items").getKeys(false) != null) {
						for (String item : config.getConfigurationSection("Classes." + gameClassNames[i] + ".items").getKeys(false).toArray(new String[0])) {
							if (!item.equalsIgnoreCase("wand")) {
								String displayName = null;
								displayName = config.getString("Classes." + gameClassNames[i] + ".items." + item + ".display_name");
								if (displayName != null) {
									// & becomes the § colour-code prefix, so "&aSword" turns into
									// "§aSword". Names that are empty, a single space or "none"
									// become null.
									displayName = displayName.replace("&", "§");
								}
								if (displayName != null && (displayName.equals("") || displayName.equals(" ") || displayName.equalsIgnoreCase("none"))) {
									displayName = null;
								}
								// Lore lines get the same & to § conversion, in place.
								List<String> lores = config.getStringList("Classes." + gameClassNames[i] + ".items." + item + ".lore");
								if (lores != null) {
									for (int l = 0; l < lores.size(); l++) {
										lores.set(l, lores.get(l).replace("&", "§"));
									}
								}
								Material mat = null;
								int amount = 1;
								int data = 0;
								for (Material material : Material.values()) {
									if (material.name().equalsIgnoreCase(item) || material.name().replace("_", "").equalsIgnoreCase(item)) {
										mat = material;
									}
								}
								if (mat == null) {
									mat = Material.BEACON;
									throw new Exception("~item \"" + item + "\" is not a valid material");
								}
								try {
									amount = config.getInt("Classes." + gameClassNames[i] + ".items." + item + ".amount");
									if (amount < 1 || amount > 127) {
										throw new Exception("");
									}
								} catch (Throwable e) {
									throw new Exception("~item \"" + item + "\" does not have a valid amount");
								}
								try {
									data = config.getInt("Classes." + gameClassNames[i] + ".items." + item + ".data");
									if (data < 0) {
										throw new Exception("");
									}
								} catch (Throwable e) {
									throw new Exception("~item \"" + item + "\" does not have a valid data value");
								}
								HashMap<Enchantment, Integer> enchantsLevels = new HashMap<Enchantment, Integer>();
								if (config.getConfigurationSection("Classes." + gameClassNames[i] + ".items." + item + ".enchants") != null && config.getConfigurationSection("Classes." + gameClassNames[i] + ".items." + item + ".enchants").getKeys(false) != null) {
									for (String enchantName : config.getConfigurationSection("Classes." + gameClassNames[i] + ".items." + item + ".enchants").getKeys(false).toArray(new String[0])) {
										// The key must be an exact Bukkit enchantment name; an
										// unknown name fails the whole class.
										Enchantment enchant = Enchantment.getByName(enchantName);
										int level = 0;
										if (enchant == null) {
											throw new Exception("~item \"" + item + "\" has an invalid enchantment type \"" + enchantName + "\"");
										}
										try {
											// A missing level reads as 0 and is accepted; only
											// negative levels fail.
											level = config.getInt("Classes." + gameClassNames[i] + ".items." + item + ".enchants." + enchantName + ".level");
											if (level < 0) {
												throw new Exception("");
											}
										} catch (Throwable e) {
											throw new Exception("~item \"" + item + "\" has an invalid enchantment level for \"" + enchantName + "\"");
										}
										enchantsLevels.put(enchant, level);
									}
								}
								// An empty lore list or an empty enchantment map is passed as
								// null.
								ItemStack itemStack = TriGames.createDynamicItem(new ItemStack(mat, amount, (byte) data), displayName, lores != null && lores.size() != 0 ? lores.toArray(new String[0]) : null, enchantsLevels != null && enchantsLevels.size() != 0 ? enchantsLevels.keySet().toArray(new Enchantment[0]) : null, enchantsLevels != null && enchantsLevels.size() != 0 ? enchantsLevels.values().toArray(new Integer[0]) : null, false);
								// Only the first item of each armour kind takes its slot, so a
								// second pair of boots falls through to the ordinary items.
								// Material names containing skull_item also count as helmets.
								if (boots == null && mat.name().toLowerCase().contains("boots")) {
									boots = itemStack;
								} else if (leggings == null && mat.name().toLowerCase().contains("leggings")) {
									leggings = itemStack;
								} else if (chestplate == null && mat.name().toLowerCase().contains("chestplate")) {
									chestplate = itemStack;
								} else if (helmet == null && (mat.name().toLowerCase().contains("helmet") || mat.name().toLowerCase().contains("skull_item"))) {
									helmet = itemStack;
								} else {
									items.add(itemStack);
								}
							} else {
								items.add(TriGames.wandItem);
							}
						}
					}
					// armor pieces occupy the first four slots: boots, leggings, chestplate, helmet
					ItemStack[] classItems = new ItemStack[items.size() + 4];
					classItems[0] = boots;
					classItems[1] = leggings;
					classItems[2] = chestplate;
					classItems[3] = helmet;
					// Ordinary items start at index 4, so three items give an array of length 7.
					for (int k = 0; k < items.size(); k++) {
						classItems[k + 4] = items.get(k);
					}
					ArrayList<PotionEffect> potionEffects = new ArrayList<PotionEffect>();
					if (config.getConfigurationSection("Classes." + gameClassNames[i] + ".potion_effects") != null && config.getConfigurationSection("Classes." + gameClassNames[i] + ".potion_effects").getKeys(false) != null) {
						for (String potionEffectName : config.getConfigurationSection("Classes." + gameClassNames[i] + ".potion_effects").getKeys(false).toArray(new String[0])) {
							PotionEffectType potionEffectType = PotionEffectType.getByName(potionEffectName);
							if (potionEffectType == null) {
								throw new Exception("~potion effect \"" + potionEffectName + "\" is not a valid potion effect type");
							}
							int amplifier = 0;
							try {
								// Read as a double and truncated, so 2.7 becomes 2 and 0.5 becomes
								// 0. A result of 0, including a missing value, is rejected, so the
								// amplifier ends up at least 1.
								amplifier = (int) config.getDouble("Classes." + gameClassNames[i] + ".potion_effects." + potionEffectName + ".amplifier");
								if (amplifier <= 0) {
									throw new Exception("");
								}
							} catch (Throwable e) {
								throw new Exception("~potion effect \"" + potionEffectName + "\" amplifier must be a number (whole or decimal) greater than 0");
							}
							// The duration is 60 ticks, which is three seconds at 20 ticks per
							// second.
							potionEffects.add(new PotionEffect(potionEffectType, 60, amplifier));
						}
					}
					ArrayList<Spell> spells = new ArrayList<Spell>();
					if (config.getStringList("Classes." + gameClassNames[i] + ".spells").toArray(new String[0]) != null) {
						for (String spellName : config.getStringList("Classes." + gameClassNames[i] + ".spells").toArray(new String[0])) {
							// Underscores become spaces before the lookup, so "My_Spell" searches
							// for "My Spell". An unknown name fails the whole class, and guns
							// below follow the same rule.
							Spell spell = Spell.getSpellByName(spellName.replace("_", " "));
							if (spell == null) {
								throw new Exception("~spell \"" + spellName + "\" is not a valid spell name");
							}
							spells.add(spell);
						}
					}
					ArrayList<Gun> guns = new ArrayList<Gun>();
					if (config.getStringList("Classes." + gameClassNames[i] + ".guns").toArray(new String[0]) != null) {
						for (String gunName : config.getStringList("Classes." + gameClassNames[i] + ".guns").toArray(new String[0])) {
							Gun gun = Gun.getGunByName(gunName.replace("_", " "));
							if (gun == null) {
								throw new Exception("~gun \"" + gunName + "\" is not a valid gun name");
							}
							guns.add(gun);
						}
					}
					// The stored name has underscores replaced by spaces, which is the form
					// getClassByName compares. optional is decided on the raw key, so only the
					// keys Seeker and Hider give false.
					GameClass gameClass = new GameClass(icon, gameClassNames[i].replace("_", " "), classItems, potionEffects.toArray(new PotionEffect[0]), spells.toArray(new Spell[0]), guns.toArray(new Gun[0]), !gameClassNames[i].equals("Seeker") && !gameClassNames[i].equals("Hider"));
					classes.add(gameClass);
				} catch (Throwable e) {
					// A message starting with ~ is shown without the ~, in parentheses. For
					// example, ~spell "X" is not a valid spell name becomes (spell "X" is not a
					// valid spell name). Any other exception gives only the generic line.
					Bukkit.getConsoleSender().sendMessage("§cThe class \"" + gameClassNames[i] + "\" was not configured correctly!" + (e.getMessage() != null && e.getMessage().startsWith("~") ? (" (" + e.getMessage().substring(1, e.getMessage().length()) + ")") : ""));
				}
			}
		}
		// If no class parsed, the previous classList is kept rather than emptied.
		if (classes.size() > 0) {
			classList = classes.toArray(new GameClass[0]);
		}
	}
	/**
	 * The match is exact and case-sensitive on the spaced form of the name, so the key Fire_Mage
	 * is found as "Fire Mage". Returns null when no class matches, including before any load.
	 */
	public static GameClass getClassByName(String name) {
		for (GameClass gameClass : classList) {
			if (gameClass.getName().equals(name)) {
				return gameClass;
			}
		}
		return null;
	}
}
