// Stand-in server (stubs/, see README): what a JavaPlugin's constructor picks up from the loader creating it.
package standin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginInit {
    private static final ThreadLocal<PluginInit> PENDING = new ThreadLocal<PluginInit>();

    public final Server server;
    public final PluginDescriptionFile description;
    public final File dataFolder;
    public final ClassLoader classLoader;
    public final Logger logger;

    PluginInit(Server server, PluginDescriptionFile description, File dataFolder,
            ClassLoader classLoader, Logger logger) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        this.logger = logger;
    }

    void offer() {
        PENDING.set(this);
    }

    public static PluginInit take() {
        PluginInit init = PENDING.get();
        PENDING.remove();
        return init;
    }
}
