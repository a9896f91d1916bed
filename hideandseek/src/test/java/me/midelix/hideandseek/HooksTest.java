package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// The other plug-ins' hooks (Vault, PlaceholderAPI, TitleManager), the API for other plug-ins, the
// update check and the general notifications.
class HooksTest {

    @TempDir
    File folder;

    /**
     * It counts messages that contain the text, not exact matches.
     */
    private static int count(TestServer server, String receiver, String text) {
        int n = 0;
        for (String m : server.plainMessages(receiver))
            if (m.contains(text))
                n++;
        return n;
    }

    // With Vault and use-Vault the economy keeps the coins (has coins, a shop purchase, has stats);
    // without Vault the plug-in says so and keeps them itself.
    @Test
    void vaultEconomyKeepsCoins() throws Exception {
        // The config file has this single line; every other setting is at its default.
        Fixtures.dataFile(folder, "config.yml", "use-Vault: true");
        TestServer server = Fixtures.arena(folder, "Vault").run("connect Steve", "tick 1", "money Steve 500",
                "has coins add Steve 50", "as Steve has join a1", "hold Steve 0", "use Steve", "click Steve 0",
                "click Steve 8", "money Steve", "has stats Steve");
        // 500 money plus the 50 coins, less the 300 the shop purchase cost, leaves 250.
        assertTrue(server.output().contains("money Steve: 250"));
        assertTrue(server.received("console", "Coins: 250"));
        assertTrue(server.received("console", "Hider chance: 150%"));
        assertFalse(server.received("console", "attempted using vault"));
        server.stop();

        // A fresh folder without the Vault plug-in, with the same setting.
        File other = new File(folder, "novault");
        Fixtures.dataFile(other, "config.yml", "use-Vault: true");
        server = TestServer.start(other).run("tick 20", "connect Steve", "tick 1", "has coins add Steve 50", "has stats Steve", "stop");
        assertTrue(server.received("console", "The plugin attempted using vault, but couldn't"));
        assertTrue(server.received("console", "Coins: 50"));
    }

    // The expansion registers and answers for players and arenas; unknown identifiers stay as they are.
    @Test
    void placeholders() throws Exception {
        TestServer server = Fixtures.arena(folder, "PlaceholderAPI").run("connect Steve", "tick 1", "has coins add Steve 7",
                "as Steve has join a1", "papi Steve %hideandseek_coins%/%hideandseek_wins%/%hideandseek_rank%/"
                        + "%hideandseek_next_rank_name%/%hideandseek_players_count%/%hideandseek_arena_players_a1%/"
                        + "%hideandseek_arena_max_players_a1%/%hideandseek_arena_status_A1%/%hideandseek_arena_status_zz%/"
                        + "%hideandseek_nope%");
        assertTrue(server.received("console", "Found PlaceholderAPI, Hooked: true"));
        // The arena status lookup ignores case (A1 gives Waiting). An unknown arena gives NoArena,
        // and an unknown identifier is left as it was.
        assertTrue(server.output().contains("papi: 7/0/Newbie/Starter/1/1/4/Waiting/NoArena/%hideandseek_nope%"), server.output());
        server.stop();
    }

    // Titles on join, leave, achievement and round end go through TitleManager when present, else to the
    // player's own titles.
    @Test
    void titles() throws Exception {
        // Each server gets its own folder, so data from one does not reach the other.
        TestServer server = Fixtures.quickRound(Fixtures.arena(new File(folder, "tm"), "TitleManager"));
        for (String title : Arrays.asList("Steve: You joined the game!", "Steve: You left the game!",
                "Alex: Achievement unlocked!", "Alex: Game over!"))
            assertTrue(server.output().contains("[TitleManager] title to " + title), title);
        server.stop();

        server = Fixtures.quickRound(Fixtures.arena(new File(folder, "own")));
        assertFalse(server.output().contains("[TitleManager]"));
        // Own titles read "title | subtitle"; the subtitle is empty here.
        assertEquals(Arrays.asList("You joined the game! | ", "You left the game! | "), titles(server.player("Steve")));
        assertTrue(titles(server.player("Alex")).containsAll(Arrays.asList("Achievement unlocked! | ", "Game over! | ")));
        server.stop();
    }

    private static List<String> titles(standin.StandInPlayer player) {
        List<String> plain = new ArrayList<>();
        for (String title : player.titles)
            plain.add(ChatColor.stripColor(title));
        return plain;
    }

    // Top players by wins (live data before stored data), padded with placeholders; getPlayerData is the live data.
    @Test
    void api() throws Exception {
        // With use-UUID off, players.yml is keyed by name, as written below.
        Fixtures.dataFile(folder, "config.yml", "use-UUID: false");
        Fixtures.dataFile(folder, "players.yml", "Players:", "  Steve:", "    Name: Steve", "    wins: 3",
                "    playTime: 0D-0H-0M-0S", "  Bob:", "    Name: Bob", "    wins: 5", "    playTime: 0D-0H-0M-0S");
        TestServer server = TestServer.start(folder).run("tick 20", "connect Steve", "tick 1");
        // Only two players exist, so the third place is padded with NO_PLAYER2=0.
        assertEquals("[Bob=5, Steve=3, NO_PLAYER2=0]", HideAndSeekAPI.getTopPlayers(3).toString());
        assertEquals("[Bob=5]", HideAndSeekAPI.getTopPlayers(1).toString());
        Player steve = server.player("Steve");
        PlayerData data = HideAndSeekAPI.getPlayerData(steve);
        // It is the same object, not a copy, so later changes show through data.
        assertSame(HideAndSeek.getInstance().playerData.get("Steve"), data);
        server.run("has reset Steve", "has coins add Steve 4");
        assertEquals(0, data.wins);
        assertEquals(4, data.getCoins(steve));
        assertEquals("Bob=5", HideAndSeekAPI.getTopPlayers(3).get(0).toString());
        // Steve's live wins of 0 replace the stored 3.
        assertTrue(HideAndSeekAPI.getTopPlayers(3).toString().contains("Steve=0"));
        server.stop();
    }

    // The general notifications from the configured address go to the console and admins, or their failure
    // is told; the update check reports that it could not be had, at start and for an admin on join.
    @Test
    void notificationsAndUpdateCheck() throws Exception {
        File notes = new File(folder, "notes.txt");
        Files.write(notes.toPath(), Arrays.asList("Maintenance at &a5pm", "", "Second note"));
        // A file: URI, so the notes are read without any network.
        String[] config = {"Check-For-General-Notifications: true", "General-Notifications-URL: '" + notes.toURI() + "'"};
        Fixtures.dataFile(folder, "config.yml", config);
        TestServer server = TestServer.start(folder).run("op Admin", "connect Admin", "connect Steve", "tick 1");
        for (String receiver : Arrays.asList("console", "Admin")) {
            assertTrue(server.received(receiver, "Notification: Maintenance at 5pm"));
            assertTrue(server.received(receiver, "Notification: Second note"));
        }
        assertFalse(server.received("Steve", "Notification"));
        // Exactly two, so neither the start nor Admin's join reports the failure twice.
        assertEquals(2, count(server, "console", "Couldn't check for an available update"));
        server.stop();

        // The notes file is deleted, so the configured address no longer resolves for the second
        // server.
        notes.delete();
        File other = new File(folder, "gone");
        Fixtures.dataFile(other, "config.yml", config);
        server = TestServer.start(other).run("tick 1", "stop");
        assertTrue(server.received("console", "Couldn't check for general notifications"));
    }
}
