// Stand-in for the server API's fixed metadata value, owned by a plug-in.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
	private final Object value;

	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		// The owning plug-in is ignored here.
		this.value = value;
	}

	public String asString() {
		return String.valueOf(value);
	}
}
