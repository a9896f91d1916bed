package me.midelix.hideandseek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Each object owns one scoreboard. Every player given it through apply sees the same lines and
 * updates.
 */
class FlexibleScoreboard {
	/*
	 * Sidebar scoreboard whose lines may contain %placeholders% that can be
	 * updated individually.
	 */

	private Scoreboard scoreboard;
	private Objective objective;
	private HashMap<Integer, String> OriginalLines = new HashMap<Integer, String>();
	private HashMap<String, Integer> Placeholders = new HashMap<String, Integer>();
	private HashMap<Integer, List<String>> PlaceholdersWithMultiple = new HashMap<Integer, List<String>>();

	public FlexibleScoreboard(HideAndSeek plugin, String title, String... lines) {
		scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		// A new scoreboard is made per object, so the fixed objective name cannot clash. The
		// "dummy" criterion means scores change only when set here.
		objective = scoreboard.registerNewObjective("HideAndSeek", "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(format(title));

		for (int i = 0; i < lines.length; i++) {
			// Entries are unique strings, so a repeated line gets trailing spaces to stay a
			// separate row.
			// Scores count down, so the first line shows on top. With three lines the scores are
			// 3, 2, 1.
			int Position = lines.length - i;
			objective.getScore(unique(lines[i])).setScore(Position);
			OriginalLines.put(Position, lines[i]);
			// Placeholders are read only when the line has an even number of '%'; splitting on '%'
			// puts their names at the odd indexes. For example, "Time %t% of %m%" splits into
			// "Time ", "t", " of ", "m", giving t and m. A name used on two lines maps to the
			// later line.
			int length = getCharacterCount(lines[i], '%');
			if (length > 0 && length % 2 == 0) {
				if (length / 2 > 1) {
					List<String> placeholderNames = new ArrayList<String>();
					for (int x = 1; x < length; x += 2) {
						placeholderNames.add(lines[i].split("%")[x]);
					}
					PlaceholdersWithMultiple.put(Position, placeholderNames);
				}
				for (int x = 1; x < length; x += 2) {
					Placeholders.put(lines[i].split("%")[x], Position);
				}
			}
		}
	}

	public void update(final Arena arena, final HideAndSeek plugin, String Placeholder, int NewValue) {
		update(arena, plugin, Placeholder, String.valueOf(NewValue));
	}

	public void update(final Arena arena, final HideAndSeek plugin, String Placeholder, String NewValue) {
		if (!Placeholders.containsKey(Placeholder)) {
			// No position associated with this placeholder!
			return;
		}
		int position = Placeholders.get(Placeholder);
		for (String entry : scoreboard.getEntries()) {
			if (objective.getScore(entry).getScore() == position) {
				scoreboard.resetScores(entry);
				// The line is always rebuilt from its original text. When it holds several
				// placeholders, all of them are looked up again through the plugin, and NewValue
				// is not used.
				String newLine = OriginalLines.get(position);
				if (PlaceholdersWithMultiple.containsKey(position)) {
					List<String> placeholderNames = PlaceholdersWithMultiple.get(position);
					for (int i = 0; i < placeholderNames.size(); i++) {
						newLine = newLine.replace("%" + placeholderNames.get(i) + "%",
								plugin.getPlaceholderValue(arena, placeholderNames.get(i)));
					}
				} else {
					newLine = newLine.replace("%" + Placeholder + "%", NewValue);
				}
				newLine = unique(newLine);
				objective.getScore(newLine).setScore(position);
				break;
			}
		}
	}

	private int getCharacterCount(String text, char c) {
		int count = 0;
		for (char d : text.toCharArray()) {
			if (d == c)
				count++;
		}
		return count;
	}

	/*
	 * The cut text, with trailing spaces until no entry has it. At the length limit the spaces
	 * take the place of its last characters, so the cut does not take them away.
	 */
	private String unique(String text) {
		String entry = format(text);
		for (String pad = " "; scoreboard.getEntries().contains(entry); pad += " ") {
			entry = format(text + pad);
			entry = entry.substring(0, entry.length() - pad.length()) + pad;
		}
		return entry;
	}

	private String format(String text) {
		int tl = text.length();
		// Text is cut to 16 characters on 1.7 servers and to 32 elsewhere.
		if (tl > 16) {
			if (Bukkit.getBukkitVersion().contains("1.7"))
				text = text.substring(0, 16);
			else if (tl > 32)
				text = text.substring(0, 32);
		}
		return text;
	}

	public void setName(String title) {
		objective.setDisplayName(title);
	}

	public void apply(final Player player) {
		player.setScoreboard(scoreboard);
	}
}
