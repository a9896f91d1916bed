// Stand-in for the server API's ScoreboardManager (stubs/, see README): hands out the main and new scoreboards.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getMainScoreboard();

    Scoreboard getNewScoreboard();
}
