// Stand-in for the server API's Objective (stubs/, see README): a named score column with display name and slot.
package org.bukkit.scoreboard;

public interface Objective {
    void setDisplayName(String displayName);

    void setDisplaySlot(DisplaySlot slot);

    Score getScore(String entry);

}
