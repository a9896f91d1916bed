/*
 * Loads tiered achievements from achievements.yml and grants one when a player's count hits a tier
 * exactly. The constructor needs FilesManager built first. It writes default tiers for any type
 * missing from the file, saves it, then reads every tier into a per-type list. checkPlayer looks
 * up that list and calls Achievement.send, which runs reward commands as the console, sends unlock
 * chat lines and a title, and plays sounds. The singleton instance is set even when achievements
 * are disabled; the map then stays empty and isEnabled reports false.
 */
package me.midelix.hideandseek.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class AchievementsManager {
    /**
     * Once loaded, holds one entry per enum type, possibly an empty list; it is empty as a whole
     * only when Enabled is false.
     */
    private final HashMap<AchievementType, ArrayList<Achievement>> achievements;
    /**
     * Left null when disabled; checkPlayer's isEnabled check keeps send from being reached in that
     * case.
     */
    private ArrayList<String> unlockMessages;
    private static AchievementsManager instance;

    public AchievementsManager() {
        this.achievements = new HashMap<>();
        instance = this;
        FileConfiguration config = FilesManager.getInstance().getConfig("achievements.yml");
        if (!config.getBoolean("Enabled")) return;
        this.unlockMessages = new ArrayList<>();
        for(final String s : config.getStringList("Unlock-Message")) {
            this.unlockMessages.add(Utils.colorize(s));
        }
        for (final AchievementType type : AchievementType.values()) {
            // Defaults are written only for types with no section, so edited or removed tiers
            // within an existing section are kept. Example: SEEKERS_KILLED tier 50 with multiplier
            // 10.0 becomes "Earn 500 coins!" and a command giving 500 coins.
            if (!config.contains("Achievements." + type.name().toLowerCase())) {
                for (final int x : type.levels) {
                    final String path = "Achievements." + type.name().toLowerCase() + "." + x + ".";
                    config.set(path + "name", type.name);
                    config.set(path + "description", type.defaultDescription.replace("%x%", String.valueOf(x)));
                    config.set(path + "prize-description", "Earn " + (int)(x * type.prizeMultiplier) + " coins!");
                    config.set(path + "executed-command", Collections.singletonList("hideandseek coins add %player% " + (int)(x * type.prizeMultiplier)));
                }
            }
        }
        FilesManager.getInstance().saveConfig("achievements.yml");
        for (final AchievementType type : AchievementType.values()) {
            final String sectionPath = "Achievements." + type.name().toLowerCase();
            final ArrayList<Achievement> list = new ArrayList<>();
            // Each key under the type's section is a tier score and must parse as an integer, or
            // parseInt throws and construction fails.
            if (!config.getConfigurationSection(sectionPath).getKeys(false).isEmpty()) {
                for (final String score : config.getConfigurationSection(sectionPath).getKeys(false)) {
                    final String path2 = "Achievements." + type.name().toLowerCase() + "." + score + ".";
                    final String name = config.getString(path2 + "name");
                    final String description = config.getString(path2 + "description");
                    final String prizeDescription = config.getString(path2 + "prize-description");
                    final List<String> executedCommands = config.getStringList(path2 + "executed-command");
                    list.add(new Achievement(Integer.parseInt(score), name, description, prizeDescription, executedCommands));
                }
            }
            // Put even when empty, so checkPlayer's get never returns null once enabled.
            this.achievements.put(type, list);
        }
    }
    
    public static AchievementsManager getInstance() {
        return AchievementsManager.instance;
    }
    
    public boolean isEnabled() {
        return !this.achievements.isEmpty();
    }
    
    /**
     * Only an exact match fires. With tiers 10 and 50, a score of 50 grants the second, while 49
     * or 51 grants nothing, so the score must be the new running total passed each time it rises.
     */
    public void checkPlayer(final Player player, final AchievementType type, final int score) {
        if (!this.isEnabled()) return;
        for (final Achievement achievement : this.achievements.get(type)) {
            if (score == achievement.score) {
                achievement.send(player);
                break;
            }
        }
    }
    
    public List<Achievement> getAchievements() {
        final List<Achievement> list = new ArrayList<>();
        // Results follow enum declaration order, then config key order within each type. With
        // achievements disabled the map is empty and the list is too.
        for (final AchievementType t : AchievementType.values()) {
            list.addAll(this.achievements.getOrDefault(t, new ArrayList<>()));
        }
        return list;
    }
    
    public int getSize() {
        return this.getAchievements().size();
    }
    
    public enum AchievementType
    {
        SEEKERS_KILLED("Seeker Slayer", "Kill %x% seekers!", 10.0, 10, 50, 100, 200, 500),
        HIDERS_KILLED("Block Hunter", "Kill %x% hiders!", 5.0, 10, 50, 100, 200, 500),
        GAMES_PLAYED("Games Played", "Play %x% game(s)!", 10.0, 1, 5, 20, 50, 100, 200, 500),
        WINS("Winner", "Win %x% game(s)!", 10.0, 1, 10, 50, 100, 200),
        PERKS_PURCHASED("Perk Master", "Purchase %x% perk(s)!", 100.0,1, 3, 6);
        
        public String name;
        public String defaultDescription;
        public double prizeMultiplier;
        public int[] levels;

        /**
         * levels are the tier scores; each tier's reward is its level times prizeMultiplier, cut
         * to an int.
         */
        AchievementType(final String name, final String defaultDescription, final double prizeMultiplier, final int... levels) {
            this.name = name;
            this.defaultDescription = defaultDescription;
            this.prizeMultiplier = prizeMultiplier;
            this.levels = levels;
        }
    }
    
    public class Achievement
    {
        int score;
        String name;
        String description;
        String prizeDescription;
        List<String> executedCommands;
        
        public Achievement(final int score, final String name, final String description, final String prizeDescription, final List<String> executedCommands) {
            this.score = score;
            this.name = name;
            this.description = description;
            this.prizeDescription = prizeDescription;
            this.executedCommands = executedCommands;
        }

        public void send(final Player player) {
            for (final String command : this.executedCommands) {
                // Commands run as the console, with %player% swapped for the player's name.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
            }
            // One colour is picked per unlock, so every message line shares the same
            // %randomcolor%.
            ChatColor goodColor = Utils.getGoodColor();
            for (final String s : AchievementsManager.this.unlockMessages) {
                player.sendMessage(s.replace("%randomcolor%", goodColor.toString()).replace("%achievement_name%", this.name).replace("%description%", this.description).replace("%prize_description%", this.prizeDescription));
            }
            if (HideAndSeek.getInstance().achievement_unlock_title != null) {
                TitleManager.getInstance().sendTitle(player, HideAndSeek.getInstance().achievement_unlock_title);
            }
            Utils.playSound(player, "Achievement-Unlock");
            // The timer runs every 5 ticks after a 5 tick delay. Cancelling at x 7 does not stop
            // that run, so the celebration sound plays 8 times, for x 0 to 7.
            new BukkitRunnable() {
                int x = 0;
                
                public void run() {
                    if (this.x == 7) {
                        this.cancel();
                    }
                    Utils.playSound(player, "Achievement-Celebration");
                    ++this.x;
                }
            }.runTaskTimer(HideAndSeek.getInstance(), 5L, 5L);
        }
    }
}
