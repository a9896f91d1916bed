/*
 * Tests of BungeeMode, where each player who connects is put straight into one shared lobby. Each
 * test first builds two enabled arenas with bungee off, stops that server, turns BungeeMode on in
 * config.yml, and starts a new server on the same folder. The checks read chat, "show" and "ping"
 * output, and the plugin messages each player was sent.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// Bungee mode: one lobby for everyone who connects, votes, the countdown, rounds and the hub.
class BungeeModeTest {

    @TempDir
    File folder;
    TestServer server;

    /**
     * Unlike the arena tests, the null check lets a test stop its own server and return before
     * this field is set.
     */
    @AfterEach
    void stop() {
        if (server != null)
            server.stop();
    }

    /** Arenas a1 and a2 built with bungee off, then the server started again with BungeeMode on and the given
     *  config values (path, value, ...). */
    private TestServer bungee(Object... values) throws Exception {
        // The four spawns of a2 get x values 0, 20, 40 and 60, all at y 64 and z 100; that is why
        // a later " 64 100 yaw" in "show" output proves a player is in a2.
        TestServer setup = Fixtures.arena(folder).run("has create a2 1 1 4");
        String[] spawns = {"lobby", "hiders", "seekerswaiting", "seekersplaying"};
        for (int i = 0; i < spawns.length; i++)
            setup.run("tp Admin " + 20 * i + " 64 100", "as Admin has setlocation a2 " + spawns[i]);
        // Clicking slot 40 switches a2 out of the disabled state that create leaves it in, slot 43
        // saves, and "stop" ends the setup server before config.yml is changed.
        setup.run("as Admin has edit a2", "click Admin 40", "click Admin 43", "stop");
        edit(folder, "BungeeMode.enabled", true);
        edit(folder, values);
        return server = TestServer.start(folder).run("tick 20");
    }

    /**
     * The values alternate path and value, so an odd count throws on the last path. mkdirs lets
     * this write into a folder that no server has used yet.
     */
    private static void edit(File dir, Object... values) throws Exception {
        File file = new File(dir, "plugins/HideAndSeek/config.yml");
        file.getParentFile().mkdirs();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < values.length; i += 2)
            config.set((String) values[i], values[i + 1]);
        config.save(file);
    }

    /** Runs the console line and returns what was printed from it on (for "show" and "ping"). */
    private String see(String line) {
        server.run(line);
        String out = server.output();
        // lastIndexOf picks the latest echo of the line, so a repeated "show A" returns only its
        // newest output.
        return out.substring(out.lastIndexOf("> " + line));
    }

    @Test
    void lobbyVoteRoundsThenHub() throws Exception {
        // Two games are allowed before the restart step, and the start warning is set to 60
        // seconds so a new lobby countdown can be seen.
        bungee("BungeeMode.amount_of_games_till_restart", 2, "Arena-Starting-Warn-At", Collections.singletonList(60));
        assertTrue(see("ping").contains("motd \"Waiting\""));
        // A holds slot 1, the vote paper, and uses it, then clicks slot 1 of the menu: a vote for
        // a2, so the counts read a1 = 0 and a2 = 1.
        server.run("connect A", "connect B", "hold A 1", "use A", "click A 1");
        String a = see("show A");
        assertTrue(a.contains("1: PAPER x1 \"Vote for a map\"") && a.contains("8: RED_BED"), a);
        assertTrue(a.contains("Players: 2") && a.contains("a1 = 0") && a.contains("a2 = 1"), a);
        assertTrue(a.contains("10: LIME_STAINED_GLASS_PANE"), a);

        // "has start" cuts the countdown short; two waits later the votes lock on a2, and C, who
        // joins after that, is turned away.
        server.run("has start", "wait 2", "connect C");
        assertTrue(server.received("console", "Time was skipped!"));
        assertTrue(server.received("B", "The map a2 was selected!"));
        assertTrue(server.received("C", "That arena is not available right now."));
        server.run("wait 11", "connect D");
        assertTrue(server.received("A", "The game has started!"));
        assertTrue(see("show B").contains(" 64 100 yaw"));
        assertTrue(see("ping").contains("motd \"In game\""));
        // D joins while the game runs and is made a spectator, not refused.
        assertTrue(server.received("D", "You are now spectating."));

        server.run("wait 315"); // time runs out, the ending passes: everyone is back in the lobby
        assertTrue(server.received("A", "Hiders won the game!"));
        a = see("show A");
        assertTrue(a.contains("Game: #2") && a.contains("1: PAPER x1 \"Vote for a map\""), a);
        // the countdown after the round starts again from lobby_time (the first was cut short by has start)
        assertTrue(server.received("A", "The game starts in 60 seconds."));
        // No plugin messages yet: one game of two has been played, so nobody is sent to the hub.
        assertEquals(Collections.emptyList(), server.player("A").pluginMessages);

        // After the second game, A and B each get exactly one connect to the hub.
        server.run("has start", "wait 330");
        for (String name : new String[] {"A", "B"})
            assertEquals(Collections.singletonList("BungeeCord: Connect, hub"), server.player(name).pluginMessages);
        assertEquals(2, server.player("D").pluginMessages.size());
        assertTrue(server.received("console", "Unknown command. Type \"/help\" for help.")); // "restart" ran
        server.run("connect E");
        // After the restart step, a new login finds no arenas.
        assertTrue(server.received("E", "There are no arenas available."));
    }

    @Test
    void voteCountsLimitsAndSelection() throws Exception {
        bungee();
        // B gets hideandseek.vote.2 and so has two votes, while A has one. A votes a1, is refused
        // a second vote, takes the a1 vote back with a right click, and then votes a2.
        server.run("perm B hideandseek.vote.2", "connect A", "connect B", "hold A 1", "use A", "hold B 1", "use B",
                "click A 0", "click A 1", "click A 0 right", "click A 1");
        assertTrue(server.received("A", "You have no votes left."));
        assertTrue(see("show A").contains("9: GRAY_STAINED_GLASS_PANE x1, 10: LIME_STAINED_GLASS_PANE"));

        // B puts both votes on a1; the third click is refused, and clearing the chat before it
        // makes sure the refusal comes from that click.
        server.run("click B 0", "click B 0");
        server.clearMessages();
        server.run("click B 1");
        assertTrue(server.received("B", "You have no votes left."));
        server.run("close B", "use B");
        String b = see("show B");
        assertTrue(b.contains("9: YELLOW_STAINED_GLASS_PANE") && b.contains("a1 = 2") && b.contains("a2 = 1"), b);

        // a leaver's votes are taken back; the most votes wins at lock time
        server.run("connect C", "hold C 1", "use C", "click C 1", "disconnect B");
        String a = see("show A");
        assertTrue(a.contains("a1 = 0") && a.contains("a2 = 2"), a);
        server.run("has start", "wait 2");
        assertTrue(server.received("A", "The map a2 was selected!"));
        // Once the map is locked, the vote paper is gone from A's items.
        assertFalse(see("show A").contains("PAPER"));
        server.run("wait 11");
        assertTrue(see("show C").contains(" 64 100 yaw"));
    }

    @Test
    void randomArenaWithoutVoting() throws Exception {
        // With voting off, no counts are shown and no map is announced, yet the game still starts
        // on an arena.
        bungee("BungeeMode.voting_enabled", false);
        server.run("connect A", "connect B");
        assertFalse(see("show A").contains("a1 = "));
        server.run("has start", "wait 13");
        assertFalse(server.received("A", "was selected!"));
        assertTrue(server.received("A", "The game has started!"));
    }

    @Test
    void countdownSkipAndCancel() throws Exception {
        bungee("BungeeMode.skip_time_at", 3);
        server.run("connect A");
        // One player alone is told one more is needed, so the lobby starts counting at two
        // players.
        assertTrue(server.received("A", "Waiting for 1 more player(s)."));
        server.run("connect B", "wait 2");
        assertTrue(server.received("A", "The game is about to start!"));
        // The sidebar check is a prefix, so "00:5" matches any second count from 50 to 59.
        assertTrue(see("show A").contains("sidebar: Starting 00:5"));
        server.run("connect C", "wait 1");
        // A third player reaches skip_time_at 3 and cuts the countdown to 15 seconds.
        assertTrue(server.received("A", "Enough players! The game starts in 15 seconds."));
        assertTrue(see("show A").contains("sidebar: Starting 00:1"));

        // C leaving still leaves two players, so the countdown goes on.
        server.run("disconnect C", "wait 1");
        assertFalse(server.received("A", "the countdown was cancelled"));
        // votes lock, then a leaver below min_players cancels: the choice is undone, the vote item is back
        server.run("has start", "wait 2");
        assertTrue(server.received("A", "was selected!"));
        // B leaving drops the lobby to one player, below the two needed: the countdown stops, the
        // level and sidebar reset, and the vote paper comes back.
        server.run("disconnect B", "wait 1");
        assertTrue(server.received("A", "Not enough players, the countdown was cancelled."));
        String a = see("show A");
        assertTrue(a.contains("level: 0") && a.contains("Waiting 0:00") && a.contains("1: PAPER"), a);
        assertTrue(see("ping").contains("motd \"Waiting\""));
    }

    @Test
    void refusedLoginsAndCommands() throws Exception {
        File empty = new File(folder, "empty");
        edit(empty, "BungeeMode.enabled", true);
        // A folder with only BungeeMode on has no arenas, so the first login is refused.
        TestServer none = TestServer.start(empty).run("tick 20", "connect A");
        assertTrue(none.received("A", "There are no arenas available."));
        none.stop();

        bungee("Spectate-Full-Games", false);
        // Slot 8 holds the bed; using it sends B to the hub right away.
        server.run("connect A", "op A", "connect B", "hold B 8", "use B");
        assertTrue(server.player("B").pluginMessages.contains("BungeeCord: Connect, hub")); // the quit item
        server.run("has start", "wait 13", "connect C", "has start");
        // With Spectate-Full-Games off, a player who connects during the game is refused, not made
        // a spectator.
        assertTrue(server.received("C", "That arena is not available right now."));
        assertTrue(server.received("console", "The game is already about to start"));
        // In BungeeMode these subcommands are unknown even to the op A, so each must answer with
        // the unknown-command line.
        for (String cmd : new String[] {"join a1", "leave", "create a3 1 1 4", "delete a1", "stop a1", "reload"}) {
            server.clearMessages();
            server.run("as A has " + cmd);
            assertTrue(server.received("A", "Unknown command. Type /has for help."), cmd);
        }
    }
}
