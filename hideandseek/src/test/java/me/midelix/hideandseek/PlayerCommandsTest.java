/*
 * Checks the player-level /has commands on a running server. These cover the global lobby's save
 * and teleport, edit mode letting a player in a game build, the silent test subcommand, and the
 * coins, exp, modifier, stats and reset commands. Tests build arena a1 through Fixtures or a bare
 * server with Steve through withSteve, and keep it in the field for the after-each hook to stop.
 * Assertions read chat lines, block types in the world and the YAML files the plug-in writes.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// The global lobby, edit mode, the test command and the commands on a player's stats.
class PlayerCommandsTest {

    @TempDir
    File folder;
    /**
     * Assigned inside each test so that the after-each hook stops whichever server that test
     * built.
     */
    TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** A server with Steve online and his stats loaded. */
    private TestServer withSteve() throws Exception {
        // Assigning the field as well as returning it lets a test chain further runs while stop()
        // still finds the server.
        return server = TestServer.start(folder).run("tick 20", "connect Steve", "tick");
    }

    @Test
    void globalLobbyIsSavedAndTeleportsThere() throws Exception {
        // Steve's first lobby call comes before any global lobby exists and is refused; Admin then
        // sets it at block 7, 64, 9 and Steve's second call lands there.
        server = Fixtures.arena(folder).run("connect Steve", "as Steve has lobby", "tp Admin 7 64 9",
                "as Admin has setgloballobby", "as Steve has lobby");
        assertTrue(server.received("Steve", "The global lobby has not been set."));
        assertTrue(server.received("Admin", "You have set the global lobby location to 7, 64, 9"));
        // Saved as the block's centre, so x 7 is stored as 7.5.
        assertEquals(7.5, Fixtures.file(folder, "config.yml").getDouble("Global-Lobby.x"));
        Location at = server.player("Steve").getLocation();
        assertEquals(Arrays.asList(7, 64, 9), Arrays.asList(at.getBlockX(), at.getBlockY(), at.getBlockZ()));

        // Joining a1 puts Steve in a game, where the lobby command is refused.
        server.run("tick", "as Steve has join a1", "as Steve has lobby");
        assertTrue(server.received("Steve", "You cannot do that while in a game."));

        // after a restart the lobby is where the file has it: the block's centre, one up
        server.stop();
        // A new server on the same folder reads the lobby back from config.yml; Steve is not in a
        // game there, so the call goes through.
        server = TestServer.start(folder).run("tick 20", "connect Steve", "as Steve has lobby");
        at = server.player("Steve").getLocation();
        // Checked to the half block, unlike the first teleport, which was compared only by block
        // coordinates.
        assertEquals(Arrays.asList(7.5, 65.0, 9.5), Arrays.asList(at.getX(), at.getY(), at.getZ()));
    }

    @Test
    void editModeLetsAPlayerInAGameBreakAndPlace() throws Exception {
        // Without hideandseek.editmode Steve is refused.
        server = Fixtures.arena(folder).run("connect Steve", "connect Alex", "tick", "as Steve has editmode");
        assertTrue(server.received("Steve", "You do not have permission to do that."));
        // Both players are in a1 but only Steve has edit mode, so his break at 1 63 1 and place at
        // 1 64 1 take effect while Alex's at 2 63 2 and 2 64 2 do not.
        server.run("perm Steve hideandseek.editmode", "as Steve has join a1", "as Alex has join a1",
                "as Steve has editmode", "break Steve 1 63 1", "place Steve 1 64 1 STONE",
                "break Alex 2 63 2", "place Alex 2 64 2 STONE");
        assertTrue(server.received("Steve", "You have entered edit mode!"));
        World world = server.server().getWorld("world");
        assertEquals(Material.AIR, world.getBlockAt(1, 63, 1).getType());
        assertEquals(Material.STONE, world.getBlockAt(1, 64, 1).getType());
        assertFalse(world.getBlockAt(2, 63, 2).getType() == Material.AIR);
        assertEquals(Material.AIR, world.getBlockAt(2, 64, 2).getType());

        // A second editmode call turns it off, and Steve, still in the game, can no longer break
        // blocks.
        server.run("as Steve has editmode", "break Steve 3 63 3");
        assertTrue(server.received("Steve", "You have left edit mode!"));
        assertFalse(world.getBlockAt(3, 63, 3).getType() == Material.AIR);

        // Test answers nothing.
        server.clearMessages();
        // Messages are cleared first, so anything either sender received would show in the empty
        // checks below.
        server.run("has test", "as Admin has test");
        assertTrue(server.messages("console").isEmpty());
        assertTrue(server.messages("Admin").isEmpty());
    }

    @Test
    void coinsExpAndModifierChangeTheStatsAndTellBothSides() throws Exception {
        // Coins: 50 − 20 = 30; exp: set to 150, then less 100, gives 50; modifier 3. Each change
        // messages both the console and Steve.
        withSteve().run("has coins add Steve 50", "has coins remove Steve 20", "has exp set Steve 150",
                "has exp remove Steve 100", "has setmodifier Steve 3", "has stats Steve");
        assertTrue(server.received("console", "You have sucessfully modified Steve coins!"));
        assertTrue(server.received("Steve", "Your coins have been changed."));
        assertTrue(server.received("console", "You have sucessfully modified Steve exp!"));
        assertTrue(server.received("Steve", "Your exp has been changed."));
        assertTrue(server.received("console", "You have sucessfully changed Steve coins/exp modifier!"));
        assertTrue(server.received("Steve", "Your coins and exp modifier has been changed."));
        // Lines are compared whole after colour stripping, so the leading " - " must match.
        for (String line : Arrays.asList(" - Coins: 30", " - Exp: 50", " - Rank: Starter", " - Modifier: 3"))
            assertTrue(server.plainMessages("console").contains(line), line);

        // Set replaces the value, so coins read 7; 50 + 4000 exp reaches the rank God.
        server.run("has coins set Steve 7", "has exp add Steve 4000", "has stats Steve");
        assertTrue(server.plainMessages("console").contains(" - Coins: 7"));
        assertTrue(server.plainMessages("console").contains(" - Rank: God"));

        // A non-number amount and an unknown action word share the coins usage line, a missing
        // amount gives the exp usage, a missing modifier its own; a well-formed call on an unknown
        // name reports that the player is not found.
        server.run("has coins add Steve x", "has coins give Steve 1", "has exp add Steve", "has setmodifier Steve",
                "has coins add Nobody 5");
        assertTrue(server.received("console", "Usage: /has coins Add/Remove/Set <Player> <Amount>"));
        assertTrue(server.received("console", "Usage: /has exp Add/Remove/Set <Player> <Amount>"));
        assertTrue(server.received("console", "Usage: /has setmodifier <Player> <Modifier>"));
        assertTrue(server.received("console", "That player could not be found."));
    }

    @Test
    void statsShowsOwnOrNamedPlayersLines() throws Exception {
        // Without a name Steve gets his own stats; the console must name a player, and an unknown
        // name is not found.
        withSteve().run("as Steve has stats", "has stats Nobody", "has stats");
        assertTrue(server.received("Steve", "--------- Steve ---------"));
        assertTrue(server.plainMessages("Steve").contains(" - Rank: Newbie"));
        assertTrue(server.received("console", "That player could not be found."));
        assertTrue(server.received("console", "Usage: /has stats <Player>"));
    }

    @Test
    void resetOnlineStoredAndEveryone() throws Exception {
        // Alex gets coins and disconnects, so when reset he exists only in storage.
        withSteve().run("connect Alex", "tick", "has coins add Steve 50", "has coins add Alex 30", "disconnect Alex", "tick",
                "has reset Steve", "has stats Steve");
        assertTrue(server.received("Steve", "Stats have been reset."));
        assertTrue(server.received("console", "Success! Steve stats has been reset!"));
        assertTrue(server.plainMessages("console").contains(" - Coins: 0"));

        // Lower-case alex still finds the stored player Alex, whose entry then disappears from
        // players.yml; Nobody is not found.
        server.run("has reset alex", "tick", "has reset Nobody", "tick");
        assertTrue(server.received("console", "The player Alex data has been erased!"));
        assertTrue(server.received("console", "That player could not be found."));
        assertFalse(Fixtures.file(folder, "players.yml").getValues(true).containsValue("Alex"));

        // Bob is stored by disconnecting after a change, so reset all has a file entry to remove.
        server.run("connect Bob", "tick", "has coins add Bob 9", "disconnect Bob", "tick");
        assertTrue(Fixtures.file(folder, "players.yml").getValues(true).containsValue("Bob"));
        server.run("has reset all");
        assertTrue(server.received("console", "Everyone stats has been reset!"));
        // Reset all removes the whole Players section, not only its values.
        assertNull(Fixtures.file(folder, "players.yml").get("Players"));
    }
}
