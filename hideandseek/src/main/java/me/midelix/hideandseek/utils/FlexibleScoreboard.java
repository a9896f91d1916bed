/*
 * Builds a sidebar scoreboard whose lines can hold %name% placeholders and rewrites a line
 * whenever one of its placeholders gets a new value. The constructor gives each line a score,
 * keeps its original and shown text under that score, and maps each placeholder to its line's
 * score with the value "N/A". update rebuilds the line from its original text, removes the old
 * entry and adds the new one under the same score. apply shows the board to a player.
 */
package me.midelix.hideandseek.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class FlexibleScoreboard {

    private final Scoreboard scoreboard;
    private final Objective objective;
    private final HashMap<Integer, LineEntry> lines = new HashMap<>();
    private final HashMap<String, PlaceholderEntry> placeholders = new HashMap<>();
    private final HashMap<Integer, List<String>> multiplePlaceholders = new HashMap<>();

    public FlexibleScoreboard(String title, boolean reversed, String... lines) {
        scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        objective = scoreboard.registerNewObjective("HideAndSeek", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(format(title));

        for (int i = 0; i < lines.length; i++) {
            // Scoreboard entries must be distinct, so a repeated line gets trailing spaces until
            // unique.
            String originalText = lines[i];
            String currentText = unique(lines[i]);
            // With three lines, unreversed scores are 3, 2, 1 and reversed scores are -1, -2, -3,
            // so the first line gets the highest score either way.
            int score = reversed ? -(i + 1) : lines.length - i;

            objective.getScore(currentText).setScore(score);

            this.lines.put(score, new LineEntry(originalText, currentText));

            int count = getCharacterCount(originalText, '%');

            // Only an even, nonzero count of percent signs marks placeholders; with an odd count
            // the line stays static.
            if (count > 0 && count % 2 == 0) {
                if(count/2 > 1){
                    ArrayList<String> list = new ArrayList<String>();
                    // Splitting on % puts the names at odd indices: "a %x% b %y%" splits to "a ",
                    // "x", " b ", "y", so a count of 4 gives indices 1 and 3.
                    for(int index = 1; index < count; index+=2){
                        list.add("%"+originalText.split("%")[index]+"%");
                    }
                    // Lines with two or more placeholders are recorded so update can substitute
                    // all of them, not only the changed key.
                    this.multiplePlaceholders.put(score, list);
                }

                for (int index = 1; index < count; index += 2) {
                    // A name that appears on more than one line maps only to the last such line's
                    // score, because put overwrites the earlier entry.
                    this.placeholders.put("%" + originalText.split("%")[index] + "%", new PlaceholderEntry(score, "N/A"));
                }
            }
        }
    }

    public void update(String key, int newValue) {
        this.update(key, String.valueOf(newValue));
    }

    public void update(String key, String newValue) {
        // Keys that no line contains are ignored.
        if (!placeholders.containsKey(key)) return;

        PlaceholderEntry placeholderEntry = placeholders.get(key);

        placeholderEntry.currentValue = newValue;

        int score = placeholderEntry.score;

        LineEntry lineEntry = lines.get(score);

        // The board keys scores by entry text, so the old text must be removed or the stale line
        // would stay shown.
        scoreboard.resetScores(lineEntry.currentText);

        String currentText = lineEntry.originalText;

        if(this.multiplePlaceholders.containsKey(score)){
            for(String placeholder : this.multiplePlaceholders.get(score)){
                // The other placeholders on the line take their last stored value, "N/A" if they
                // were never updated.
                currentText = currentText.replace(placeholder, this.placeholders.get(placeholder).currentValue);
            }
        }else{
            currentText = currentText.replace(key, newValue);
        }

        // This runs after the old entry is reset, so the new text does not clash with the line's
        // own previous text.
        currentText = unique(currentText);

        objective.getScore(currentText).setScore(score);

        lineEntry.currentText = currentText;
    }

    /**
     * No LineEntry is kept for this text, so update never rewrites it.
     */
    public void setNonTrackableScore(String text, int score){
        objective.getScore(text).setScore(score);
    }

    private int getCharacterCount(String string, char character){
        int count = 0;
        char[] chars = string.toCharArray();
        for (char c : chars) {
            if (c == character) {
                count++;
            }
        }
        return count;
    }

    /**
     * The cut text, with trailing spaces until no entry on the board has it. At the length limit
     * the spaces take the place of its last characters, so the cut does not take them away.
     */
    private String unique(String text) {
        String entry = format(text);
        for (String pad = " "; scoreboard.getEntries().contains(entry); pad += " ") {
            entry = format(text + pad);
            entry = entry.substring(0, entry.length() - pad.length()) + pad;
        }
        return entry;
    }

    private String format(String str) {
        // Texts of 16 characters or fewer pass unchanged on any version.
        if(str.length() > 16) {
            if(Bukkit.getBukkitVersion().contains("1.7")) {
                return str.substring(0, 16);
            } else {
                return (str.length() > 32)  ? str.substring(0, 32) : str;
            }
        }
        return str;
    }

    /**
     * Unlike the constructor's title, this name is not passed through format.
     */
    public void setName(String name){
        objective.setDisplayName(name);
    }

    public void apply(Player player) {
        player.setScoreboard(scoreboard);
    }

    private class LineEntry {

        String originalText;
        String currentText;

        private LineEntry(String originalText, String currentText) {
            this.originalText = originalText;
            this.currentText = currentText;
        }
    }

    private class PlaceholderEntry {

        int score;
        String currentValue;

        private PlaceholderEntry(int score, String currentValue) {
            this.score = score;
            this.currentValue = currentValue;
        }
    }

}
