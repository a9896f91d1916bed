package me.midelix.hideandseek;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.TestServer;

// Shared set-up: a server with the plug-in and a built, enabled arena a1 (1 seeker, 1 min hider,
// max 4 players), made through the plug-in's own commands and editor.
final class Fixtures {

    private Fixtures() {
    }

    /** Starts a server (with the named stand-in plug-ins) and sets up arena a1 as the op "Admin". */
    static TestServer arena(File folder, String... with) throws Exception {
        return TestServer.start(folder, with).run("tick 20", "has create a1 1 1 4", "connect Admin", "op Admin",
                "tp Admin 0 64 0", "as Admin has setlocation a1 lobby",
                "tp Admin 20 64 0", "as Admin has setlocation a1 hiders",
                "tp Admin 40 64 0", "as Admin has setlocation a1 seekerswaiting",
                "tp Admin 60 64 0", "as Admin has setlocation a1 seekersplaying",
                "tp Admin 0 64 -20", "as Admin has edit a1", "click Admin 40", "click Admin 43");
    }

    /** One of the plug-in's files in its data folder, as it is on disk now. */
    static YamlConfiguration file(File folder, String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/HideAndSeek/" + name));
    }
}
