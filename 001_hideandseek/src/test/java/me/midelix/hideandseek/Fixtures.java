package me.midelix.hideandseek;

import java.io.File;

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

    /** Writes a file into the plug-in's data folder before the server starts (e.g. settings in config.yml). */
    static void dataFile(File folder, String name, String... lines) throws java.io.IOException {
        File file = new File(folder, "plugins/HideAndSeek/" + name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), java.util.Arrays.asList(lines));
    }

    /** On a server from arena(): Steve and Alex join a1, the round is forced to start, lasts a real second, and
     *  ends when Steve (the only hider, or the only seeker) leaves; then the ending time runs out. */
    static TestServer round(TestServer server) throws InterruptedException {
        server.run("connect Steve", "connect Alex", "tick 1", "as Steve has join a1", "as Alex has join a1",
                "has start a1", "tick 5");
        Thread.sleep(1100);
        return server.run("as Steve has leave", "wait 11");
    }
}
