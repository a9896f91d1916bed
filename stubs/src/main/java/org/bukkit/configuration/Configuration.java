// Stand-in for the server API's Configuration (stubs/, see README): a root section with a defaults configuration behind it.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
