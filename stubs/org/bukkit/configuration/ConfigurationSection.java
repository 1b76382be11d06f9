// Stand-in for the server API's configuration section: a '.'-separated tree of values.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String sub : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
					keys.add(entry.getKey() + "." + sub);
				}
			}
		}
		return keys;
	}

	public Object get(String path) {
		// No default section is consulted here, unlike the server API, whose sections fall back to
		// their defaults.
		ConfigurationSection parent = parentOf(path, false);
		return parent == null ? null : parent.map.get(lastKey(path));
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	public void set(String path, Object value) {
		ConfigurationSection parent = parentOf(path, value != null);
		if (parent == null) {
			return;
		}
		if (value == null) {
			parent.map.remove(lastKey(path));
		} else if (value instanceof Map) {
			ConfigurationSection child = new ConfigurationSection();
			child.fromMap((Map<?, ?>) value);
			parent.map.put(lastKey(path), child);
		} else {
			parent.map.put(lastKey(path), value);
		}
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof ConfigurationSection ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<String>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object item : list) {
				if (item instanceof String || item instanceof Number || item instanceof Boolean || item instanceof Character) {
					result.add(item.toString());
				}
			}
		}
		return result;
	}

	/** Copies the entries of a plain map into this section; keys are converted with toString(). */
	protected void fromMap(Map<?, ?> values) {
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				String key = entry.getKey().toString();
				if (entry.getValue() instanceof Map) {
					ConfigurationSection child = new ConfigurationSection();
					child.fromMap((Map<?, ?>) entry.getValue());
					map.put(key, child);
				} else {
					map.put(key, entry.getValue());
				}
			}
		}
	}

	/** Returns this section as plain nested maps. */
	protected Map<String, Object> toMap() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			result.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
		}
		return result;
	}

	private static String lastKey(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	/** Walks to the section holding the last key of the path, creating sections if asked. */
	private ConfigurationSection parentOf(String path, boolean create) {
		ConfigurationSection section = this;
		int start = 0;
		int dot;
		while ((dot = path.indexOf('.', start)) >= 0) {
			String key = path.substring(start, dot);
			Object value = section.map.get(key);
			if (!(value instanceof ConfigurationSection)) {
				if (!create) {
					return null;
				}
				value = new ConfigurationSection();
				section.map.put(key, value);
			}
			section = (ConfigurationSection) value;
			start = dot + 1;
		}
		return section;
	}
}
