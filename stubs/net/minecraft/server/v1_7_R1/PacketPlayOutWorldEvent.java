// Stand-in for the server internals' world-event packet (a block-hit effect, for instance).
package net.minecraft.server.v1_7_R1;

public class PacketPlayOutWorldEvent extends Packet {
	/**
	 * Ignores every argument, which the real packet stores.
	 */
	public PacketPlayOutWorldEvent(int effect, int x, int y, int z, int data, boolean global) {
	}
}
