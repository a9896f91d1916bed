// Stand-in for the server API's Scoreboard (stubs/, see README): objectives and the scores of entries.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria);

    Set<String> getEntries();

    void resetScores(String entry);

}
