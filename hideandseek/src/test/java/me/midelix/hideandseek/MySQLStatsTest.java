package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map.Entry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// Stats in MySQL, on the MariaDB server on this machine that .ci/run starts (README: database, user and
// password "hideandseek").
class MySQLStatsTest {

    @TempDir
    File folder;

    private static String rows(Connection db) throws Exception {
        StringBuilder rows = new StringBuilder();
        // Rows are ordered by name so the string comparisons are stable.
        try (ResultSet set = db.createStatement().executeQuery("select player_name, coins, wins from has_test order by player_name")) {
            while (set.next())
                rows.append(set.getString(1)).append(' ').append(set.getInt(2)).append(' ').append(set.getInt(3)).append(';');
        }
        return rows.toString();
    }

    /** Takes the stats table away from the plug-in (has_test to has_gone) or gives it back. */
    private static void rename(Connection db, String from, String to) throws Exception {
        try (Statement statement = db.createStatement()) {
            statement.executeUpdate("rename table " + from + " to " + to);
        }
    }

    // Table made on start, row inserted then updated, loaded on connect, read for the top players, reset by
    // has reset NAME (online: zeroed when saved; offline: erased) and erased by has reset all.
    @Test
    void statsInMySQL() throws Exception {
        try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/hideandseek", "hideandseek", "hideandseek")) {
            // The table is dropped first so rows from an earlier run do not count.
            db.createStatement().executeUpdate("drop table if exists has_test");
            mysql(folder, "hideandseek");
            TestServer server = TestServer.start(folder).run("tick 20");
            assertEquals("", rows(db));

            server.run("connect Steve", "tick 1", "has coins add Steve 50", "disconnect Steve", "tick 1");
            // Stats are written when the player disconnects.
            assertEquals("Steve 50 0;", rows(db));
            server.run("connect Steve", "tick 1", "has stats Steve", "has coins add Steve 5", "disconnect Steve", "tick 1");
            assertTrue(server.received("console", "Coins: 50"));
            assertEquals("Steve 55 0;", rows(db));
            // stats that could not be read on connect are not saved over the stored ones
            server.run("connect Steve");
            // The table is missing only during the tick in which the connect loads Steve's stats.
            rename(db, "has_test", "has_gone");
            server.run("tick 1");
            rename(db, "has_gone", "has_test");
            server.run("has coins add Steve 5", "disconnect Steve", "tick 1");
            assertEquals("Steve 55 0;", rows(db));

            // Bob is inserted straight into the database, so he exists only there.
            try (PreparedStatement insert = db.prepareStatement("insert into has_test (player_name, player_uuid, wins) values (?, ?, ?)")) {
                insert.setString(1, "Bob");
                insert.setString(2, "b0b");
                insert.setInt(3, 9);
                insert.executeUpdate();
            }
            List<Entry<String, Integer>> top = HideAndSeekAPI.getTopPlayers(3);
            assertEquals("Bob=9", top.get(0).toString());
            assertEquals(3, top.size());
            // The list is padded to three, with Steve's stored 0 wins and NO_PLAYER2.
            assertTrue(top.toString().contains("Steve=0") && top.toString().contains("NO_PLAYER2=0"));

            server.run("connect Steve", "tick 1", "has reset Steve", "disconnect Steve", "tick 1", "has reset Bob", "tick 1");
            assertTrue(server.received("console", "The player Bob data has been erased!"));
            // Steve was online, so his zeroed row was saved on disconnect; Bob's row was erased.
            assertEquals("Steve 0 0;", rows(db));
            // a reset the database refuses is told as a failure, not a success
            rename(db, "has_test", "has_gone");
            // Both resets run while the table is renamed, so both must fail.
            server.run("has reset Bob", "tick 1", "has reset all");
            rename(db, "has_gone", "has_test");
            assertTrue(server.received("console", "Couldn't look up the database!"));
            assertTrue(server.received("console", "Couldn't reset the stats in the database!"));
            assertFalse(server.received("console", "Everyone stats has been reset!"));
            // With the table back, reset all empties it.
            server.run("has reset all", "stop");
            assertEquals("", rows(db));
        }
    }

    private static void mysql(File folder, String password) throws Exception {
        Fixtures.dataFile(folder, "config.yml", "MySQL:", "  enabled: true", "  host: 127.0.0.1", "  port: 3306",
                "  database: hideandseek", "  username: hideandseek", "  password: " + password, "  table: has_test");
    }

    // A wrong password is reported on start.
    @Test
    void connectionRefused() throws Exception {
        mysql(folder, "wrong");
        TestServer server = TestServer.start(folder).run("tick 20", "stop");
        assertTrue(server.received("console", "Failed to connect to mysql, please check if your mysql settings are correct in config.yml"));
    }
}
