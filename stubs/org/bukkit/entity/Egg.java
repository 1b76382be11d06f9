// Stand-in for the server API's egg projectile.
package org.bukkit.entity;

public interface Egg extends Projectile {
}
