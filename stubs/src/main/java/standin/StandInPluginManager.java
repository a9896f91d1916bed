// Stand-in server (stubs/, see README): the plug-in manager: loaded plug-ins, enabling/disabling, @EventHandler dispatch.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

final class StandInPluginManager implements PluginManager {
    private static final class Registration {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> eventType;
        final EventPriority priority;
        final boolean ignoreCancelled;

        Registration(Plugin plugin, Listener listener, Method method, EventHandler handler) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.priority = handler.priority();
            this.ignoreCancelled = handler.ignoreCancelled();
        }
    }

    /** Events that, on a server, have no handler list of their own and are handed to their parent's list. */
    private static final Set<Class<?>> PARENT_LIST = Collections.<Class<?>>singleton(EntityDamageByEntityEvent.class);

    private static Class<?> handlerList(Class<?> type) {
        return PARENT_LIST.contains(type) ? handlerList(type.getSuperclass()) : type;
    }

    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Registration> registrations = new ArrayList<Registration>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(Locale.ROOT), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_').toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        server.print("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            Logs.severe(server.getLogger(), "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", t);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        server.print("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            Logs.severe(server.getLogger(), "Error occurred while disabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", t);
        }
        server.scheduler.cancelTasks(plugin);
        server.services.unregisterAll(plugin);
        server.messenger.unregisterAll(plugin);
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).plugin == plugin) {
                    registrations.remove(i);
                }
            }
        }
    }

    void disableAll() {
        List<Plugin> list = new ArrayList<Plugin>(plugins.values());
        Collections.reverse(list);
        for (Plugin p : list) {
            disablePlugin(p);
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here. This stub throws
            // IllegalStateException, so callers that catch the Bukkit type will not catch it.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<Method>();
        Collections.addAll(methods, listener.getClass().getMethods());
        Collections.addAll(methods, listener.getClass().getDeclaredMethods());
        List<Registration> found = new ArrayList<Registration>();
        for (Method m : methods) {
            EventHandler handler = m.getAnnotation(EventHandler.class);
            if (handler == null || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            if (m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            found.add(new Registration(plugin, listener, m, handler));
        }
        // In this stub, one listener's handlers run in method-name order when they share a
        // priority. Bukkit defines no order among methods of the same listener.
        Collections.sort(found, new Comparator<Registration>() {
            @Override
            public int compare(Registration a, Registration b) {
                return a.method.getName().compareTo(b.method.getName());
            }
        });
        synchronized (registrations) {
            registrations.addAll(found);
        }
    }

    /**
     * Calls the handlers on the event's handler list (those of its own class, or of the parent whose list it
     * shares) that take it, LOWEST priority first, in registration order within a priority.
     */
    @Override
    public void callEvent(Event event) {
        // No check is made of the calling thread. Bukkit rejects a synchronous event fired off the
        // main thread and an asynchronous one fired on it.
        List<Registration> targets = new ArrayList<Registration>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                if (r.eventType.isInstance(event) && handlerList(r.eventType) == handlerList(event.getClass())) {
                    targets.add(r);
                }
            }
        }
        Collections.sort(targets, new Comparator<Registration>() {
            @Override
            public int compare(Registration a, Registration b) {
                return a.priority.compareTo(b.priority);
            }
        });
        for (Registration r : targets) {
            if (!r.plugin.isEnabled()) {
                continue;
            }
            if (r.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException e) {
                Logs.severe(server.getLogger(), "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + r.plugin.getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                Logs.severe(server.getLogger(), "Could not pass event " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
