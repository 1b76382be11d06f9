// Stand-in for the server's living entity: health, potion effects and air. Damage goes through
// the damage events first; burning, lava, drowning, poison and falls hurt it as on a server.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
	protected double health, maxHealth;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final Map<PotionEffectType, Integer> effectTicks = new LinkedHashMap<PotionEffectType, Integer>();
	private int remainingAir = 300;
	protected double fallDistance;

	public CraftLivingEntity(Location location, EntityType type) {
		super(location, type);
		maxHealth = type == EntityType.ENDER_DRAGON ? 200 : type == EntityType.CHICKEN ? 4 : 20;
		health = maxHealth;
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setHealth(double health) {
		if (health < 0 || health > maxHealth) {
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", not " + health);
		}
		this.health = health;
		if (health == 0 && !dead) {
			die();
		}
	}

	public void damage(double amount) {
		damage(DamageCause.CUSTOM, amount, null);
	}

	/**
	 * Fires the damage event and, unless a handler cancels it, takes the (possibly changed)
	 * damage off the health. Returns whether the damage was dealt.
	 */
	public boolean damage(DamageCause cause, double amount, Entity damager) {
		if (dead || removed) {
			return false;
		}
		EntityDamageEvent event = damager == null ? new EntityDamageEvent(this, cause, amount) : new EntityDamageByEntityEvent(damager, this, cause, amount);
		if (call(event).isCancelled()) {
			return false;
		}
		// Armour does not reduce the damage, and there are no invulnerability ticks after a hit,
		// so every hit in a row lands; a server applies both.
		health = Math.max(0, health - event.getDamage());
		if (health == 0) {
			die();
		}
		return true;
	}

	protected void die() {
		dead = true;
		health = 0;
	}

	protected static <T extends Event> T call(T event) {
		return Bukkit.getServer().getPluginManager().callEvent(event);
	}

	public Location getEyeLocation() {
		Location eye = getLocation();
		eye.setY(eye.getY() + height() * 0.9);
		return eye;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	/**
	 * An effect of a type already active replaces it only when forced.
	 */
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (effects.containsKey(effect.getType()) && !force) {
			return false;
		}
		effects.put(effect.getType(), effect);
		effectTicks.put(effect.getType(), effect.getDuration());
		return true;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
		effectTicks.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		// The effects are returned as they were added, so their durations never count down here;
		// on a server the remaining duration is reported.
		return new ArrayList<PotionEffect>(effects.values());
	}

	public void setRemainingAir(int ticks) {
		remainingAir = ticks;
	}

	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		CraftProjectile projectile = CraftProjectile.create(type, getEyeLocation(), this);
		getWorld().addEntity(projectile);
		if (call(new ProjectileLaunchEvent(projectile)).isCancelled()) {
			projectile.remove();
		}
		return type.cast(projectile);
	}

	private boolean inBlock(double dy, Material... types) {
		Material m = Material.getMaterial(getWorld().getTypeId(location.getBlockX(), (int) Math.floor(location.getY() + dy), location.getBlockZ()));
		for (Material type : types) {
			if (m == type) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void tick() {
		super.tick();
		for (PotionEffectType type : effectTicks.keySet().toArray(new PotionEffectType[0])) {
			int left = effectTicks.get(type) - 1;
			if (left <= 0) {
				removePotionEffect(type);
			} else {
				effectTicks.put(type, left);
			}
		}
		if (inBlock(0.1, Material.LAVA, Material.STATIONARY_LAVA) || inBlock(height() * 0.9, Material.LAVA, Material.STATIONARY_LAVA)) {
			fireTicks = Math.max(fireTicks, 300);
			if (ticksLived % 10 == 0) {
				damage(DamageCause.LAVA, 4, null);
			}
		} else if (inBlock(0.1, Material.WATER, Material.STATIONARY_WATER)) {
			fireTicks = 0;
		} else if (fireTicks > 0 && fireTicks % 20 == 0) {
			damage(DamageCause.FIRE_TICK, 1, null);
		}
		if (inBlock(height() * 0.9, Material.WATER, Material.STATIONARY_WATER)) {
			remainingAir--;
			if (remainingAir <= -20) {
				remainingAir = 0;
				damage(DamageCause.DROWNING, 2, null);
			}
		} else {
			remainingAir = 300;
		}
		if (hasPotionEffect(PotionEffectType.POISON) && health > 1 && ticksLived % Math.max(1, 25 >> Math.min(effects.get(PotionEffectType.POISON).getAmplifier(), 4)) == 0) {
			damage(DamageCause.POISON, 1, null);
		}
	}

	@Override
	protected boolean move() {
		double y = location.getY();
		if (!super.move()) {
			return false;
		}
		fallDistance += Math.max(0, y - location.getY());
		if (onGround) {
			if (fallDistance > 3) {
				damage(DamageCause.FALL, Math.ceil(fallDistance - 3), null);
			}
			fallDistance = 0;
		}
		return true;
	}

	@Override
	public boolean teleport(Location to) {
		fallDistance = 0;
		return super.teleport(to);
	}
}
