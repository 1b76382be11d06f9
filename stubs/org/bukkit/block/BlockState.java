// Stand-in for the server API's block state; the stand-in world changes blocks at once, so update
// has nothing left to send.
package org.bukkit.block;

public class BlockState {
	public boolean update() {
		return true;
	}
}
