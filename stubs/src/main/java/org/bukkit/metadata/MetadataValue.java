// Stand-in for the server API's MetadataValue (stubs/, see README): a value a plug-in attached to an entity under a key.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Plugin getOwningPlugin();
}
