// Stand-in for the server internals' network packet.
package net.minecraft.server.v1_7_R1;

/**
 * Has none of the real packet's read or write methods.
 */
public abstract class Packet {
}
