// Stand-in for the server API's item stack: a material, an amount, a durability and a meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * A copy of the meta; changes reach the stack only through setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		if (meta != null) {
			return meta.clone();
		}
		// Only leather gets a typed meta here, and air still gets one; Bukkit returns null for air
		// and typed metas for other kinds too.
		return type.name().startsWith("LEATHER_") ? new LeatherArmorMeta() : new ItemMeta();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null || meta.isEmpty() ? null : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public void addEnchantment(Enchantment enchantment, int level) {
		// Bukkit also rejects enchantments the item cannot take; only the level is checked here.
		if (level < 1 || level > enchantment.getMaxLevel()) {
			throw new IllegalArgumentException("Enchantment level " + level + " is outside 1-" + enchantment.getMaxLevel());
		}
		addUnsafeEnchantment(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		ItemMeta m = getItemMeta();
		m.addEnchant(enchantment, level);
		setItemMeta(m);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemStack)) {
			return false;
		}
		ItemStack s = (ItemStack) o;
		return s.type == type && s.amount == amount && s.durability == durability && (meta == null ? s.meta == null : meta.equals(s.meta));
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount;
	}

	@Override
	public String toString() {
		return type + " x" + amount + (durability != 0 ? " dur " + durability : "") + (meta == null ? "" : meta.toString());
	}
}
