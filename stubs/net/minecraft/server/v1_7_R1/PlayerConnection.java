// Stand-in for the server internals' player connection; there is no client to send packets to.
package net.minecraft.server.v1_7_R1;

public class PlayerConnection {
	/**
	 * Drops the packet, where the real connection sends it to the client.
	 */
	public void sendPacket(Packet packet) {
	}
}
