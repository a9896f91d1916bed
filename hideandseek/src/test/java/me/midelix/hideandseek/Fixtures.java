package me.midelix.hideandseek;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

import me.midelix.hideandseek.utils.Utils;
import standin.TestServer;

// Shared set-up: a server with the plug-in and a built, enabled arena a1 (1 seeker, 1 min hider,
// max 4 players), made through the plug-in's own commands and editor.
final class Fixtures {

    private Fixtures() {
    }

    /** Starts a server (with the named stand-in plug-ins) and sets up arena a1 as the op "Admin". */
    static TestServer arena(File folder, String... with) throws Exception {
        // The spawns are 20 blocks apart on z 0, and Admin is moved to z -20, away from all of
        // them, before editing. The editor clicks 40 and 43 finish the arena.
        return TestServer.start(folder, with).run("tick 20", "has create a1 1 1 4", "connect Admin", "op Admin",
                "tp Admin 0 64 0", "as Admin has setlocation a1 lobby",
                "tp Admin 20 64 0", "as Admin has setlocation a1 hiders",
                "tp Admin 40 64 0", "as Admin has setlocation a1 seekerswaiting",
                "tp Admin 60 64 0", "as Admin has setlocation a1 seekersplaying",
                "tp Admin 0 64 -20", "as Admin has edit a1", "click Admin 40", "click Admin 43");
    }

    /** One of the plug-in's files in its data folder, as it is on disk now. */
    static YamlConfiguration file(File folder, String name) {
        // A file that does not exist yet loads as an empty configuration.
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/HideAndSeek/" + name));
    }

    /** Players P1, P2, P3 join a1 (the countdown starts at the second). */
    static final String[] JOIN = {"as P1 has join a1", "as P2 has join a1", "as P3 has join a1"};

    /**
     * Arena a1 for whole rounds: lobby 5 s, game 60 s, hider items after 10 s, solid after 2 s, time warnings every
     * 20 s, powerups every 20 s at a point beside the hiders' spawn, hiders SPEED and seekers JUMP; seekers released
     * after 3 s, coins every 15 s, a countdown and a start command that pay Admin, winners get 1000 coins and
     * losers 2000. P1, P2, P3 are online, not joined.
     * The plug-in's random numbers are seeded so that runs repeat.
     */
    static TestServer round(File folder, String... with) throws Exception {
        // The powerup point at x 21 is one block from the hiders' spawn at x 20.
        TestServer server = arena(folder, with).run("tp Admin 21 64 0", "as Admin has powerup add a1", "tp Admin 0 64 -20");
        File data = new File(folder, "plugins/HideAndSeek");
        YamlConfiguration arenas = file(folder, "arenas.yml");
        String[] keys = {"lobbyTime", "gameTime", "give_hider_items_after", "hiders_become_solid_after",
                "warn_about_time_every", "powerups_spawn_every"};
        // Each value belongs to the key at the same index, so the two arrays must stay the same
        // length.
        int[] values = {5, 60, 10, 2, 20, 20};
        for (int i = 0; i < keys.length; i++)
            arenas.set("Arenas.a1." + keys[i], values[i]);
        arenas.set("Arenas.a1.effects.hiders", java.util.Arrays.asList("SPEED : 60 : 1"));
        arenas.set("Arenas.a1.effects.seekers", java.util.Arrays.asList("JUMP : 60 : 2"));
        // The files are written straight to disk and take effect only after the "has reload"
        // below.
        arenas.save(new File(data, "arenas.yml"));
        YamlConfiguration config = file(folder, "config.yml");
        config.set("Seekers-Initial-Spawn-Delay", 3);
        config.set("Coins-Timer.Give-Coins-Every-In-Seconds", 15);
        config.set("Executed-Commands.Arena-Countdown", java.util.Arrays.asList("has coins add Admin %seconds%"));
        config.set("Executed-Commands.Arena-Start", java.util.Arrays.asList("has coins add Admin 100"));
        config.set("Commands-Executed-On-Winners", java.util.Arrays.asList("has coins add %player% 1000"));
        config.set("Commands-Executed-On-Losers", java.util.Arrays.asList("has coins add %player% 2000"));
        config.save(new File(data, "config.yml"));
        // Utils.random is shared by every test in the JVM, so it is seeded again each time a round
        // is built.
        Utils.random.setSeed(7);
        return server.run("has reload", "tick 20", "connect P1", "connect P2", "connect P3", "tick");
    }

    /** What the console's `show NAME` prints now. */
    static String show(TestServer server, String name) {
        // Only the output printed after this point is returned.
        int from = server.output().length();
        return server.run("show " + name).output().substring(from);
    }

    /** The plug-in's record of a player (stats, coins, arena). */
    static PlayerData data(TestServer server, String name) {
        // playerData is keyed by player name.
        return ((HideAndSeek) server.plugin()).playerData.get(name);
    }

    /** Writes a file into the plug-in's data folder before the server starts (e.g. settings in config.yml). */
    static void dataFile(File folder, String name, String... lines) throws java.io.IOException {
        // Files.write replaces the whole file, so settings not in these lines are gone.
        File file = new File(folder, "plugins/HideAndSeek/" + name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), java.util.Arrays.asList(lines));
    }

    /** On a server from arena(): Steve and Alex join a1, the round is forced to start, lasts a real second, and
     *  ends when Steve (the only hider, or the only seeker) leaves; then the ending time runs out. */
    static TestServer quickRound(TestServer server) throws InterruptedException {
        server.run("connect Steve", "connect Alex", "tick 1", "as Steve has join a1", "as Alex has join a1",
                "has start a1", "tick 5");
        // A real sleep of 1100 ms, so the round lasts more than a full second on the wall clock.
        Thread.sleep(1100);
        // Steve's leaving ends the round; the 11 seconds let the ending run out.
        return server.run("as Steve has leave", "wait 11");
    }
}
