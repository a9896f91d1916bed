// Stand-in for the server API's Score (stubs/, see README): one entry's score on an objective.
package org.bukkit.scoreboard;

public interface Score {
    int getScore();

    void setScore(int score);

}
