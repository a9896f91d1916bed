/*
 * Plays a round of arena a1 with each of two disguise plug-ins and follows two hiders through it.
 * They start disguised as falling blocks with a matching helmet, turn solid after standing still,
 * lose that by moving, and are exposed when the seeker hits their fake block. Each check reads the
 * console's show output for the seeker or a hider, comparing its cannot-see and fake-block lines
 * with the arena's hiders, hidden set and playerDisguise map.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.TestServer;

// Hiding as a block with each disguise plug-in, as `show` sees it.
class HidingTest {

    @TempDir
    File folder;

    @ParameterizedTest
    @ValueSource(strings = {"LibsDisguises", "iDisguise"})
    void hidersBecomeSolidAndAreExposed(String with) throws Exception {
        // The 6 s wait outlasts the 5 s lobby time, so by now the seeker and both hiders have been
        // chosen.
        TestServer server = Fixtures.round(folder, with).run(Fixtures.JOIN).run("wait 6");
        Arena a1 = Arena.valueOf("a1");
        String s = a1.seekers.get(0), h1 = a1.hiders.get(0), h2 = a1.hiders.get(1);
        String block1 = a1.playerDisguise.get(h1).getType().name(), block2 = a1.playerDisguise.get(h2).getType().name();
        assertTrue(Fixtures.show(server, h1).contains("disguise: " + with + " FALLING_BLOCK " + block1));
        assertEquals(block1, server.player(h1).getInventory().getArmorContents()[3].getType().name());
        // h2 moves to a new block and the 4 s wait exceeds the 2 s solid delay, so both hiders end
        // up solid, h1 still at the hiders' spawn 20 64 0.
        server.run("move " + h2 + " 23 64 0", "wait 4");
        assertTrue(server.received(h1, "You are now a solid block."));
        String seen = Fixtures.show(server, s);
        // The order of the hidden names is not fixed, so either order is accepted.
        assertTrue(seen.contains("cannot see: " + h1 + ", " + h2) || seen.contains("cannot see: " + h2 + ", " + h1), seen);
        assertTrue(seen.contains("world 20 64 0 = " + block1 + ":0") && seen.contains("world 23 64 0 = " + block2 + ":0"), seen);

        server.run("move " + h1 + " 21 64 0");
        assertTrue(server.received(h1, "You moved and are no longer solid."));
        seen = Fixtures.show(server, s);
        // The newline ensures h2 is the whole list and not the start of a longer one.
        assertTrue(seen.contains("cannot see: " + h2 + "\n") && !seen.contains("world 20 64 0 ="), seen);

        server.run("hitblock " + s + " 23 64 0");
        seen = Fixtures.show(server, s);
        assertTrue(seen.contains("cannot see: nobody") && seen.contains("fake blocks: none"), seen);
        assertEquals(2, server.player(h2).getLevel());
        assertFalse(a1.hidden.contains(h2));
        server.run("wait 4");
        // h1 has stood still at 21 64 0 for 4 s, so it is solid again; the teleport then
        // unsolidifies it without a second moved message, as the count below checks.
        assertTrue(hiddenFrom(server, s).contains(h1));
        server.run("tp " + h1 + " 25 64 0");
        assertFalse(hiddenFrom(server, s).contains(h1));
        assertEquals(1, server.plainMessages(h1).stream().filter(m -> m.contains("You moved and are")).count());
        server.stop();
    }

    /**
     * Cuts out the text from "cannot see: " to the end of that line; it throws if show prints no
     * such label.
     */
    static String hiddenFrom(TestServer server, String name) {
        return Fixtures.show(server, name).split("cannot see: ")[1].split("\n")[0];
    }
}
