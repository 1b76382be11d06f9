// Stand-in for the server's player. Besides the player API it holds what the player's client does
// (type, click, move, hit, drop), each turned into the event a server fires, honouring a cancel.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.server.v1_7_R1.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class CraftPlayer extends CraftLivingEntity implements Player {
	private final String name;
	private final boolean op;
	private final EntityPlayer handle = new EntityPlayer();
	private final PlayerInventory inventory = new PlayerInventory();
	private InventoryView view;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean flying;
	private int foodLevel = 20, level;
	private float exp;
	private Location compassTarget;
	private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	/**
	 * Every message this player was sent, in order.
	 */
	public final List<String> messages = new ArrayList<String>();

	public CraftPlayer(String name, boolean op, Location spawn) {
		super(spawn, EntityType.PLAYER);
		this.name = name;
		this.op = op;
		compassTarget = spawn.clone();
		view = new InventoryView(this, inventory);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return this;
	}

	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getServer().log(name, message);
	}

	public boolean hasPermission(String permission) {
		// The permission name is ignored: every permission is granted exactly when the player was
		// made an op, whereas a server also grants permissions that default to true or that were
		// given through attachments.
		return op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	public InventoryView openInventory(Inventory inventory) {
		view = new InventoryView(this, inventory);
		return view;
	}

	public void closeInventory() {
		view = new InventoryView(this, inventory);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		if (mode != gameMode && !call(new PlayerGameModeChangeEvent(this, mode)).isCancelled()) {
			gameMode = mode;
		}
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int level) {
		foodLevel = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Location getCompassTarget() {
		return compassTarget.clone();
	}

	public void setCompassTarget(Location target) {
		compassTarget = target.clone();
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	/**
	 * Does nothing in this stub; on a server it makes a player who was hidden with hidePlayer
	 * visible again.
	 */
	public void showPlayer(Player player) {
	}

	public boolean isSneaking() {
		// Always false in this stub, unlike a server, where it reports whether the client is
		// sneaking.
		return false;
	}

	/**
	 * The first block that is not air along the view, or the last one within reach.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		// The transparent set is ignored and only air is looked through, whereas Bukkit treats the
		// given block ids as see-through.
		Location eye = getEyeLocation();
		BlockIterator it = new BlockIterator(getWorld(), eye.toVector(), eye.getDirection(), 0, maxDistance);
		Block block = null;
		while (it.hasNext()) {
			block = it.next();
			if (block.getType() != Material.AIR) {
				break;
			}
		}
		return block;
	}

	@Override
	public boolean teleport(Location to) {
		if (call(new PlayerTeleportEvent(this, getLocation(), to)).isCancelled()) {
			return false;
		}
		// A destination changed by a handler through setTo is ignored here; a server teleports to
		// the event's destination.
		return super.teleport(to);
	}

	/**
	 * At zero health the death event fires, then the player stands up again at the world's spawn.
	 */
	@Override
	protected void die() {
		// On a server the player stays dead until the client asks to respawn, and
		// PlayerRespawnEvent fires then; here no respawn event fires.
		super.die();
		call(new PlayerDeathEvent(this));
		dead = false;
		health = maxHealth;
		foodLevel = 20;
		fireTicks = 0;
		for (PotionEffect effect : getActivePotionEffects()) {
			removePotionEffect(effect.getType());
		}
		velocity = new Vector(0, 0, 0);
		super.teleport(Bukkit.getServer().getSpawn());
	}

	@Override
	public void tick() {
		super.tick();
		for (CraftEntity e : getWorld().getEntities()) {
			if (e instanceof CraftItem && e.isValid() && ((CraftItem) e).canBePickedUp() && overlaps(e, 1, 0.5, 1)) {
				if (!call(new PlayerPickupItemEvent(this, (Item) e)).isCancelled()) {
					inventory.addItem(((CraftItem) e).getItemStack());
					e.remove();
				}
			}
		}
	}

	/**
	 * A move by the server on the client's behalf (falling, knockback) asks the plug-in as a
	 * client's move does.
	 */
	@Override
	protected boolean stepTo(Location to) {
		if (!moveTo(to)) {
			velocity = new Vector(0, 0, 0);
			return false;
		}
		return true;
	}

	// What the player's client does.

	public void chat(String message) {
		if (message.startsWith("/")) {
			if (!call(new PlayerCommandPreprocessEvent(this, message)).isCancelled()) {
				// The original message is dispatched even if a handler changed it through
				// setMessage; a server dispatches the event's message. Plain chat below fires no
				// chat event, unlike a server.
				Bukkit.dispatchCommand(this, message.substring(1));
			}
		} else {
			for (Player p : Bukkit.getOnlinePlayers()) {
				p.sendMessage("<" + name + "> " + message);
			}
		}
	}

	public void hold(int slot) {
		inventory.setHeldItemSlot(slot);
	}

	/**
	 * A right click on air or a block throws a held egg or snowball, or shoots a held bow, unless
	 * the plug-in cancels the click.
	 */
	public void click(boolean right, Block block) {
		Action action = right ? (block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK) : (block == null ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK);
		ItemStack held = getItemInHand();
		if (!call(new PlayerInteractEvent(this, action, block)).isCancelled() && right) {
			if (held.getType() == Material.EGG || held.getType() == Material.SNOW_BALL) {
				launchProjectile(held.getType() == Material.EGG ? Egg.class : Snowball.class);
				held.setAmount(held.getAmount() - 1);
				if (held.getAmount() <= 0) {
					setItemInHand(null);
				}
			} else if (held.getType() == Material.BOW) {
				launchProjectile(org.bukkit.entity.Arrow.class).setVelocity(getEyeLocation().getDirection().multiply(3));
			}
		}
	}

	/**
	 * A click on a slot of the open inventory swaps the slot's stack with the cursor's, unless the
	 * plug-in cancels the click.
	 */
	public void clickSlot(int slot) {
		InventoryView clicked = view;
		if (!call(new InventoryClickEvent(this, clicked, slot)).isCancelled()) {
			ItemStack current = clicked.getTopInventory().getItem(slot);
			clicked.getTopInventory().setItem(slot, clicked.getCursor());
			clicked.setCursor(current);
		}
	}

	/**
	 * Returns false when the plug-in cancelled the move, which puts the player back where they
	 * were.
	 */
	public boolean moveTo(Location to) {
		Location from = getLocation();
		if (call(new PlayerMoveEvent(this, from, to)).isCancelled()) {
			location = from;
			return false;
		}
		// A destination changed by a handler through setTo is ignored, unlike a server, which
		// moves the player to the event's destination.
		location = to.clone();
		return true;
	}

	public void walkTo(Location to) {
		if (moveTo(to)) {
			onGround = getWorld().isSolid(to.getX(), to.getY() - 0.01, to.getZ());
		}
	}

	/**
	 * A melee hit: the held sword's damage, or 1 with a bare hand, and a knock back if it went
	 * through.
	 */
	public void attack(Entity victim) {
		Material weapon = getItemInHand().getType();
		double damage = weapon == Material.DIAMOND_SWORD ? 7 : weapon == Material.IRON_SWORD ? 6 : weapon == Material.STONE_SWORD ? 5 : weapon == Material.WOOD_SWORD || weapon == Material.GOLD_SWORD ? 4 : 1;
		if (victim instanceof CraftLivingEntity && ((CraftLivingEntity) victim).damage(DamageCause.ENTITY_ATTACK, damage, this)) {
			Vector push = getLocation().getDirection().multiply(0.4);
			victim.setVelocity(victim.getVelocity().add(new Vector(push.getX(), 0.4, push.getZ())));
		}
	}

	public void dropHeld() {
		ItemStack held = getItemInHand();
		if (held.getType() == Material.AIR) {
			return;
		}
		setItemInHand(null);
		Item drop = getWorld().dropItem(getEyeLocation(), held);
		drop.setPickupDelay(40);
		drop.setVelocity(getLocation().getDirection().multiply(0.3));
		if (call(new PlayerDropItemEvent(this, drop)).isCancelled()) {
			drop.remove();
			setItemInHand(held);
		}
	}

	public void breakBlock(Block block) {
		if (!call(new BlockBreakEvent(block, this)).isCancelled()) {
			// No items drop here, unlike survival play on a server.
			block.setType(Material.AIR);
		}
	}

	public void placeBlock(Block block) {
		ItemStack held = getItemInHand();
		if (held.getType() != Material.AIR && !call(new BlockPlaceEvent(block, this)).isCancelled()) {
			// The held stack is not used up, unlike survival play on a server.
			block.setType(held.getType());
		}
	}
}
