// Stand-in server (stubs/, see README): the outgoing plug-in message channels each plug-in registered.
package standin;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;

final class StandInMessenger implements Messenger {
    private final Map<Plugin, Set<String>> outgoing = new HashMap<Plugin, Set<String>>();

    @Override
    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        Set<String> set = outgoing.get(plugin);
        if (set == null) {
            set = new LinkedHashSet<String>();
            outgoing.put(plugin, set);
        }
        set.add(channel);
    }

    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        Set<String> set = outgoing.get(plugin);
        return set != null && set.contains(channel);
    }

    synchronized void unregisterAll(Plugin plugin) {
        outgoing.remove(plugin);
    }
}
