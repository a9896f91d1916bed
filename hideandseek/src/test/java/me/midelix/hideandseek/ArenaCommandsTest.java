/*
 * End-to-end tests of the arena admin commands, run against a TestServer that plays script lines
 * such as "connect Steve" or "as Admin has create a1 1 1 4". Each test sends commands, then checks
 * the chat each sender got, the open inventory, the Arena objects and the YAML files written to
 * the temporary folder. Editor tests drive the GUI with "click" lines on slot numbers, so a change
 * to any menu layout must also change those numbers.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// The commands that make, set up, edit, list, reload and delete arenas.
class ArenaCommandsTest {

    /**
     * JUnit makes a new folder for each test, so arenas.yml and signs.yml from one test never
     * reach another.
     */
    @TempDir
    File folder;
    /**
     * Each test must set this field, whether through plain(), Fixtures.arena or a direct
     * assignment, because stop() calls it without a null check.
     */
    TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** A server without arenas, with the op "Admin" and the player "Steve" online. */
    private TestServer plain() throws Exception {
        // The assignment inside the return lets stop() shut the server down even when a test only
        // chains more run lines after this call.
        return server = TestServer.start(folder).run("tick 20", "connect Admin", "op Admin", "connect Steve");
    }

    /**
     * Colour codes are stripped so the tests can compare plain titles such as "Editing: a1".
     */
    private String title(String player) {
        return ChatColor.stripColor(server.player(player).getOpenInventory().getTitle());
    }

    private Inventory view(String player) {
        return server.player(player).getOpenInventory().getTopInventory();
    }

    @Test
    void createWritesADisabledArenaAndRefusesBadInput() throws Exception {
        // The create arguments are name, minimum seekers, minimum hiders and maximum players, so
        // "a1 1 2 4" is why minHiders is 2 below. Steve's first try fails, and the same line works
        // after he gets hideandseek.create.
        plain().run("has create a1 1 2 4", "as Steve has create b1 1 1 4", "perm Steve hideandseek.create",
                "as Steve has create b1 1 1 4");
        assertTrue(server.received("console", "Success! You have created the arena a1"));
        assertTrue(server.received("Steve", "You do not have permission to do that."));
        assertTrue(server.received("Steve", "You have created the arena b1"));
        YamlConfiguration arenas = Fixtures.file(folder, "arenas.yml");
        assertFalse(arenas.getBoolean("Arenas.a1.enabled"));
        assertEquals(2, arenas.getInt("Arenas.a1.minHiders"));
        assertEquals(8, arenas.getStringList("Arenas.a1.disguises").size());
        // Times that the command did not give come out as these defaults: lobby 30, game 300,
        // items after 60, solid after 5, warning every 60 and powerups every 120.
        assertEquals(Arrays.asList(30, 300, 60, 5, 60, 120), Arrays.asList(arenas.getInt("Arenas.a1.lobbyTime"),
                arenas.getInt("Arenas.a1.gameTime"), arenas.getInt("Arenas.a1.give_hider_items_after"),
                arenas.getInt("Arenas.a1.hiders_become_solid_after"), arenas.getInt("Arenas.a1.warn_about_time_every"),
                arenas.getInt("Arenas.a1.powerups_spawn_every")));

        // Each bad line here maps in order to one answer below: a non-number in each of the three
        // number places, "A1" clashing with a1 (so names are compared ignoring case), a name of 15
        // chars against the limit of 14, and a missing argument.
        server.run("has create a2 x 1 4", "has create a2 1 y 4", "has create a2 1 1 z", "has create A1 1 1 4",
                "has create abcdefghijklmno 1 1 4", "has create a2 1 1");
        for (String answer : Arrays.asList("Min seekers must be a number!", "Min hiders must be a number!",
                "Max players must be a number!", "There is already an arena with that name!",
                "Arena name can not be longer than 14 chars!", "Usage: /has create <Arena>"))
            assertTrue(server.received("console", answer), answer);
        // The over-long name must leave no arena behind, not just print the refusal.
        assertNull(Arena.valueOf("abcdefghijklmno"));
    }

    @Test
    void setLocationSavesSpawnsAndTheArenaIsBuiltOnceAllFourAreSet() throws Exception {
        // The chat reports the block position of the teleport, 5 64 7, and the same position is
        // saved under Locations.lobby.
        plain().run("has create a1 1 1 4", "tp Admin 5 64 7", "as Admin has setlocation a1 lobby", "has check a1");
        assertTrue(server.received("Admin", "You have set the location of the lobby in the arena a1 at (5, 64, 7)"));
        assertTrue(server.received("console", "Lobby spawn: Set"));
        assertTrue(server.received("console", "Hiders spawn: Not set"));
        assertFalse(Arena.valueOf("a1").arenaBuilt);
        assertEquals(7, Fixtures.file(folder, "arenas.yml").getInt("Arenas.a1.Locations.lobby.z"));

        // The spawn names are given in mixed case; the arena counts as built only once lobby,
        // hiders, seekers waiting and seekers playing are all set.
        server.run("as Admin has setlocation a1 Hiders", "as Admin has setlocation a1 seekersWaiting",
                "as Admin has setlocation a1 seekersplaying");
        assertTrue(Arena.valueOf("a1").arenaBuilt);
        // After a reload, arenaBuilt is still true, which shows the spawns are read back from
        // arenas.yml and not only kept in memory.
        server.run("has reload", "tick 20");
        assertTrue(Arena.valueOf("a1").arenaBuilt);

        // "roof" is not a spawn name, so the usage line is printed; "zz" is not an arena, both for
        // setlocation by a player and for check by the console.
        server.run("as Admin has setlocation a1 roof", "as Admin has setlocation zz lobby", "has check zz", "has check");
        assertTrue(server.received("Admin", "Usage: /has setlocation <Arena> Lobby | Hiders"));
        assertTrue(server.received("Admin", "Couldn't find an arena with that name!"));
        assertTrue(server.received("console", "Couldn't find an arena with that name!"));
        assertTrue(server.received("console", "Usage: /has check <Arena>"));
    }

    @Test
    void editorChangesValuesStateAndBlocksAndSaveApplies() throws Exception {
        // Fixtures.arena gives a server with the arena a1 and the op Admin, which this test edits.
        server = Fixtures.arena(folder).run("as Admin has edit a1");
        assertEquals("Editing: a1", title("Admin"));
        // The slots 0, 20 and 40 change values and the state in the editor: after these clicks the
        // item in slot 9 shows 3 starting seekers, and the item in slot 40 shows the state as
        // Disabled.
        server.run("click Admin 0", "click Admin 0", "click Admin 20", "click Admin 40");
        assertEquals("Starting amount of seekers: 3", ChatColor.stripColor(view("Admin").getItem(9).getItemMeta().getDisplayName()));
        assertTrue(view("Admin").getItem(40).getItemMeta().getDisplayName().contains("Disabled"));

        // The blocks editor: take STONE out, put a BOOKSHELF from the player's inventory in, go back.
        server.player("Admin").getInventory().setItem(9, new ItemStack(Material.BOOKSHELF));
        // Slot 37 of the editor opens the blocks view for the arena.
        server.run("click Admin 37");
        assertEquals("Arena blocks: a1", title("Admin"));
        // If the blocks view has 54 slots, Bukkit's raw slots 54 and 55 are the player's storage
        // slots 9 and 10. STONE is picked up from slot 0 and put down at 55, the BOOKSHELF is
        // picked up at 54 and put in slot 0, and 53 goes back to the editor.
        server.run("click Admin 0", "click Admin 55", "click Admin 54", "click Admin 0", "click Admin 53");
        assertEquals("Editing: a1", title("Admin"));
        // Slot 43 saves; before it, the changes live only in the editor, and the checks below read
        // both the file and the Arena object to show the save reached both.
        server.run("click Admin 43");
        assertTrue(server.received("Admin", "Success! your new settings has been applied!"));

        YamlConfiguration arenas = Fixtures.file(folder, "arenas.yml");
        assertFalse(arenas.getBoolean("Arenas.a1.enabled"));
        assertEquals(3, arenas.getInt("Arenas.a1.startingAmountOfSeekers"));
        assertEquals(3, arenas.getInt("Arenas.a1.maxPlayers"));
        List<String> blocks = arenas.getStringList("Arenas.a1.disguises");
        assertEquals("BOOKSHELF", blocks.get(0));
        assertFalse(blocks.contains("STONE"));
        Arena a1 = Arena.valueOf("a1");
        assertEquals(Arena.ArenaState.DISABLED, a1.state);
        assertEquals(Arrays.asList(3, 3, 4), Arrays.asList(a1.startingAmountOfSeekers, a1.maxPlayers, a1.minPlayers));
        assertEquals(Material.BOOKSHELF, a1.disguises.get(0).getType());
        // Eight disguises, the same count as a new arena gets, show the bookshelf replaced the
        // stone and did not add a block.
        assertEquals(8, a1.disguises.size());
    }

    @Test
    void deleteRemovesTheArenaItsSignAndItsJoinSlot() throws Exception {
        plain();
        for (int i = 1; i <= 11; i++) // a10 and a11 are past the join view's 9 slots
            server.run("has create a" + i + " 1 1 4");
        // The sign lines are split on "|". Deleting a11 first must not touch the sign of a1, which
        // the next assert checks.
        server.run("sign Admin 3 64 3 [Has]|join|a1|", "has delete a11");
        assertTrue(Fixtures.file(folder, "signs.yml").contains("Signs.Join.a1"));
        // Deleting a1 must remove its entry in signs.yml and set the sign block to AIR, and "has
        // join" opens the join view so the shifted slots can be checked.
        server.run("has delete a1", "as Admin has join");
        assertTrue(server.received("console", "Success! You have deleted the arena a1"));
        assertFalse(Fixtures.file(folder, "arenas.yml").contains("Arenas.a1"));
        assertFalse(Fixtures.file(folder, "signs.yml").contains("Signs.Join.a1"));
        assertEquals(Material.AIR, server.server().getWorld("world").getBlockAt(3, 64, 3).getType());
        assertNull(Arena.valueOf("a1"));
        // With a1 and a11 gone, the nine arenas a2 to a10 fill slots 0 to 8 in name order, so a10
        // moves into the last slot.
        assertEquals("a2", ChatColor.stripColor(view("Admin").getItem(0).getItemMeta().getDisplayName()));
        assertEquals("a9", ChatColor.stripColor(view("Admin").getItem(7).getItemMeta().getDisplayName()));
        assertEquals("a10", ChatColor.stripColor(view("Admin").getItem(8).getItemMeta().getDisplayName()));
        // The view is closed and opened again so it is built afresh; with a10 gone, only eight
        // arenas remain and slot 8 is empty.
        server.run("close Admin", "has delete a10", "as Admin has join");
        assertNull(view("Admin").getItem(8));

        // A second delete of a1 must find nothing, and a delete with no name prints the usage
        // line.
        server.run("has delete a1", "has delete");
        assertTrue(server.received("console", "Couldn't find an arena with that name!"));
        assertTrue(server.received("console", "Usage: /has delete <Arena>"));
    }

    @Test
    void powerupAddStoresTheBlockCentreAndDelRemovesTheLast() throws Exception {
        // Spawner ids start at 1, so the second add is id 2, and del removes that last one. The
        // point is the block centre one block up: 10 64 -3 becomes 10.5, 65.0, -2.5.
        plain().run("has create a1 1 1 4", "tp Admin 10 64 -3", "as Admin has powerup add a1", "tp Admin 1 64 1",
                "as Admin has powerup add a1", "as Admin has powerup del a1");
        assertTrue(server.received("Admin", "You have added a powerup spawner with the id of 2 to the arena a1"));
        assertTrue(server.received("Admin", "You have removed a powerup spawner with the id of 2 from the arena a1"));
        Location point = Arena.valueOf("a1").powerups.get(0);
        assertEquals(Arrays.asList(10.5, 65.0, -2.5), Arrays.asList(point.getX(), point.getY(), point.getZ()));
        assertEquals(1, Arena.valueOf("a1").powerups.size());
        YamlConfiguration arenas = Fixtures.file(folder, "arenas.yml");
        assertEquals(-2.5, arenas.getDouble("Arenas.a1.powerups.1.z"));
        // After del, the file keeps only key 1, so removal is written to disk as well as to the
        // list.
        assertFalse(arenas.contains("Arenas.a1.powerups.2"));

        // The first del removes id 1 and the second finds none. "zz" is an unknown arena, and
        // "put" is neither add nor del, so it prints the usage line.
        server.run("as Admin has powerup del a1", "as Admin has powerup del a1", "as Admin has powerup add zz",
                "as Admin has powerup put a1");
        assertTrue(server.received("Admin", "There are no powerups locations to remove in this arena!"));
        assertTrue(server.received("Admin", "There is no arena with that name."));
        assertTrue(server.received("Admin", "Usage: /has powerup Add/Del <Arena>"));
    }

    @Test
    void listIsPlainForTheConsoleAndClickableForPlayers() throws Exception {
        // a2 is made with 6 max players and starts disabled, as create always leaves it, while a1
        // is waiting. The console gets plain lines, and Admin gets lines with a click action that
        // runs "/has join <name>".
        server = Fixtures.arena(folder).run("has create a2 1 1 6", "has list", "as Admin has list");
        assertTrue(server.received("console", "Arenas (2):"));
        assertTrue(server.received("console", "a1 - Waiting (0/4)"));
        assertTrue(server.received("console", "a2 - Disabled (0/6)"));
        assertTrue(server.player("Admin").clickables.contains("a1 - Waiting (0/4) (Click to join) -> /has join a1"));
        assertTrue(server.player("Admin").clickables.contains("a2 - Disabled (0/6) (Click to join) -> /has join a2"));
    }

    @Test
    void reloadSendsPlayersOutAndTakesEditedFiles() throws Exception {
        // Steve joins a1, then three files are changed on disk behind the running server: max
        // players 6, a new unknown-arena text, and the join GUI turned off.
        server = Fixtures.arena(folder).run("connect Steve", "tick", "as Steve has join a1");
        File data = new File(folder, "plugins/HideAndSeek");
        YamlConfiguration arenas = Fixtures.file(folder, "arenas.yml");
        arenas.set("Arenas.a1.maxPlayers", 6);
        arenas.save(new File(data, "arenas.yml"));
        YamlConfiguration messages = Fixtures.file(folder, "messages.yml");
        messages.set("Messages.unknown_arena", "No such arena here.");
        messages.save(new File(data, "messages.yml"));
        YamlConfiguration config = Fixtures.file(folder, "config.yml");
        config.set("Join-Gui-Enabled", false);
        config.save(new File(data, "config.yml"));

        // The reload must send Steve out of the game before it reads the files again.
        server.run("has reload");
        assertTrue(server.received("Steve", "You left the game."));
        assertTrue(server.received("console", "Reload has been completed!"));
        // Older chat is cleared so the checks below can only match lines sent after the reload.
        server.clearMessages();
        server.run("tick 20", "has list", "as Steve has join zz", "as Steve has join");
        // Only lines that start with "a1" are kept, so exactly one list line must exist, showing
        // the new maximum of 6.
        assertEquals(Collections.singletonList("a1 - Waiting (0/6)"),
                server.plainMessages("console").stream().filter(m -> m.startsWith("a1")).collect(java.util.stream.Collectors.toList()));
        assertTrue(server.received("Steve", "No such arena here."));
        // With the GUI off, "has join" without a name gives the usage line, where the earlier
        // delete test opened the join view.
        assertTrue(server.received("Steve", "Usage: /has join"));
    }

    @Test
    void tabCompletionOffersPermittedSubcommandsAndArenaNames() throws Exception {
        server = Fixtures.arena(folder).run("connect Steve");
        PluginCommand has = server.server().getPluginCommand("hideandseek");
        // Steve, who has no extra permissions, is offered the player subcommands only; create
        // needs a permission he lacks.
        List<String> forSteve = has.tabComplete(server.player("Steve"), "has", new String[] {""});
        assertTrue(forSteve.containsAll(Arrays.asList("list", "join", "leave", "stats", "lobby", "autojoin")));
        assertFalse(forSteve.contains("create"));
        // The console is offered all 23 subcommands, since no permission check filters them.
        assertEquals(23, has.tabComplete(server.server().getConsoleSender(), "has", new String[] {""}).size());
        for (String sub : Arrays.asList("join", "start", "stop", "edit", "check", "setlocation"))
            assertEquals(Collections.singletonList("a1"), has.tabComplete(server.player("Admin"), "has", new String[] {sub, ""}));
        // "coins" takes no arena, so the completer returns null and not an empty list.
        assertNull(has.tabComplete(server.player("Admin"), "has", new String[] {"coins", ""}));
    }
}
