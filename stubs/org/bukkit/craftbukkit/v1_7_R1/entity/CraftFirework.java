// Stand-in for the server's firework rocket: it rises and bursts (is removed) after its flight,
// ten ticks for each level of power plus ten.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.Vector;

public class CraftFirework extends CraftEntity implements Firework {
	private FireworkMeta meta = new FireworkMeta();

	public CraftFirework(Location location) {
		super(location, EntityType.FIREWORK);
		velocity = new Vector(0, 0.05, 0);
		gravity = 0;
		drag = 1;
	}

	public FireworkMeta getFireworkMeta() {
		return meta.clone();
	}

	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = meta.clone();
	}

	@Override
	public void tick() {
		super.tick();
		// Bursts after exactly 10*(power+1) ticks; a server adds a few random ticks.
		if (ticksLived > 10 * (meta.getPower() + 1)) {
			remove();
		}
	}
}
