// Stand-in for the server API's Messenger (stubs/, see README): the plug-in message channels plug-ins registered.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {
    void registerOutgoingPluginChannel(Plugin plugin, String channel);

}
