// Stand-in for the server's projectiles. A projectile flies from its shooter's eyes; the first
// living entity its path crosses (not the shooter in its first ticks) takes a damage event from
// it, and then, as when it meets a block, it breaks: an egg hatches a chicken where it lands.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class CraftProjectile extends CraftEntity implements Projectile {
	private LivingEntity shooter;

	CraftProjectile(Location location, EntityType type, LivingEntity shooter) {
		super(location, type);
		this.shooter = shooter;
		double speed = type == EntityType.FIREBALL ? 1 : 1.5;
		velocity = location.getDirection().multiply(speed);
		if (type == EntityType.FIREBALL) {
			gravity = 0;
			drag = 1;
		}
	}

	static CraftProjectile create(Class<?> type, Location eye, LivingEntity shooter) {
		if (type == Arrow.class) {
			return new CraftArrow(eye, shooter);
		} else if (type == Egg.class) {
			return new CraftEgg(eye, shooter);
		} else if (type == Snowball.class) {
			return new CraftSnowball(eye, shooter);
		} else if (type == Fireball.class) {
			return new CraftFireball(eye, shooter);
		}
		throw new IllegalArgumentException("No such projectile: " + type);
	}

	public LivingEntity getShooter() {
		return shooter;
	}

	public void setShooter(LivingEntity shooter) {
		this.shooter = shooter;
	}

	private double damage() {
		return getType() == EntityType.ARROW ? Math.ceil(velocity.length() * 2) : getType() == EntityType.FIREBALL ? 5 : 0;
	}

	@Override
	public void tick() {
		super.tick();
		if (isValid() && onGround) {
			land();
		}
	}

	@Override
	protected boolean stepTo(Location to) {
		super.stepTo(to);
		for (CraftEntity e : getWorld().getEntities()) {
			if (e instanceof CraftLivingEntity && e.isValid() && (e != shooter || ticksLived > 5) && overlaps(e, 0.1, 0.1, 0.1)) {
				CraftLivingEntity target = (CraftLivingEntity) e;
				if (target.damage(DamageCause.PROJECTILE, damage(), this) && fireTicks > 0) {
					target.setFireTicks(100);
				}
				land();
				return false;
			}
		}
		return true;
	}

	private void land() {
		if (getType() == EntityType.EGG) {
			// A chicken hatches from every egg here, whereas on a server only some eggs hatch one.
			getWorld().spawnCreature(getLocation(), EntityType.CHICKEN, SpawnReason.EGG);
		}
		// Arrows are removed too; on a server an arrow stays stuck in the block.
		remove();
	}

	static class CraftArrow extends CraftProjectile implements Arrow {
		CraftArrow(Location location, LivingEntity shooter) {
			super(location, EntityType.ARROW, shooter);
		}
	}

	static class CraftEgg extends CraftProjectile implements Egg {
		CraftEgg(Location location, LivingEntity shooter) {
			super(location, EntityType.EGG, shooter);
		}
	}

	static class CraftSnowball extends CraftProjectile implements Snowball {
		CraftSnowball(Location location, LivingEntity shooter) {
			super(location, EntityType.SNOWBALL, shooter);
		}
	}

	static class CraftFireball extends CraftProjectile implements Fireball {
		CraftFireball(Location location, LivingEntity shooter) {
			super(location, EntityType.FIREBALL, shooter);
		}
	}
}
