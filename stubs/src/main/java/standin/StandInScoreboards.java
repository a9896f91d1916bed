// Stand-in server (stubs/, see README): scoreboards: objectives with display name and slot, scores per entry.
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

final class StandInScoreboards implements ScoreboardManager {
    private final Board main = new Board();

    @Override
    public Scoreboard getMainScoreboard() {
        return main;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new Board();
    }

    static final class Board implements Scoreboard {
        final Map<String, Obj> objectives = new LinkedHashMap<String, Obj>();

        @Override
        public Objective registerNewObjective(String name, String criteria) {
            // The criteria argument is ignored and not stored, whereas Bukkit keeps it on the
            // objective.
            if (objectives.containsKey(name)) {
                throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            }
            Obj o = new Obj(this, name);
            objectives.put(name, o);
            return o;
        }

        /** The objective shown in the sidebar, if any. */
        Obj sidebar() {
            for (Obj o : objectives.values()) {
                if (o.slot == DisplaySlot.SIDEBAR) {
                    return o;
                }
            }
            return null;
        }

        @Override
        public Set<String> getEntries() {
            Set<String> entries = new LinkedHashSet<String>();
            for (Obj o : objectives.values()) {
                entries.addAll(o.scores.keySet());
            }
            return entries;
        }

        @Override
        public void resetScores(String entry) {
            for (Obj o : objectives.values()) {
                o.scores.remove(entry);
            }
        }
    }

    static final class Obj implements Objective {
        private final Board board;
        private String displayName;
        DisplaySlot slot;
        final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

        Obj(Board board, String name) {
            this.board = board;
            this.displayName = name;
        }

        String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /** A slot shows one objective per scoreboard. */
        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            for (Obj o : board.objectives.values()) {
                if (slot != null && o.slot == slot) {
                    o.slot = null;
                }
            }
            this.slot = slot;
        }

        @Override
        public Score getScore(final String entry) {
            return new Score() {
                @Override
                public int getScore() {
                    Integer value = scores.get(entry);
                    return value == null ? 0 : value;
                }

                @Override
                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }
    }
}
