/*
 * Walks the shop views opened from the hotbar item. Each step is a "click <player> <slot>"
 * command, and the checks read the open view's title, item names and lore, the chat, and the "has
 * stats" output. as() fills a player name into command templates, so HIDER_PERKS can drive the
 * same click path for any player. The tests cover buying each kind, refusals on coins, karma and
 * disabled perks, and the disguises the bought perks give during a round.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// The shop views (hotbar item), their prices and refusals, and the disguise perks in a round.
class ShopTest {

    // Shop view slots, then the perk views' slots (19, 22, 25 are the three perks of a group).
    static final String[] HIDER_PERKS = {"click %1$s 5", "click %1$s 15", "click %1$s 19", "click %1$s 0",
        "click %1$s 22", "click %1$s 0", "click %1$s 25", "click %1$s 0"};

    @TempDir
    File folder;
    /**
     * Each test assigns this itself with its own options, and stop() shuts it down afterwards.
     */
    TestServer t;

    @AfterEach
    void stop() {
        t.stop();
    }

    /** The lines with %1$s replaced by the player's name. */
    static String[] as(String name, String... lines) {
        String[] out = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // The name is the only format argument, so "click %1$s 5" with "P" becomes "click P
            // 5". A line without %1$s passes through unchanged.
            out[i] = String.format(lines[i], name);
        }
        return out;
    }

    String title(String player) {
        return ChatColor.stripColor(t.player(player).getOpenInventory().getTitle());
    }

    String item(String player, int slot) {
        // An empty slot gives "". Otherwise the result is the display name plus the lore list in
        // its toString form, with colours stripped, so callers test it with contains().
        ItemStack item = t.player(player).getOpenInventory().getTopInventory().getItem(slot);
        return item == null ? "" : ChatColor.stripColor(item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
    }

    boolean stats(String player, String line) {
        // Messages are cleared first, so received can only match lines printed by this stats
        // command.
        t.clearMessages();
        t.run("has stats " + player);
        return t.received("console", line);
    }

    @Test
    void j30BuysEachKindAndBackReturns() throws Exception {
        t = Fixtures.arena(folder, "LibsDisguises").run("connect P", "tick 2", "has coins set P 5000",
                "as P has join a1", "use P");
        assertEquals("Shop", title("P"));
        t.run("click P 0", "click P 8");
        assertTrue(item("P", 4).contains("Your current hider chance is: 150%"));
        t.run("click P 22");
        assertEquals("Shop", title("P"));
        // Buys the three perks of the first group, returning to the group view after each.
        t.run(as("P", HIDER_PERKS));
        assertTrue(item("P", 22).contains("Purchased"));
        // Two back clicks, then the other group's three perks, for six in total.
        t.run("click P 40", "click P 31", "click P 5", "click P 11", "click P 19", "click P 0", "click P 22", "click P 0",
                "click P 25", "click P 0");
        assertTrue(item("P", 25).contains("Throwable TNT") && item("P", 25).contains("Purchased"));
        for (String count : new String[] {"1", "3", "6"}) {
            assertTrue(t.received("P", "Purchase " + count + " perk(s)!"));
        }
        t.run("click P 40", "click P 31", "click P 3");
        // Reads the special block's price from its lore "Price: N" so the final coin check can
        // subtract it.
        int price = Integer.parseInt(item("P", 10).replaceAll(".*Price: (\\d+).*", "$1"));
        t.run("click P 10", "click P 0");
        assertEquals("Special blocks", title("P"));
        assertTrue(item("P", 4).contains("and 1 special blocks!"));
        // 5000 - 300 (150%) - 4400 (six perks) + 1000 (Perk Master at 1, 3, 6) - the block's price
        assertTrue(stats("P", "Coins: " + (1300 - price)) && stats("P", "Hider chance: 150%") && stats("P", "Perks: 6")
                && stats("P", "Special blocks: 1"));
    }

    // Price rules: too few coins or karma changes nothing; karma from a round buys coins; disabled perks.
    @Test
    void j30RefusalsKarmaAndDisabledPerks() throws Exception {
        t = Fixtures.arena(folder, "LibsDisguises");
        File config = new File(folder, "plugins/HideAndSeek/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
                .replace("- 50:100", "- 1:100")
                .replaceFirst("(disguise_changer:\\s+cost: 800\\s+enabled:) true", "$1 false");
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // 299 coins is one short of the 300 that the hider chance raise costs, so the first
        // purchase is refused.
        t.run("has reload", "tick 20", "connect P", "connect Q", "tick 2", "has coins set P 299",
                "as P has join a1", "use P", "click P 0", "click P 8");
        assertTrue(t.received("P", "You do not have enough coins."));
        t.run("click P 22", "click P 5", "click P 15");
        // A disabled perk is marked Disabled, and clicking it leaves the player on the Perks view.
        assertTrue(item("P", 22).contains("Disguise Changer") && item("P", 22).contains("Disabled"));
        t.run("click P 22");
        assertEquals("Perks", title("P"));
        t.clearMessages();
        t.run("click P 19", "click P 0");
        assertTrue(t.received("P", "You do not have enough coins."));
        // A special block can't be bought before the Disguise Selector perk.
        t.run("click P 8", "click P 40", "click P 31", "click P 3");
        assertTrue(t.received("P", "You need the Disguise Selector perk first."));
        // Slot 1 on the shop leads to the karma shop, and its offer is refused with 0 karma.
        t.run("use P", "click P 8", "click P 1", "click P 0");
        assertTrue(t.received("P", "You do not have enough karma."));
        assertTrue(stats("P", "Coins: 299") && stats("P", "Hider chance: 100%") && stats("P", "Perks: 0")
                && stats("P", "Karma: 0"));
        // A round where the time runs out; "gg" while it ends earns karma, then the offer of 1 karma buys 100 coins.
        t.run("close P", "as Q has join a1", "wait 31", "wait 301", "chat P gg", "wait 11");
        assertFalse(stats("P", "Karma: 0"));
        // Coins and karma are read from the player data, so the trade can be checked as exactly
        // +100 coins and -1 karma.
        int coins = HideAndSeekAPI.getPlayerData(t.player("P")).getCoins(t.player("P"));
        int karma = HideAndSeekAPI.getPlayerData(t.player("P")).karma;
        t.run("as P has join a1", "use P", "click P 8", "click P 0", "click P 0");
        assertTrue(stats("P", "Coins: " + (coins + 100)) && stats("P", "Karma: " + (karma - 1)));
        assertEquals("Karma shop", title("P"));
        // 550 coins buy the selector (500, and 100 back from Perk Master) but no special block (200 at least).
        t.clearMessages();
        // 550 - 500 + 100 = 150 coins after the selector. The special block costs at least 200, so
        // that purchase is refused and none is owned.
        t.run("has coins set P 550", "click P 17", "click P 5", "click P 15", "click P 19", "click P 0", "click P 40",
                "click P 31", "click P 3", "click P 10", "click P 0");
        assertTrue(t.received("P", "You do not have enough coins."));
        assertTrue(stats("P", "Coins: 150") && stats("P", "Special blocks: 0"));
    }

    @Test
    void j31DisguiseSelectorAndChanger() throws Exception {
        t = Fixtures.arena(folder, "LibsDisguises").run("connect P", "connect Q", "tick 2");
        // Both buy the selector, the changer and a special block, join again (the selector comes with the hotbar),
        // then pick grass in the selector.
        for (String p : new String[] {"P", "Q"}) {
            t.run(as(p, "has coins set %1$s 5000", "as %1$s has join a1", "use %1$s"));
            t.run(as(p, HIDER_PERKS));
            // Buys a special block and rejoins so the hotbar includes the selector. Holding slot 1
            // and using it opens the selector, whose slot 8 shows the special block and whose slot
            // 1 picks grass.
            t.run(as(p, "click %1$s 40", "click %1$s 31", "click %1$s 3", "click %1$s 10", "click %1$s 0", "close %1$s",
                    "as %1$s has leave", "as %1$s has join a1", "hold %1$s 1", "use %1$s"));
            assertTrue(item(p, 8).contains("Special block"));
            t.run(as(p, "click %1$s 1"));
        }
        // After the countdown the round starts, and a hider is disguised as the grass block chosen
        // in the selector.
        t.run("wait 31");
        String hider = Arena.valueOf("a1").hiders.get(0);
        assertTrue(t.received(hider, "You are disguised as GRASS_BLOCK."));
        assertTrue(me.libraryaddict.disguise.DisguiseAPI.getDisguise(t.player(hider)).toString().endsWith("GRASS_BLOCK"));
        // Slot 2 opens the changer. Clicking its slot 8 switches the disguise to the material of
        // the special block shown there.
        t.run(as(hider, "hold %1$s 2", "use %1$s"));
        String special = t.player(hider).getOpenInventory().getTopInventory().getItem(8).getType().name();
        t.run(as(hider, "click %1$s 8"));
        assertTrue(me.libraryaddict.disguise.DisguiseAPI.getDisguise(t.player(hider)).toString().endsWith(special));
    }
}
