/*
 * Plays full rounds of arena a1 from Fixtures.round and checks what the players can do in them:
 * powerups picked up and used, the seeker's perk tools, fireworks, chat and blocked actions,
 * trails, and replacing a seeker who leaves. play() fills s, h1 and h2 from the arena's seekers
 * and hiders lists once the lobby time is over. The helpers read the world's entities, a player's
 * active effects and how many chat lines contain a text. Each test stores its server so the
 * after-each hook can stop it.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInWorld;
import standin.TestServer;

// What players use and may do during a round on a1 (Fixtures.round).
class RoundItemsTest {

    @TempDir
    File folder;
    /**
     * Assigned by each test so the after-each hook stops it.
     */
    TestServer server;
    /**
     * The seeker and the first two hiders as the arena dealt them, filled by play() or by the test
     * itself.
     */
    String s, h1, h2;

    /** Starts the round (with the named stand-in plug-ins) and names its seeker and hiders. */
    void play(String... with) throws Exception {
        // The 6 s wait passes the 5 s lobby that starts when the second player joins, so the roles
        // exist when read.
        server = Fixtures.round(folder, with).run(Fixtures.JOIN).run("wait 6");
        Arena a1 = Arena.valueOf("a1");
        s = a1.seekers.get(0);
        h1 = a1.hiders.get(0);
        h2 = a1.hiders.get(1);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    List<Entity> entities() {
        // Casts to the test world type to reach its list of every entity, such as primed TNT.
        return ((StandInWorld) Bukkit.getWorld("world")).getEntities();
    }

    int count(String receiver, String text) {
        int n = 0;
        for (String m : server.plainMessages(receiver))
            n += m.contains(text) ? 1 : 0;
        return n;
    }

    boolean has(String player, PotionEffectType type) {
        for (PotionEffect e : server.player(player).getActivePotionEffects())
            if (e.getType() == type)
                return true;
        return false;
    }

    /** Puts the powerup of that material in the player's slot 5 and uses it. */
    void use(String player, Material powerup) {
        // If several powerups share the material, the last in the list ends up in slot 5; if none
        // does, the slot is left as it was.
        for (ItemStack item : ((HideAndSeek) server.plugin()).powerups)
            if (item.getType() == powerup)
                server.player(player).getInventory().setItem(5, item);
        server.run("hold " + player + " 5", "use " + player);
    }

    @Test
    void powerups() throws Exception {
        play();
        // The 20 s wait lets a powerup appear at 21 64 0, beside the hiders' spawn; the seeker's
        // pickup there gives no notice.
        server.run("wait 20", "tp " + s + " 21 64 0", "pickup " + s);
        assertFalse(server.received(s, "picked up a powerup"));
        // A hider's pickup slows h1, tells the seeker and puts an item named with the powerup
        // marker in slot 4.
        server.run("tp " + h1 + " 20 64 0", "pickup " + h1);
        assertTrue(server.received(s, h1 + " picked up a powerup."));
        assertTrue(has(h1, PotionEffectType.SLOW));
        assertTrue(server.player(h1).getInventory().getItem(4).getItemMeta().getDisplayName().startsWith(
                ((HideAndSeek) server.plugin()).powerup_marker));

        // After 40 ticks the TNT has hurt the seeker but not the other hider, and the grass under
        // 20 64 0 is still there.
        use(h1, Material.TNT);
        server.run("tick 40");
        assertTrue(server.player(s).getHealth() < 20);
        assertEquals(20, server.player(h2).getHealth());
        assertEquals(Material.GRASS_BLOCK, Bukkit.getWorld("world").getBlockAt(20, 63, 0).getType());
        use(h1, Material.BREWING_STAND);
        assertTrue(has(h1, PotionEffectType.SPEED) && has(h1, PotionEffectType.INCREASE_DAMAGE));
        // The clock blinds the seeker but not the other hider, who is told of it.
        use(h1, Material.CLOCK);
        assertTrue(has(s, PotionEffectType.BLINDNESS) && !has(h2, PotionEffectType.BLINDNESS));
        assertTrue(server.received(h2, h1 + " used a powerup on the seekers (Blindness and slowness)"));
        // Coins are read before and after the emerald, so the difference is what was found,
        // between 10 and 29, and the item is used up.
        int coins = -Fixtures.data(server, h1).getCoins(null);
        use(h1, Material.EMERALD);
        coins += Fixtures.data(server, h1).getCoins(null);
        assertTrue(server.received(h1, "You found " + coins + " coins.") && coins >= 10 && coins < 30);
        assertNull(server.player(h1).getInventory().getItem(5));
        // The brick powerup leaves the seeker at block y 74 with a brick at 22 73 0; after the 5 s
        // wait that brick is air again.
        use(h1, Material.BRICK);
        assertEquals(Material.BRICKS, Bukkit.getWorld("world").getBlockAt(22, 73, 0).getType());
        assertEquals(74, server.player(s).getLocation().getBlockY());
        assertTrue(server.received(h2, h1 + " used a powerup on the seekers (Death prison)"));
        server.run("wait 5");
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(22, 73, 0).getType());
        // A seeker using the clock loses the item, and the hiders are not told a second time.
        use(s, Material.CLOCK);
        assertNull(server.player(s).getInventory().getItem(5));
        assertEquals(1, count(h2, h1 + " used a powerup on the seekers (Blindness and slowness)"));
    }

    @Test
    void seekerTools() throws Exception {
        // Perks are added to every player before they join, so whoever becomes seeker gets the
        // detector in slot 4 and TNT in slot 5; the extra 3 s covers the seekers' release delay.
        server = Fixtures.round(folder, "LibsDisguises");
        for (String p : new String[] {"P1", "P2", "P3"}) {
            Fixtures.data(server, p).perks.add(Perk.ThrowableTNT);
            Fixtures.data(server, p).perks.add(Perk.DisguisesDetector);
        }
        server.run(Fixtures.JOIN).run("wait 6", "wait 3");
        Arena a1 = Arena.valueOf("a1");
        s = a1.seekers.get(0);
        h1 = a1.hiders.get(0);
        StandInPlayer seeker = server.player(s);
        // The first use of the held item gives the seeker velocity; the second, right after, meets
        // its wait message.
        server.run("use " + s, "use " + s);
        assertTrue(seeker.getVelocity().length() > 0);
        assertEquals(1, count(s, "Please wait "));
        assertEquals(Perk.DisguisesDetector.purchased, seeker.getInventory().getItem(4));
        assertEquals(Perk.ThrowableTNT.purchased, seeker.getInventory().getItem(5));
        // the hider whose name comes later stands nearer, and is listed first
        h2 = a1.hiders.get(1);
        // The seeker is released at 60 64 0, so near at 50 is 10 blocks away and far at the
        // hiders' spawn 20 is 40; far's line also names its disguise block, and near goes back to
        // 20 afterwards.
        String near = h1.compareTo(h2) > 0 ? h1 : h2, far = near.equals(h1) ? h2 : h1;
        server.run("tp " + near + " 50 64 0", "hold " + s + " 4", "use " + s, "use " + s, "tp " + near + " 20 64 0");
        String lines = String.join("\n", server.plainMessages(s));
        int nearAt = lines.indexOf(near + " - 10.0 Blocks away");
        assertTrue(nearAt >= 0 && nearAt < lines.indexOf(far + " - 40.0 Blocks away - " + a1.playerDisguise.get(far).getType().name()), lines);
        // The detector's quick second use meets its wait, the second such message.
        assertEquals(2, count(s, "Please wait "));
        // From 21 64 0 the TNT is thrown next to h1 and the second throw is refused; the primed
        // TNT carries damageHiders, and after 30 ticks h1 is hurt while the seeker keeps full
        // health.
        server.run("tp " + s + " 21 64 0", "hold " + s + " 5", "use " + s, "use " + s);
        assertEquals(3, count(s, "Please wait "));
        TNTPrimed tnt = null;
        for (Entity e : entities())
            if (e instanceof TNTPrimed)
                tnt = (TNTPrimed) e;
        assertTrue(tnt.hasMetadata("damageHiders"));
        server.run("tick 30");
        assertEquals(20, seeker.getHealth());
        assertTrue(server.player(h1).getHealth() < 20);
    }

    @Test
    void fireworks() throws Exception {
        // At 5.5 s a hider's firework is refused as too early; 3 s later the first use pays 5
        // coins, the second meets its wait, and the stack in slot 1 reads 2.
        server = Fixtures.round(folder).run(Fixtures.JOIN).run("wait 5.5");
        String h = Arena.valueOf("a1").hiders.get(0);
        server.run("hold " + h + " 1", "use " + h);
        assertTrue(server.received(h, "You cannot use fireworks yet."));
        server.run("wait 3", "use " + h, "use " + h);
        assertTrue(server.received(h, "You used a firework and earned 5 coins."));
        assertTrue(server.received(h, "Please wait "));
        assertEquals(5, Fixtures.data(server, h).getCoins(null));
        assertEquals(2, server.player(h).getInventory().getItem(1).getAmount());
    }

    @Test
    void chatCommandsAndBlockedActions() throws Exception {
        play();
        // list is refused once as a command in a game while has list answers with the arena line;
        // gg during the round earns no karma, and the break and place are cancelled.
        server.run("as " + h1 + " list", "as " + h1 + " has list", "chat " + h1 + " gg", "break " + h1 + " 20 63 0",
                "place " + h1 + " 20 64 3 STONE");
        assertEquals(1, count(h1, "You cannot use that command in a game."));
        assertTrue(server.received(h1, "a1 - In game (3/4)"));
        assertTrue(server.received(s, "[Newbie] <" + h1 + "> gg"));
        assertEquals(0, count(h1, "karma"));
        assertTrue(server.output().contains("The breaking by " + h1 + " was cancelled"));
        assertTrue(server.output().contains("The placing by " + h1 + " was cancelled"));
        server.run("give " + h1 + " STONE", "hold " + h1 + " 0", "drop " + h1, "food " + h1 + " 10");
        assertTrue(server.output().contains("The drop by " + h1 + " was cancelled"));
        assertTrue(server.output().contains("The food change of " + h1 + " was cancelled"));
        // Killing both hiders ends the round; the karma message then appears once although two
        // phrases are sent, and the seeker sees gg a second time.
        server.run("kill " + h1, "kill " + h2, "tick 2", "chat " + h1 + " good game", "chat " + h1 + " gg");
        assertEquals(1, count(h1, "karma."));
        assertEquals(2, count(s, "[Newbie] <" + h1 + "> gg"));
        assertTrue(Fixtures.data(server, h1).karma >= 1);
    }

    @Test
    void trails() throws Exception {
        // P1 gets the trails permission before joining; using slot 3 opens the Trails view.
        server = Fixtures.round(folder).run("perm P1 hideandseek.trails").run(Fixtures.JOIN).run("hold P1 3", "use P1");
        assertTrue(Fixtures.show(server, "P1").contains("open view \"Trails\""));
        // Dropping two characters removes the colour code at the start of the display name.
        String effect = ((HideAndSeek) server.plugin()).trailsInventory.getItem(0).getItemMeta().getDisplayName().substring(2);
        // P1 picks the first trail, the lobby ends, and after the shot at least three effects are
        // played, the first being the chosen one.
        server.run("click P1 0", "wait 6", "shoot P1", "tick 2");
        assertTrue(server.received("P1", "Your trail is now " + effect + "."));
        List<String> played = new ArrayList<String>(((StandInWorld) Bukkit.getWorld("world")).effects);
        assertTrue(played.size() >= 3 && played.get(0).startsWith(effect + " "), played.toString());
    }

    @Test
    void antiSeekerQuit() throws Exception {
        // Four players make three hiders, so one can become seeker and two still remain before the
        // picked seeker also leaves and the hiders win.
        server = Fixtures.round(folder).run("connect P4", "tick").run(Fixtures.JOIN).run("as P4 has join a1", "wait 6");
        Arena a1 = Arena.valueOf("a1");
        server.run("as " + a1.seekers.get(0) + " has leave");
        assertEquals(1, a1.seekers.size());
        String picked = a1.seekers.get(0);
        assertTrue(server.received(a1.hiders.get(0), "The last seeker left, " + picked + " is now a seeker."));
        server.run("as " + picked + " has leave");
        assertTrue(server.received(a1.hiders.get(0), "Hiders won the game!"));
    }
}
