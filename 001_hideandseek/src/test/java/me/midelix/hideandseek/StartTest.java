package me.midelix.hideandseek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

// J1: enable writes the data folder and loads the arenas; stop saves stats and disables.
class StartTest {

    @TempDir
    File folder;

    @Test
    void enableWritesFilesAndStopSavesStats() throws Exception {
        TestServer server = TestServer.start(folder).run("tick 20");
        assertTrue(server.received("console", "has been enabled (v1.0)"));
        assertTrue(server.received("console", "Loaded 0 arena(s)!"));
        File data = new File(folder, "plugins/HideAndSeek");
        for (String file : Arrays.asList("config.yml", "messages.yml", "items.yml", "powerups.yml", "achievements.yml",
                "trails_blacklist.yml", "arenas.yml", "signs.yml", "players.yml", "ranks.yml"))
            assertTrue(new File(data, file).isFile(), file);
        YamlConfiguration ranks = YamlConfiguration.loadConfiguration(new File(data, "ranks.yml"));
        assertEquals(Arrays.asList("Newbie", "Starter", "Pro", "Skilled", "Master", "Ultimate", "Legend", "Immortal", "God"),
                Arrays.asList(ranks.getConfigurationSection("Ranks").getKeys(false).toArray()));
        assertEquals(4000, ranks.getInt("Ranks.God.Required-Exp"));

        server.run("connect Steve", "has coins add Steve 7", "stop");
        assertTrue(server.received("console", "has been disabled (v1.0)"));
        YamlConfiguration players = YamlConfiguration.loadConfiguration(new File(data, "players.yml"));
        String key = players.getConfigurationSection("Players") == null ? null : players.getConfigurationSection("Players").getKeys(false).iterator().next();
        assertEquals(7, players.getInt("Players." + key + ".coins"));
    }
}
