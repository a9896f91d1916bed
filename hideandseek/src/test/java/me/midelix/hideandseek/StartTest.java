/*
 * Starts a server rooted in a fresh temporary folder, drives it with text commands such as "tick",
 * "connect", "has …" and "stop", then checks console output, the files under plugins/HideAndSeek
 * and the players' state. Nothing is written before enable in the first test, so it sees the
 * default files. The last test builds its arena through Fixtures and runs a game that is under way
 * when stop arrives.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// Enable writes the data folder and loads the arenas; stop saves stats, restores players in
// games and disables.
class StartTest {

    /**
     * A new empty folder for each test method, used as the server's root, so files written by one
     * test never reach another.
     */
    @TempDir
    File folder;

    @Test
    void enableWritesFilesAndStopSavesStats() throws Exception {
        // Twenty ticks run before any check, so the log also holds output from work the plug-in
        // delays by up to that many ticks after enable.
        TestServer server = TestServer.start(folder).run("tick 20");
        assertTrue(server.received("console", "has been enabled (v1.0)"));
        // No arenas.yml is written beforehand, so the count is 0.
        assertTrue(server.received("console", "Loaded 0 arena(s)!"));
        File data = new File(folder, "plugins/HideAndSeek");
        // Each of these ten files must exist as a regular file; the file name is the failure
        // message.
        for (String file : Arrays.asList("config.yml", "messages.yml", "items.yml", "powerups.yml", "achievements.yml",
                "trails_blacklist.yml", "arenas.yml", "signs.yml", "players.yml", "ranks.yml"))
            assertTrue(new File(data, file).isFile(), file);
        YamlConfiguration ranks = YamlConfiguration.loadConfiguration(new File(data, "ranks.yml"));
        // getKeys(false) keeps file order, so the default ranks.yml must list exactly these nine
        // ranks in this order.
        assertEquals(Arrays.asList("Newbie", "Starter", "Pro", "Skilled", "Master", "Ultimate", "Legend", "Immortal", "God"),
                Arrays.asList(ranks.getConfigurationSection("Ranks").getKeys(false).toArray()));
        assertEquals(4000, ranks.getInt("Ranks.God.Required-Exp"));

        // Steve is still connected when stop runs, so his 7 coins can reach players.yml only
        // through the save on stop.
        server.run("connect Steve", "has coins add Steve 7", "stop");
        assertTrue(server.received("console", "has been disabled (v1.0)"));
        YamlConfiguration players = YamlConfiguration.loadConfiguration(new File(data, "players.yml"));
        // The first key under Players is Steve's, whatever it is keyed by; if the section is
        // absent, key is null and the lookup reads Players.null.coins, giving 0 and a failed check
        // instead of a NullPointerException.
        String key = players.getConfigurationSection("Players") == null ? null : players.getConfigurationSection("Players").getKeys(false).iterator().next();
        assertEquals(7, players.getInt("Players." + key + ".coins"));
    }

    // An arena whose world is missing is skipped; the arenas after it still load.
    @Test
    void arenaWithAMissingWorldIsSkipped() throws Exception {
        // The first arena's lobby names a world "nowhere" that this server does not have; a2 comes
        // after it, so a count of 1 shows loading went on past the failure.
        Fixtures.dataFile(folder, "arenas.yml", "Arenas:", "  gone:", "    Locations:", "      lobby:",
                "        world: nowhere", "  a2:", "    maxPlayers: 4");
        TestServer server = TestServer.start(folder).run("tick 20");
        assertTrue(server.received("console", "Couldn't load the arena world! the arena will not be loaded!"));
        assertTrue(server.received("console", "Loaded 1 arena(s)!"));
        server.stop();
    }

    @Test
    void stopRestoresPlayersInGames() throws Exception {
        // Steve stands at x 5 with 3 diamonds before joining a1; the join moves him to x 0 and
        // takes his inventory, as the next two checks show.
        TestServer server = Fixtures.arena(folder).run("connect Steve", "tp Steve 5 64 5", "give Steve DIAMOND 3",
                "as Steve has join a1");
        Player steve = server.player("Steve");
        assertEquals(0, steve.getLocation().getBlockX());
        assertFalse(steve.getInventory().contains(Material.DIAMOND));
        // Bob joins a1 after the game has started, which puts him in spectator mode; he stood at x
        // 9 before joining.
        server.run("connect Alex", "as Alex has join a1", "has start a1", "tick 5", "connect Bob", "tp Bob 9 64 9",
                "as Bob has join a1", "tick 5");
        Player bob = server.player("Bob");
        assertEquals(GameMode.SPECTATOR, bob.getGameMode());
        // All three are still in a1 when stop runs, so the checks below rest only on what stop
        // does for players in a game.
        server.run("stop");
        assertEquals(5, steve.getLocation().getBlockX());
        assertTrue(steve.getInventory().contains(Material.DIAMOND));
        // a spectator gets back what leaving gives back, and the plug-in still disables
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
        assertEquals(9, bob.getLocation().getBlockX());
        assertTrue(bob.getHealth() > 0);
        assertTrue(server.received("console", "has been disabled"));
    }
}
