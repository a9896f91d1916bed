// Stand-in server (stubs/, see README): the start command: java -jar stubs-1.0-server.jar [--with A,B] [--dir FOLDER]
// plugin.jar...; then console lines from stdin until EOF or "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        List<String> with = new ArrayList<String>();
        List<File> jars = new ArrayList<File>();
        File dir = new File(".");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--with") && i + 1 < args.length) {
                for (String name : args[++i].split(",")) {
                    if (!name.trim().isEmpty()) {
                        with.add(name.trim());
                    }
                }
            } else if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = new File(args[++i]);
            } else if (args[i].equals("--help") || args[i].equals("-h")) {
                System.out.println("java -jar stubs-1.0-server.jar [--with Vault,PlaceholderAPI,LibsDisguises,iDisguise,TitleManager]"
                        + " [--dir FOLDER] plugin.jar...   then console lines on stdin:\n" + ConsoleLines.HELP);
                return;
            } else {
                jars.add(new File(args[i]));
            }
        }
        StandInServer server = new StandInServer(dir, System.out);
        server.print("Starting stand-in server " + server.getVersion() + " in " + server.getFolder());
        List<Plugin> plugins = new ArrayList<Plugin>();
        for (String name : with) {
            try {
                plugins.add(StandInPlugins.load(server, name));
            } catch (Exception e) {
                server.print("Could not load the stand-in plug-in " + name + ": " + e.getMessage());
            }
        }
        for (File jar : jars) {
            try {
                plugins.add(PluginLoading.loadJar(server, jar));
            } catch (Exception e) {
                Logs.severe(server.getLogger(), "Could not load '" + jar + "'", e);
            }
        }
        for (Plugin p : plugins) {
            server.pluginManager.enablePlugin(p);
        }
        server.print("Done. Type console lines (help for the list), stop to end.");
        boolean echo = System.console() == null;
        ConsoleLines console = new ConsoleLines(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (echo && !line.trim().isEmpty()) {
                server.print("> " + line);
            }
            if (!console.run(line)) {
                break;
            }
        }
        server.print("Stopping the server");
        server.shutdown();
        System.exit(0);
    }
}
