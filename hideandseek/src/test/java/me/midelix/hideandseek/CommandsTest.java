/*
 * Drives the /has command on one server where Steve is a plain player and Alex an op, and checks
 * by the chat lines each receiver got that the help pages print and that malformed, console-only
 * or unpermitted calls are refused.
 */
package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// Help pages and the refusals every subcommand goes through.
class CommandsTest {

    @TempDir
    File folder;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        // Alex is opped so that the admin pages open for him while Steve, with no rights, stays
        // refused.
        server = TestServer.start(folder).run("tick 20", "connect Steve", "connect Alex", "op Alex");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void helpPages() {
        server.run("has", "as Steve hideandseek", "has admin");
        assertTrue(server.received("console", "/has List -> Shows a list of arenas"));
        assertTrue(server.received("Steve", "/has Join -> Join a new game"));
        assertTrue(server.received("console", "/has Create -> Create a new arena"));
    }

    @Test
    void refusals() {
        // Each command probes one path: an unknown subcommand, join from the console, admin
        // without rights, the shortened word adm still opening the admin page for an op, and
        // create with no arguments.
        server.run("has nosuchthing", "has join", "as Steve has admin", "as Alex has adm", "as Alex has create");
        assertTrue(server.received("console", "Unknown command. Type /has for help."));
        assertTrue(server.received("console", "Only players can use this command."));
        assertTrue(server.received("Steve", "You do not have permission to do that."));
        assertTrue(server.received("Alex", "/has Reload -> Reloads the plugin"));
        assertTrue(server.received("Alex", "Usage: /has create"));
    }
}
