/*
 * Creates [Has] signs with "sign <player> x y z" and four |-separated lines, then clicks them with
 * useblock and breaks them. The checks read the sign text, the glass block behind a join sign,
 * signs.yml, chat and console output. Every sign stands at y=64, z=5, so the helpers take only x.
 * A server with arena a1 and players P and Q is built before each test and stopped after it.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.midelix.hideandseek.managers.FilesManager;
import standin.TestServer;

// [Has] signs made, clicked and broken by players; the top signs' updater.
class SignsTest {

    @TempDir
    File folder;
    TestServer t;

    @BeforeEach
    void start() throws Exception {
        t = Fixtures.arena(folder).run("connect P", "connect Q", "tick 2");
    }

    @AfterEach
    void stop() {
        t.stop();
    }

    static Block block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z);
    }

    static String line(int x, int n) {
        // Reads line n of the sign at (x, 64, 5) without colours.
        return ChatColor.stripColor(((Sign) block(x, 64, 5).getState()).getLine(n));
    }

    @Test
    void j32JoinSignFollowsTheArena() {
        t.run("sign Admin 6 64 5 [Has]|join|a1|");
        // The sign faces north, so the block behind it is south of it.
        assertEquals("a1 Waiting 0/4", line(6, 1) + " " + line(6, 2) + " " + line(6, 3));
        // The glass behind a join sign is lime while waiting, yellow while starting and red in
        // game.
        assertEquals(Material.LIME_STAINED_GLASS, block(6, 64, 6).getType());
        t.run("useblock P 6 64 5");
        assertTrue(t.received("P", "You joined a1."));
        assertEquals("1/4", line(6, 3));
        t.run("as Q has join a1");
        assertEquals("Starting", line(6, 2));
        assertEquals(Material.YELLOW_STAINED_GLASS, block(6, 64, 6).getType());
        t.run("wait 31");
        assertEquals("In game 2/4", line(6, 2) + " " + line(6, 3));
        assertEquals(Material.RED_STAINED_GLASS, block(6, 64, 6).getType());
        t.run("break Admin 6 64 5");
        // Breaking the join sign removes its entry from signs.yml.
        assertFalse(FilesManager.getInstance().getConfig("signs.yml").contains("Signs.Join.a1"));
    }

    // The other kinds run their action; making, clicking and breaking refusals.
    @Test
    void j32SignKindsAndRefusals() throws Exception {
        // P lacks permission to make a sign, an unknown kind shows "Wrong", and a second join sign
        // for a1 is refused.
        t.run("connect R", "connect S", "tick 2", "sign P 5 64 5 [Has]|stats||", "sign Admin 7 64 5 [Has]|foo||",
                "sign Admin 6 64 5 [Has]|join|a1|", "sign Admin 8 64 5 [Has]|join|a1|");
        assertTrue(t.received("P", "You do not have permission to do that."));
        assertEquals("Wrong", line(7, 1));
        assertTrue(t.received("Admin", "You may not have more than 1 join sign per arena!"));
        // The first sign is kept: the second comma-separated field stored for it is its x, 6.
        assertEquals("6", FilesManager.getInstance().getConfig("signs.yml").getString("Signs.Join.a1").split(", ")[1]);
        String[] kinds = {"stats", "leave", "autojoin", "shop"};
        for (int i = 0; i < kinds.length; i++) {
            // Places stats at x=12, leave at 13, autojoin at 14 and shop at 15.
            t.run("sign Admin " + (12 + i) + " 64 5 [Has]|" + kinds[i] + "||");
        }
        // P's join is refused because P holds stone, Q's shop sign is refused outside a game, R's
        // sign shows stats and S's autojoin joins a1.
        t.run("give P STONE", "useblock P 6 64 5", "useblock Q 15 64 5", "useblock R 12 64 5", "useblock S 14 64 5");
        assertTrue(t.received("P", "Your hand must be empty to use this sign."));
        assertTrue(t.received("Q", "You are not in a game."));
        assertTrue(t.received("R", "Hiders killed: 0"));
        assertTrue(t.received("S", "You joined a1."));
        t.clearMessages();
        // Used right after the autojoin sign, the leave sign is held back by a 3-second cooldown.
        t.run("useblock S 13 64 5");
        assertTrue(t.received("S", "Please wait 3.0 seconds."));
        assertFalse(t.received("S", "You left the game."));
        // The cooldown counts the wall clock.
        Thread.sleep(3100);
        t.run("useblock S 15 64 5");
        assertEquals("Shop", ChatColor.stripColor(t.player("S").getOpenInventory().getTitle()));
        // Holding slot 1, P can use the leave sign. Q may not break a sign, so the block stays,
        // until Admin breaks it.
        t.run("as P has join a1", "hold P 1", "useblock P 13 64 5", "break Q 12 64 5");
        assertTrue(t.received("P", "You left the game."));
        assertTrue(t.received("Q", "You do not have permission to do that."));
        assertEquals(Material.OAK_SIGN, block(12, 64, 5).getType());
        t.run("break Admin 12 64 5");
        assertEquals(Material.AIR, block(12, 64, 5).getType());
    }

    @Test
    void j33TopSignsAndSkulls() {
        // The two players play a round through its countdown and time limit, so exactly one of
        // them earns a win.
        t.run("as P has join a1", "as Q has join a1", "wait 31", "wait 311");
        String winner = HideAndSeekAPI.getPlayerData(t.player("P")).wins == 1 ? "P" : "Q";
        String second = winner.equals("P") ? "Q" : "P";
        // signs made after a reload are filled by the next update; a place with no player gets the question mark
        t.run("place Admin 20 65 5 PLAYER_HEAD", "place Admin 24 65 5 PLAYER_HEAD", "place Admin 28 65 5 PLAYER_HEAD",
                "sign Admin 20 64 5 [Has]|top|1|", "has reload", "tick 20", "sign Admin 24 64 5 [Has]|top|2|",
                "sign Admin 28 64 5 [Has]|top|3|", "has list");
        assertTrue(t.received("console", "Updater running: true"));
        // The next updater run fills all three signs.
        t.run("wait 300", "tick 2");
        assertEquals(winner + " (1)", line(20, 2) + " " + line(20, 3));
        // Ranks 2 and 3 both have 0 wins, so their order is open and the two signs are compared as
        // a set. The empty place shows NO_PLAYER2.
        assertEquals(new HashSet<String>(Arrays.asList(second + " (0)", "NO_PLAYER2 (0)")),
                new HashSet<String>(Arrays.asList(line(24, 2) + " " + line(24, 3), line(28, 2) + " " + line(28, 3))));
        t.run("block 20 65 5", "block 24 65 5", "block 28 65 5");
        // The heads take the ranked players' skins and MHF_Question for the empty place.
        assertTrue(t.output().contains("PLAYER_HEAD owner " + winner + "\n")
                && t.output().contains("PLAYER_HEAD owner " + second + "\n")
                && t.output().contains("PLAYER_HEAD owner MHF_Question\n"));
        t.run("break Admin 20 64 5", "break Admin 24 64 5");
        // The updater keeps running while any top sign remains and stops only when the last one is
        // broken.
        assertFalse(t.received("Admin", "The sign updater has been stopped"));
        t.run("break Admin 28 64 5", "has list");
        assertTrue(t.received("Admin", "The sign updater has been stopped"));
        assertTrue(t.received("console", "Updater running: false"));
    }
}
