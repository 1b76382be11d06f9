// Stand-in for the server API's metadata value.
package org.bukkit.metadata;

public interface MetadataValue {
	String asString();
}
