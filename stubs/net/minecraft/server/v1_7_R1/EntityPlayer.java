// Stand-in for the server internals' player entity, reached through CraftPlayer.getHandle().
package net.minecraft.server.v1_7_R1;

public class EntityPlayer {
	/**
	 * Made here, not set at login as on a real server.
	 */
	public final PlayerConnection playerConnection = new PlayerConnection();
}
