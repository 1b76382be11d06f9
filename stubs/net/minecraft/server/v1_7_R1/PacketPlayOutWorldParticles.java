// Stand-in for the server internals' particle packet.
package net.minecraft.server.v1_7_R1;

public class PacketPlayOutWorldParticles extends Packet {
	/**
	 * Drops its arguments, which the real packet keeps for sending.
	 */
	public PacketPlayOutWorldParticles(String name, float x, float y, float z, float offsetX, float offsetY, float offsetZ, float speed, int count) {
	}
}
