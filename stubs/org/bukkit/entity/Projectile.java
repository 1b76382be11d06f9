// Stand-in for the server API's projectile.
package org.bukkit.entity;

public interface Projectile extends Entity {
	LivingEntity getShooter();

	void setShooter(LivingEntity shooter);
}
