// Stand-in for the server API's fireball projectile.
package org.bukkit.entity;

public interface Fireball extends Projectile {
}
