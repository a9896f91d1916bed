// Stand-in server (stubs/, see README): the entry for tests: a server in a folder with the plug-in found on the
// classpath (its plugin.yml), console lines in, what each player and the console were sent out.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class TestServer implements AutoCloseable {
    private final StandInServer server;
    private final ConsoleLines console;
    private final ByteArrayOutputStream output;
    private final JavaPlugin plugin;
    private boolean stopped;

    private TestServer(File folder, String... with) throws Exception {
        output = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(new TeeStream(output, System.out), true, "UTF-8");
        server = new StandInServer(folder, both);
        console = new ConsoleLines(server);
        List<Plugin> plugins = new ArrayList<Plugin>();
        for (String name : with) {
            plugins.add(StandInPlugins.load(server, name));
        }
        plugin = PluginLoading.loadFromClasspath(server, Thread.currentThread().getContextClassLoader());
        plugins.add(plugin);
        for (Plugin p : plugins) {
            server.pluginManager.enablePlugin(p);
        }
    }

    /** Starts a server in the folder, with the named stand-in plug-ins, and enables the plug-in on the classpath. */
    public static TestServer start(File folder, String... with) throws Exception {
        return new TestServer(folder, with);
    }

    /** Runs console lines (the console vocabulary; anything else is a console command); "stop" stops the server. */
    public TestServer run(String... lines) {
        for (String line : lines) {
            if (stopped) {
                throw new IllegalStateException("The server is stopped");
            }
            server.print("> " + line);
            if (!console.run(line)) {
                stop();
            }
        }
        return this;
    }

    /** Everything sent to the player (by name) or to "console", colour codes kept. */
    public List<String> messages(String receiver) {
        return server.received(receiver);
    }

    /** The same without colour codes. */
    public List<String> plainMessages(String receiver) {
        List<String> plain = new ArrayList<String>();
        for (String m : server.received(receiver)) {
            plain.add(ChatColor.stripColor(m));
        }
        return plain;
    }

    /** True when some message to the receiver, without colour codes, contains the text. */
    public boolean received(String receiver, String text) {
        for (String m : plainMessages(receiver)) {
            if (m.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the messages kept so far (output stays). */
    public void clearMessages() {
        server.clearReceived();
    }

    /** All that was printed (console lines echoed with "> "). */
    public String output() {
        try {
            return output.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An online player, to look at its state (inventory, titles, sounds, plugin messages...). */
    public StandInPlayer player(String name) {
        return server.online(name);
    }

    public StandInServer server() {
        return server;
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    /** Disables the plug-ins (onDisable) and releases the server. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.shutdown();
        }
    }

    @Override
    public void close() {
        stop();
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final List<java.io.OutputStream> targets;

        TeeStream(java.io.OutputStream... targets) {
            this.targets = Arrays.asList(targets);
        }

        @Override
        public void write(int b) throws java.io.IOException {
            for (java.io.OutputStream t : targets) {
                t.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws java.io.IOException {
            for (java.io.OutputStream t : targets) {
                t.write(b, off, len);
            }
        }
    }
}
