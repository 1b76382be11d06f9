// Stand-in for the server API's snowball projectile.
package org.bukkit.entity;

public interface Snowball extends Projectile {
}
