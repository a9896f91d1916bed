/*
 * Seeds config.yml or players.yml before start, runs the plug-in through server commands and reads
 * players.yml back to check how stats are saved and loaded. players() reloads the file on each
 * call, so every check sees what is on disk at that moment. The first test follows one player's
 * coins through each save path in turn: quit, the saving task, then stop. The second seeds two
 * players, runs Fixtures.quickRound and stop, and checks that both are written back in the
 * expected form.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// Stats in players.yml, and the format rules of their saving and loading.
class StatsFileTest {

    @TempDir
    File folder;

    private YamlConfiguration players() {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/HideAndSeek/players.yml"));
    }

    // Saved on quit, by the saving task and on stop, keyed by UUID; loaded back on the next connect.
    @Test
    void savedOnQuitByTaskAndOnStopThenLoaded() throws Exception {
        // The saving task runs every minute, so "wait 60" below reaches one save.
        Fixtures.dataFile(folder, "config.yml", "Saving-Task:", "  Enabled: true", "  Save-Every-Minutes: 1");
        // Steve gets 50 coins and 60 Exp; the disconnect is what writes them, since the checks
        // come before any wait for the task.
        TestServer server = TestServer.start(folder).run("tick 20", "connect Steve", "tick 1", "has coins add Steve 50",
                "has exp add Steve 60", "disconnect Steve", "tick 1");
        // With use-UUID not set, entries are keyed by UUID, taken from the offline player because
        // Steve has left.
        String key = "Players." + server.server().getOfflinePlayer("Steve").getUniqueId();
        assertEquals(50, players().getInt(key + ".coins"));
        assertEquals(60, players().getInt(key + ".Exp"));
        assertEquals("Steve", players().getString(key + ".Name"));

        // Reconnecting loads the file back: 50 coins, and 60 Exp gives the rank Starter.
        server.run("connect Steve", "tick 1", "has stats Steve");
        assertTrue(server.received("console", "Coins: 50"));
        assertTrue(server.received("console", "Rank: Starter"));
        // Five more coins make 55 while Steve stays online, so only the saving task can write them
        // before stop.
        server.run("has coins add Steve 5", "wait 60", "tick 2");
        assertTrue(server.received("console", "Players stats have been saved!"));
        assertEquals(55, players().getInt(key + ".coins"));
        // The last coin, for 56, reaches the file only through the save on stop.
        server.run("has coins add Steve 1", "stop");
        assertEquals(56, players().getInt(key + ".coins"));
    }

    // Play time "dD-hH-mM-sS" grows by the seconds played and carries over; special blocks "MATERIAL:data" and
    // perk names (any case, unknown ones skipped) are joined by ", " or stand alone; owned blocks leave the
    // player's shop; the trail slot comes back (one that holds no effect is skipped); with use-UUID off entries are
    // keyed by name.
    @Test
    void formatRules() throws Exception {
        // With use-UUID off, Steve and Alex are keyed by name, which the seeded entries below
        // match.
        Fixtures.dataFile(folder, "config.yml", "use-UUID: false");
        // Steve's playTime is one second short of a day and his Perks hold an unknown name and
        // mixed case; Alex has one special block, one perk and trail 53.
        Fixtures.dataFile(folder, "players.yml", "Players:",
                "  Steve:", "    Name: Steve", "    hiderChance: 100", "    playTime: 0D-23H-59M-59S", "    Exp: 160",
                "    Special-Blocks: 'DIAMOND_BLOCK:0, BOOKSHELF:0'", "    Perks: 'SEEKER_SPEED, nope, throwable_tnt'",
                "    trail: 3",
                "  Alex:", "    Name: Alex", "    hiderChance: 100", "    playTime: 1D-2H-3M-4S", "    Special-Blocks: 'GOLD_BLOCK:0'",
                "    Perks: Insta_Solid", "    trail: 53");
        TestServer server = Fixtures.quickRound(Fixtures.arena(folder).run("op Steve"));
        PlayerData steve = HideAndSeekAPI.getPlayerData(server.player("Steve"));
        // "nope" is dropped and the other two load despite their case.
        assertEquals(Arrays.asList(Perk.SeekerSpeed, Perk.ThrowableTNT), steve.perks);
        assertEquals(Arrays.asList(Perk.InstaSolid), HideAndSeekAPI.getPlayerData(server.player("Alex")).perks);
        // Collects the material names of the shop's filled slots.
        List<String> shop = new ArrayList<>();
        for (ItemStack item : steve.specialBlocksShop.getContents())
            if (item != null)
                shop.add(item.getType().name());
        // Steve's owned blocks are gone from his shop; EMERALD_BLOCK stays, and GOLD_BLOCK, owned
        // only by Alex, still shows for Steve.
        assertFalse(shop.contains("DIAMOND_BLOCK") || shop.contains("BOOKSHELF"));
        assertTrue(shop.contains("EMERALD_BLOCK") && shop.contains("GOLD_BLOCK"));
        // Exp 160 puts Steve at Pro.
        assertEquals("Pro", steve.rank.name);
        assertTrue(steve.selectedTrail != null);

        server.run("stop");
        YamlConfiguration players = players();
        // 59S plus any seconds played carries through minutes and hours into 1D-0H-0M; only that
        // prefix is checked, and the failure message is the saved value.
        assertTrue(players.getString("Players.Steve.playTime").startsWith("1D-0H-0M-"), players.getString("Players.Steve.playTime"));
        // 3M must not roll over, so Alex's 4S plus the seconds played stays under a minute.
        assertTrue(players.getString("Players.Alex.playTime").startsWith("1D-2H-3M-"));
        assertEquals("DIAMOND_BLOCK:0, BOOKSHELF:0", players.getString("Players.Steve.Special-Blocks"));
        // Perks are written lower-case, in load order, without "nope".
        assertEquals("seeker_speed, throwable_tnt", players.getString("Players.Steve.Perks"));
        assertEquals(3, players.getInt("Players.Steve.trail"));
        assertEquals("GOLD_BLOCK:0", players.getString("Players.Alex.Special-Blocks"));
        assertEquals("insta_solid", players.getString("Players.Alex.Perks"));
        // Alex's trail 53 held no effect, so it was skipped and is saved as -1.
        assertEquals(-1, players.getInt("Players.Alex.trail"));
        // The one round counts as one game played for Alex.
        assertEquals(1, players.getInt("Players.Alex.gamesPlayed"));
    }
}
