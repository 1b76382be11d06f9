// Stand-in for the server API's sounds; playing one has no effect here.
package org.bukkit;

public enum Sound {
	CHICKEN_EGG_POP, FIREWORK_BLAST2, FUSE, SUCCESSFUL_HIT
}
