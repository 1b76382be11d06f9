// Stand-in for the server API's arrow projectile.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
