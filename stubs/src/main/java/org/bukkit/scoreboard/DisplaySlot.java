// Stand-in for the server API's DisplaySlot (stubs/, see README): where a scoreboard objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    BELOW_NAME, PLAYER_LIST, SIDEBAR
}
