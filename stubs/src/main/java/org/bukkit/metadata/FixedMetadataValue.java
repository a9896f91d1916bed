// Stand-in for the server API's FixedMetadataValue (stubs/, see README): a metadata value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        if (owningPlugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        this.owner = owningPlugin;
        this.value = value;
    }

    @Override
    public Plugin getOwningPlugin() {
        return owner;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
