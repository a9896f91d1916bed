/*
 * Plays whole Hide and Seek rounds on arena a1 by sending command strings to a TestServer: joins,
 * ticks, waits, attacks, kills and admin commands. After each script it checks the chat a player
 * received, the arena's state and its player, hider and seeker lists, player inventories and
 * locations, and the stored player data. Each test gets a new server in its own temporary folder,
 * and the server is stopped after the test. The later tests go deeper into a round: countdown,
 * start, team choice, timed events, fights and the ending.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.midelix.hideandseek.Arena.ArenaState;
import me.midelix.hideandseek.events.HASArenaStartEvent;
import me.midelix.hideandseek.events.HASArenaStopEvent;
import me.midelix.hideandseek.events.HASPlayerJoinEvent;
import me.midelix.hideandseek.events.HASPlayerLeaveEvent;
import standin.StandInPlayer;
import standin.TestServer;

// Whole rounds on arena a1 (Fixtures.round) with three players.
class RoundTest {

    /**
     * JUnit gives each test a fresh temporary directory, and the plugin's files live beneath it
     * (see the messages.yml written under plugins/HideAndSeek at 214).
     */
    @TempDir
    File folder;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        // Every test starts from the server returned here; stop() in the @AfterEach is its
        // matching teardown.
        server = Fixtures.round(folder);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    static Arena a1() {
        // The arena is looked up by name on every call, so each assertion reads the current state,
        // players, seekers and hiders rather than a snapshot.
        return Arena.valueOf("a1");
    }

    int count(String receiver, String text) {
        return Collections.frequency(server.plainMessages(receiver), text);
    }

    @Test
    void startAndStopCommands() {
        // Before anyone has joined, both are refused: start because the arena can't be forced yet,
        // stop because no game is running.
        server.run("has start a1", "has stop a1");
        assertTrue(server.received("console", "Arena may not force start right now!"));
        assertTrue(server.received("console", "The arena isn't even in a game!"));
        server.run("tp P1 5 64 5").run(Fixtures.JOIN).run("has start a1");
        assertTrue(server.received("console", "The arena a1 has been forced to start!"));
        assertEquals(ArenaState.INGAME, a1().state);
        assertTrue(server.received("P3", "The game has started!"));
        server.run("has start a1", "has stop a1");
        assertEquals(2, count("console", "[HideAndSeek] Arena may not force start right now!"));
        assertTrue(server.received("console", "The arena a1 has been forced to stop!"));
        assertEquals(ArenaState.WAITING, a1().state);
        assertTrue(server.received("P1", "You left the game."));
        assertEquals(5, server.player("P1").getLocation().getBlockX());
        // Besides putting a1 back to WAITING, stopping leaves the plugin's game collection empty.
        assertTrue(((HideAndSeek) server.plugin()).game.isEmpty());
    }

    @Test
    void leaveRestoresThePlayer() {
        StandInPlayer p1 = server.player("P1");
        // Gives P1 a distinctive pre-join state: items, helmet, creative mode, level, exp, health,
        // food, an effect and a position. Each of these is then checked as reset on join and
        // restored on leave.
        server.run("give P1 DIRT 5", "tp P1 5 64 5");
        p1.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
        p1.setGameMode(GameMode.CREATIVE);
        p1.setLevel(7);
        p1.setExp(0.5f);
        p1.setHealth(15);
        p1.setFoodLevel(10);
        p1.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 1000, 0));
        server.run(Fixtures.JOIN);
        assertTrue(server.received("P1", "You joined a1."));
        assertEquals(GameMode.SURVIVAL, p1.getGameMode());
        assertEquals(20, p1.getHealth());
        // substring(2) drops the two-character colour code in front of the display name before the
        // name is compared.
        assertEquals("Shop", p1.getInventory().getItem(0).getItemMeta().getDisplayName().substring(2));
        assertEquals(Material.RED_BED, p1.getInventory().getItem(8).getType());
        // Index 3 of getArmorContents is the helmet slot, so this checks that the IRON_HELMET was
        // taken off on join.
        assertTrue(p1.getActivePotionEffects().isEmpty() && p1.getInventory().getArmorContents()[3] == null);
        server.run("as P1 has leave");
        assertTrue(server.received("P1", "You left the game."));
        assertEquals(Material.DIRT, p1.getInventory().getItem(0).getType());
        assertEquals(5, p1.getInventory().getItem(0).getAmount());
        assertEquals(Material.IRON_HELMET, p1.getInventory().getArmorContents()[3].getType());
        assertEquals(5, p1.getLocation().getBlockX());
        assertEquals(GameMode.CREATIVE, p1.getGameMode());
        assertEquals(7, p1.getLevel());
        assertEquals(0.5f, p1.getExp());
        assertEquals(15, p1.getHealth());
        assertEquals(10, p1.getFoodLevel());
        assertEquals(PotionEffectType.BLINDNESS, p1.getActivePotionEffects().iterator().next().getType());
        // After leaving, the player's sidebar no longer shows the "Hide And Seek" board.
        assertFalse(Fixtures.show(server, "P1").contains("Hide And Seek"));
    }

    @Test // Refusals, the join GUI, autojoin, a full arena, spectating a running one
    void joinRefusalsGuiAutojoinAndSpectating() {
        // In order: an unknown arena name is refused; P1's second join is refused; P2 joins with
        // no name and clicks slot 0 of the menu; P3 autojoins; Admin and the opped P5 join. That
        // makes five players. Then P4 is refused by the full arena, autojoin finds nothing, and
        // leave is refused because P4 is in no game.
        server.run("as P1 has join nosuch", "as P1 has join a1", "as P1 has join a1", "as P2 has join", "click P2 0",
                "as P3 has autojoin", "connect P4", "as Admin has join a1", "connect P5", "op P5", "as P5 has join a1",
                "as P4 has join a1", "as P4 has autojoin", "as P4 has leave");
        assertTrue(server.received("P1", "There is no arena with that name."));
        assertTrue(server.received("P1", "You are already in a game."));
        assertEquals(Arrays.asList("P1", "P2", "P3", "Admin", "P5"), a1().players);
        assertTrue(server.received("P4", "That arena is full."));
        assertTrue(server.received("P4", "There are no arenas available."));
        assertTrue(server.received("P4", "You are not in a game."));
        server.run("tp P4 7 64 7", "wait 6", "as P4 has join a1", "tick 5");
        StandInPlayer p4 = server.player("P4");
        assertTrue(server.received("P4", "You are now spectating."));
        assertEquals(GameMode.SPECTATOR, p4.getGameMode());
        assertEquals(20, p4.getLocation().getBlockX());
        server.run("as P4 has leave");
        assertEquals(GameMode.SURVIVAL, p4.getGameMode());
        assertEquals(7, p4.getLocation().getBlockX());
    }

    @Test
    void countdownAndStart() {
        server.run("as P1 has join a1");
        // A single player is told one more is needed, so two players are enough to begin the
        // countdown.
        assertTrue(server.received("P1", "Waiting for 1 more player(s)."));
        // One tick after the second player joins, the countdown is running, and the XP level shows
        // its 5 seconds.
        server.run("as P2 has join a1", "tick");
        assertTrue(server.received("P1", "The game is about to start!"));
        assertEquals(ArenaState.STARTING, a1().state);
        assertEquals(5, server.player("P1").getLevel());
        assertTrue(Fixtures.show(server, "P1").contains("State: Starting"));
        // Falling back to one player cancels the countdown, clears the XP level to 0 and returns
        // the arena to WAITING.
        server.run("as P2 has leave");
        assertTrue(server.received("P1", "Not enough players, the countdown was cancelled."));
        assertEquals(0, server.player("P1").getLevel());
        assertEquals(ArenaState.WAITING, a1().state);
        server.run("as P2 has join a1", "as P3 has join a1", "wait 2");
        // The XP level follows the seconds announced in chat, 4 at this point.
        assertTrue(server.received("P3", "The game starts in 4 seconds."));
        assertEquals(4, server.player("P3").getLevel());
        server.run("wait 4");
        // With three players the countdown ends in exactly one seeker; the other two are hiders.
        assertEquals(1, a1().seekers.size());
        String seeker = a1().seekers.get(0);
        for (String hider : a1().hiders) {
            StandInPlayer h = server.player(hider);
            assertTrue(server.received(hider, "You are a Hider!"));
            assertEquals(20, h.getLocation().getBlockX());
            assertEquals(Material.FIREWORK_ROCKET, h.getInventory().getItem(1).getType());
            assertEquals(PotionEffectType.SPEED, h.getActivePotionEffects().iterator().next().getType());
            assertTrue(Fixtures.show(server, hider).contains("disguise: none"));
        }
        // The seeker is held at x=40 while the hiders go to x=20. After the 3-second wait at 166,
        // the seeker is released to x=60 with a diamond axe and jump boost.
        assertEquals(40, server.player(seeker).getLocation().getBlockX());
        assertTrue(Fixtures.show(server, seeker).contains("State: In game"));
        assertEquals(5 + 5 + 100, Fixtures.data(server, "Admin").getCoins(null));
        server.run("wait 3");
        assertTrue(server.received(seeker, "The seekers have been released!"));
        StandInPlayer s = server.player(seeker);
        assertEquals(60, s.getLocation().getBlockX());
        assertEquals(Material.DIAMOND_AXE, s.getInventory().getItem(0).getType());
        assertEquals(PotionEffectType.JUMP, s.getActivePotionEffects().iterator().next().getType());
        // The sidebar time begins with "00:5", and the team rows show 2 hiders and 1 seeker.
        assertTrue(Fixtures.show(server, seeker).contains("Time: 00:5")); assertTrue(Fixtures.show(server, seeker).contains("Hiders: 2 = 2 / Seekers: 1 = 1"));
    }

    @Test // teams: each player draws below their hider chance and the lowest draw seeks
    void teamsFollowHiderChance() {
        // Each player draws a number below their own hider chance and the lowest draw seeks. P2's
        // chance of 1 forces the lowest draw, so P2 becomes the only seeker and is also recorded
        // in startingSeekers.
        Fixtures.data(server, "P1").hiderChance = 1000;
        Fixtures.data(server, "P2").hiderChance = 1;
        Fixtures.data(server, "P3").hiderChance = 1000;
        server.run(Fixtures.JOIN).run("has start a1");
        assertEquals(Arrays.asList("P2"), a1().seekers);
        assertEquals(Arrays.asList("P2"), a1().startingSeekers);
    }

    @Test // And the order of timed events that share a second
    void timedEvents() {
        // A modifier of 2 doubles P1's coin rewards. The same reward reads "You earned 4 coins.
        // (x2)" for P1 and "You earned 2 coins." for any other hider.
        server.run("has setmodifier P1 2").run(Fixtures.JOIN).run("wait 6");
        String hider = a1().hiders.get(0);
        server.clearMessages();
        server.run("wait 20");
        // Several events fall in the same second, and this list fixes their order: release, items,
        // coins, the powerup countdown from 5 to 1, the "40 seconds left." warning, then the
        // powerup spawn.
        List<String> expected = new ArrayList<String>(Arrays.asList("The seekers have been released!",
                "You received your items.", hider.equals("P1") ? "You earned 4 coins. (x2)" : "You earned 2 coins."));
        for (int i = 5; i > 0; i--)
            expected.add("Powerups spawn in " + i + "...");
        expected.addAll(Arrays.asList("40 seconds left.", "Powerups have spawned!"));
        List<String> got = new ArrayList<String>();
        for (String m : server.plainMessages(hider))
            got.add(m.replace("[HideAndSeek] ", ""));
        assertEquals(expected, got);
        // Index 2 of getArmorContents is the chestplate slot, which holds the leather chestplate
        // from "You received your items."
        assertEquals(Material.LEATHER_CHESTPLATE, server.player(hider).getInventory().getArmorContents()[2].getType());
        assertTrue(server.received("P1", "You earned 4 coins. (x2)"));
        // The hider is moved onto the powerup point at (21, 64, 0) before picking up, and the
        // pickup is announced.
        server.run("tp " + hider + " 21 64 0", "pickup " + hider);
        assertTrue(server.received(hider, hider + " picked up a powerup."));
        // with its only powerup point gone, the events after the powerups still come
        server.run("as Admin has powerup del a1", "wait 20");
        assertTrue(server.received(hider, "20 seconds left."));
    }

    @Test // Sidebar lines past the length limit that begin alike keep their own rows, also when updated
    void longSidebarLinesKeepTheirRows() throws Exception {
        org.bukkit.configuration.file.YamlConfiguration messages = Fixtures.file(folder, "messages.yml");
        // Both lines are longer than the sidebar's length limit and start with the same text, so
        // shortening them alone would make two identical rows.
        messages.set("Scoreboard.Arena-Scoreboard", Arrays.asList("Hiders and seekers play this map: A",
                "Hiders and seekers play this map: %arena_name%"));
        messages.save(new File(folder, "plugins/HideAndSeek/messages.yml"));
        // The reload, followed by 20 ticks, picks up the edited messages.yml before P1 joins.
        String shown = Fixtures.show(server.run("has reload", "tick 20", "as P1 has join a1"), "P1");
        // The first row is cut at the limit. The second is cut one character shorter and padded
        // with spaces, so both stay separate rows with scores 2 and 1. The trailing shown argument
        // is the failure message.
        assertTrue(shown.contains("sidebar: Hide And Seek / Hiders and seekers play this map = 2 / "
                + "Hiders and seekers play this ma  = 1"), shown);
    }

    @Test // With the damage rules
    void fightsKillsAndRankUp() {
        // An attack before the round starts does no damage, so P2 keeps 20 health.
        server.run(Fixtures.JOIN).run("attack P1 P2", "wait 6");
        assertEquals(20, server.player("P2").getHealth());
        String s = a1().seekers.get(0), h1 = a1().hiders.get(0), h2 = a1().hiders.get(1);
        // A hider hitting another hider does nothing, while a seeker hitting a hider deals the
        // full 3 (20 to 17).
        server.run("attack " + h1 + " " + h2 + " 3", "attack " + s + " " + h1 + " 3");
        assertEquals(20, server.player(h2).getHealth());
        assertEquals(17, server.player(h1).getHealth());
        EntityDamageEvent fall = new EntityDamageEvent(server.player(h1), EntityDamageEvent.DamageCause.FALL, 3);
        Firework firework = server.player(h1).getWorld().spawn(server.player(h1).getLocation(), Firework.class);
        EntityDamageByEntityEvent boom = new EntityDamageByEntityEvent(firework, server.player(h1),
                EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, 3);
        // Both events are fired directly, and both must come back cancelled: hiders take neither
        // fall damage nor firework explosion damage.
        Bukkit.getPluginManager().callEvent(fall);
        Bukkit.getPluginManager().callEvent(boom);
        assertTrue(fall.isCancelled() && boom.isCancelled());

        // Kills and exp are set just below their thresholds, so this one kill both unlocks Block
        // Hunter and ranks the seeker up to Starter.
        Fixtures.data(server, s).hidersKilled = 9;
        server.run("has exp set " + s + " 48", "kill " + h1 + " " + s, "tick");
        assertTrue(server.received(s, "You earned 5 coins and "));
        assertTrue(server.received(h2, s + " ranked up to Starter!"));
        assertEquals(5 + 25 + 50, Fixtures.data(server, s).getCoins(null));
        assertEquals(1, count(s, "Achievement unlocked: Block Hunter"));
        // A killed hider becomes a seeker and waits at x=40. The jump effect arrives one tick
        // later, and after 5 seconds the player is released to x=60 with the axe.
        assertTrue(a1().seekers.contains(h1));
        assertEquals(40, server.player(h1).getLocation().getBlockX());
        server.run("tick");
        assertEquals(PotionEffectType.JUMP, server.player(h1).getActivePotionEffects().iterator().next().getType());
        server.run("wait 5");
        assertEquals(60, server.player(h1).getLocation().getBlockX());
        assertEquals(Material.DIAMOND_AXE, server.player(h1).getInventory().getItem(0).getType());

        // Killing the last hider ends the round with a seeker win. Block Hunter is not granted a
        // second time. The win goes only to s, the starting seeker, and not to h1, who became a
        // seeker mid-round.
        server.run("kill " + h2 + " " + s, "tick 2");
        assertEquals(1, count(s, "Achievement unlocked: Block Hunter"));
        assertTrue(server.received(h1, "Seekers won the game!"));
        assertEquals(1, Fixtures.data(server, s).wins);
        assertEquals(0, Fixtures.data(server, h1).wins);
    }

    /**
     * These are fields so the anonymous listener in roundEndsOnTime can increment them; its
     * methods cannot assign to local variables.
     */
    int starts, stops, joins, leaves;

    @Test // Hiders win on time; rewards, restoring, the events
    void roundEndsOnTime() {
        // The listener is registered under the plugin and counts each of the four custom events
        // over the whole test.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(HASArenaStartEvent e) {
                starts++;
            }

            @EventHandler
            void on(HASArenaStopEvent e) {
                stops++;
            }

            @EventHandler
            void on(HASPlayerJoinEvent e) {
                joins++;
            }

            @EventHandler
            void on(HASPlayerLeaveEvent e) {
                leaves++;
            }
        }, server.plugin());
        // P4's join makes four players, one seeker and three hiders. The third hider is the one
        // who later leaves.
        server.run("connect P4", "tp P1 5 64 5").run(Fixtures.JOIN).run("as P4 has join a1", "wait 6");
        String s = a1().seekers.get(0), h = a1().hiders.get(0), gone = a1().hiders.get(2);
        // Waiting 60 seconds runs the clock out with hiders still alive, so the arena enters
        // ENDING with a hider win.
        server.run("as " + gone + " has leave", "wait 60");
        assertEquals(ArenaState.ENDING, a1().state);
        assertTrue(server.received(s, "Hiders won the game!"));
        assertTrue(server.received(h, "6 coins, 0 exp"));
        assertTrue(Fixtures.show(server, s).contains("last title: Game over!"));
        assertEquals(1, Fixtures.data(server, h).wins);
        assertEquals(0, Fixtures.data(server, s).wins);
        assertTrue(Fixtures.data(server, h).getCoins(null) > 1000 && Fixtures.data(server, s).getCoins(null) > 2000);
        assertEquals(1, Fixtures.data(server, s).gamesPlayed);
        assertTrue(Fixtures.show(server, h).contains("You won!"));
        assertTrue(Fixtures.show(server, s).contains("You lost!"));
        assertEquals(1, count(h, "Achievement unlocked: Winner"));
        // After 25 more ticks, at least one Firework entity exists in the ending.
        server.run("tick 25");
        assertNotNull(firstFirework());
        // Nine seconds later the arena is WAITING again, and the players get a clickable
        // play-again offer.
        server.run("wait 9");
        assertEquals(ArenaState.WAITING, a1().state);
        assertTrue(server.player(s).clickables.toString().contains("Click here to play again!"));
        if (!h.equals("P1") && !s.equals("P1"))
            h = s;
        // P1 is back at x=5 with an empty slot 0 (a null item is read as AIR) and without the
        // sidebar.
        assertEquals(5, server.player("P1").getLocation().getBlockX());
        assertEquals(Material.AIR, server.player("P1").getInventory().getItem(0) == null ? Material.AIR
                : server.player("P1").getInventory().getItem(0).getType());
        assertFalse(Fixtures.show(server, "P1").contains("Hide And Seek"));
        // Expected counts: one start, one stop, four joins (P1 to P3 plus P4) and one leave, the
        // player who left mid-round.
        assertEquals(Arrays.asList(1, 1, 4, 1), Arrays.asList(starts, stops, joins, leaves));
    }

    /**
     * Scans P1's world and returns the first Firework entity found, or null if there is none.
     */
    Firework firstFirework() {
        for (org.bukkit.entity.Entity e : ((standin.StandInWorld) server.player("P1").getWorld()).getEntities())
            if (e instanceof Firework)
                return (Firework) e;
        return null;
    }
}
