// Stand-in for the server API's plug-in manager: the loaded plug-ins by name, and the event bus.
// An event reaches every handler whose parameter type it is an instance of, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name) && plugins.get(name).isEnabled();
	}

	/**
	 * Bukkit refuses to register for a disabled plug-in; the plugin argument is ignored here.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned here; Bukkit also registers private and other declared
		// handler methods.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterTypes().length == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				int i = 0;
				while (i < handlers.size() && ((EventHandler) handlers.get(i)[2]).priority().compareTo(handler.priority()) <= 0) {
					i++;
				}
				handlers.add(i, new Object[]{listener, method, handler});
			}
		}
	}

	public <T extends Event> T callEvent(T event) {
		for (Object[] h : handlers.toArray(new Object[0][])) {
			Method method = (Method) h[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(h[0], event);
				} catch (InvocationTargetException e) {
					System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h[0].getClass().getSimpleName());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}
}
