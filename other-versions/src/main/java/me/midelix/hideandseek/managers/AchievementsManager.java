/*
 * Loads achievement levels from achievements.yml, writing default levels for any type the file
 * lacks, and builds a template menu whose slot for each level is fixed once at startup.
 * getAchievementsInventory clones that template for a player and fills each slot with the locked
 * or unlocked item by comparing the player's stats against each level's score. checkPlayer is
 * called with a new stat value and, when it equals a level's score, runs that level's reward
 * commands, messages and sounds. The constructor must run first: it sets the shared instance, and
 * every other method reads the state it builds.
 */
package me.midelix.hideandseek.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.PlayerData;
import me.midelix.hideandseek.utils.FlexibleSmartInventory;
import me.midelix.hideandseek.utils.ItemStackBuilder;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class AchievementsManager {

    /**
     * Set by each constructor call; getInstance returns null until one has run.
     */
    private static AchievementsManager instance;
    /**
     * Template menu with each achievement's position already fixed; it is cloned rather than
     * filled directly, so each player's view is built on its own copy.
     */
    FlexibleSmartInventory original;

    /**
     * Levels per type, in the key order of each config section. It stays empty when achievements
     * are disabled and otherwise holds an entry for every type, possibly an empty list, which is
     * what isEnabled relies on.
     */
    private final HashMap<AchievementType, ArrayList<Achievement>> achievements = new HashMap<>();

    //gui stuff
    private String guiTitle;
    private ItemStack lockedAchievementItem;
    private ItemStack unlockedAchievementItem;
    private String lockedAchievementName;
    private String unlockedAchievementName;
    private List<String> lockedAchievementLore;
    private List<String> unlockedAchievementLore;

    /**
     * Chat lines sent on unlock; Achievement.send fills in %randomcolor%, %achievement_name%,
     * %description% and %prize_description%.
     */
    private ArrayList<String> unlockMessages;

    public AchievementsManager(){
        instance = this;
        FileConfiguration config = FilesManager.getInstance().getConfig("achievements.yml");
        // When disabled the map stays empty, so isEnabled() returns false, getSize() returns 0
        // and every other method does nothing or returns null.
        if (!config.getBoolean("Enabled")){
            return;
        }
        // GUI texts are colorized once here; their placeholders are filled per achievement when a
        // player's menu is built.
        this.guiTitle = Utils.colorize(config.getString("GUI.Title"));
        this.lockedAchievementItem = Utils.getItemStack(config.getString("GUI.Locked-Achievement-Item.Item"), false, true);
        this.lockedAchievementName = Utils.colorize(config.getString("GUI.Locked-Achievement-Item.Name"));
        this.lockedAchievementLore = new ArrayList<>();
        for (String line : config.getStringList("GUI.Locked-Achievement-Item.Lore")) {
            lockedAchievementLore.add(Utils.colorize(line));
        }
        this.unlockedAchievementItem = Utils.getItemStack(config.getString("GUI.Unlocked-Achievement-Item.Item"), false, true);
        this.unlockedAchievementName = Utils.colorize(config.getString("GUI.Unlocked-Achievement-Item.Name"));
        this.unlockedAchievementLore = new ArrayList<>();
        for (String line : config.getStringList("GUI.Unlocked-Achievement-Item.Lore")) {
            unlockedAchievementLore.add(Utils.colorize(line));
        }
        this.unlockMessages = new ArrayList<>();
        for (String line : config.getStringList("Unlock-Message")){ unlockMessages.add(Utils.colorize(line)); }

        //create the achievements
        for (AchievementType ach : AchievementType.values()) {
            // A type whose section already exists is left as configured, so edited or removed
            // levels survive restarts; only missing types get the defaults below.
            if (config.contains("Achievements."+ach.name().toLowerCase())) continue;
            for (int score : ach.levels) {
                String path = "Achievements." + ach.name().toLowerCase() + "." + score + ".";
                config.set(path + "name", ach.name);
                config.set(path + "description", ach.defaultDescription.replace("%x%", String.valueOf(score)));
                // The reward is the level's score times the type's multiplier, truncated to int:
                // SEEKERS_KILLED at 50 gives 10 × 50 = 500 coins, PERKS_PURCHASED at 3 gives 100 ×
                // 3 = 300.
                config.set(path + "prize-description", "Earn "+((int) (ach.prizeMultiplier * score))+" coins!");
                config.set(path + "executed-command", Collections.singletonList("hideandseek coins add %player% " + ((int) (ach.prizeMultiplier * score))));
            }
        }

        // Saves the defaults just written so they appear in the file for editing.
        FilesManager.getInstance().saveConfig("achievements.yml");

        for (AchievementType ach : AchievementType.values()) {
            String path = "Achievements."+ach.name().toLowerCase();
            ArrayList<Achievement> achs = new ArrayList<>();
            // Level keys are read in section order and must be whole numbers, since
            // Integer.parseInt throws on any other key.
            if (!config.getConfigurationSection(path).getKeys(false).isEmpty()) {
                for (String level : config.getConfigurationSection(path).getKeys(false)){
                    String path2 = "Achievements."+ach.name().toLowerCase()+"."+level+".";
                    String name = config.getString(path2+"name");
                    String description = config.getString(path2+"description");
                    String prize_description = config.getString(path2+"prize-description");
                    List<String> executed_commands = config.getStringList(path2+"executed-command");
                    achs.add(new Achievement(Integer.parseInt(level), name, description, prize_description, executed_commands));
                }
            }
            // Every type gets an entry even with no levels, so later achievements.get calls never
            // return null while enabled.
            achievements.put(ach, achs);
        }

        // The position assignment below depends on this list's order, which is the same order
        // getAllAchievements always produces.
        List<Achievement> achs = getAllAchievements();
        //create the inventory
        this.original = new FlexibleSmartInventory(guiTitle);
        original.addInventory("", achs.size(), null);
        // One position per achievement: the achievement at index i takes the i-th position and
        // keeps its id, subId and slot for every later clone of the template.
        List<FlexibleSmartInventory.PositionData> data = original.prepareForItems(0, achs.size());
        int index = 0;
        for (Achievement ach : achs) {
            FlexibleSmartInventory.PositionData pos = data.get(index);
            ach.id = pos.id;
            ach.subId = pos.subId;
            ach.slot = pos.slot;
            index++;
        }
    }

    public static AchievementsManager getInstance() {
        return instance;
    }

    public FlexibleSmartInventory getAchievementsInventory(PlayerData pd){
        if (isEnabled()) {
            // Stats are listed in enum declaration order, so data[ach.ordinal()] pairs each type
            // with its stat; adding a type without a matching stat makes the length check return
            // null.
            int[] data = {pd.seekersKilled, pd.hidersKilled, pd.gamesPlayed, pd.wins, pd.perks.size()};
            if (data.length != AchievementType.values().length) return null;
            FlexibleSmartInventory inv = original.clone();
            for (AchievementType ach : AchievementType.values()) {
                int stat = data[ach.ordinal()];
                for (Achievement achievement : achievements.get(ach)) {
                    // A level counts as unlocked once the stat reaches it: with 12 wins, the WINS
                    // levels 1 and 10 are unlocked and 50 is locked.
                    boolean unlocked = stat >= achievement.score;
                    // Each item is built from a clone of the configured template, so the name and
                    // lore set here go on a copy.
                    ItemStackBuilder builder = new ItemStackBuilder(unlocked ? unlockedAchievementItem.clone() : lockedAchievementItem.clone());
                    builder.setName(unlocked ? unlockedAchievementName.replace("%achievement_name%", achievement.name).replace("%description%", achievement.description).replace("%prize_description%", achievement.prizeDescription) : lockedAchievementName.replace("%achievement_name%", achievement.name).replace("%description%", achievement.description).replace("%prize_description%", achievement.prizeDescription));
                    for (String line : (unlocked ? unlockedAchievementLore : lockedAchievementLore)) {
                        builder.addLore(line.replace("%achievement_name%", achievement.name).replace("%description%", achievement.description).replace("%prize_description%", achievement.prizeDescription));
                    }
                    inv.setItem(achievement.id, achievement.subId, achievement.slot, builder.build());
                }
            }
            return inv;
        }
        return null;
    }

    /**
     * True exactly when the constructor got past the Enabled check, since only then is the map
     * filled.
     */
    public boolean isEnabled(){
        return !achievements.isEmpty();
    }

    public String getGuiTitle(){
        return guiTitle;
    }

    /**
     * Fires on an exact match only: a level is sent when score equals its value, so the 10th win
     * triggers WINS level 10; at most one level is sent per call.
     */
    public void checkPlayer(Player player, AchievementType achievementType, int score){
        if (isEnabled()) {
            for (Achievement ach : achievements.get(achievementType)) {
                if (score == ach.score) {
                    ach.send(player);
                    return;
                }
            }
        }
    }

    /**
     * Concatenates the levels in enum order; getOrDefault makes it return an empty list while
     * disabled. This order decides the menu positions.
     */
    private List<Achievement> getAllAchievements(){
        List<Achievement> achs = new ArrayList<>();
        for (AchievementType achType : AchievementType.values()){
            achs.addAll(achievements.getOrDefault(achType, new ArrayList<>()));
        }
        return achs;
    }

    public int getSize(){
        return getAllAchievements().size();
    }

    public class Achievement {
        int score;
        String name, description, prizeDescription;
        List<String> executedCommands;
        int id, subId, slot;
        public Achievement(int score, String name, String description, String prizeDescription, List<String> executedCommands){
            this.score = score;
            this.name=name;
            this.description=description;
            this.prizeDescription = prizeDescription;
            this.executedCommands = executedCommands;
        }

        /**
         * Runs the level's commands as the console with %player% replaced, sends the unlock lines,
         * an optional title and the unlock sound, then starts the celebration sound loop.
         */
        public void send(Player player){
            for (String command : executedCommands){
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
            }
            ChatColor goodColor = Utils.getGoodColor();
            for (String line : unlockMessages) {
                player.sendMessage(line.replace("%randomcolor%", goodColor.toString()).replace("%achievement_name%", name).replace("%description%", description).replace("%prize_description%", prizeDescription));
            }
            if (HideAndSeek.getInstance().achievement_unlock_title != null){
                TitleManager.getInstance().sendTitle(player, HideAndSeek.getInstance().achievement_unlock_title);
            }
            Utils.playSound(player, "Achievement-Unlock");
            // Plays the celebration sound every 5 ticks after a 5-tick delay; cancel() at ticks ==
            // 7 still lets that run finish, so the sound plays 8 times, for ticks 0 through 7.
            new BukkitRunnable() {
                int ticks = 0;
                public void run() {
                    if (ticks == 7){
                        cancel();
                    }
                    Utils.playSound(player, "Achievement-Celebration");
                    ticks++;
                }
            }.runTaskTimer(HideAndSeek.getInstance(), 5, 5);
        }
    }

    /**
     * The available achievement types.
     */
    public enum AchievementType {

        /**
         * The seekers killed achievement.
         */
        SEEKERS_KILLED("Seeker Slayer", "Kill %x% seekers!", 10, 10, 50, 100, 200, 500),

        /**
         * The hiders killed achievement.
         */
        HIDERS_KILLED("Block Hunter", "Kill %x% hiders!", 5, 10, 50, 100, 200, 500),

        /**
         * The games played achievement.
         */
        GAMES_PLAYED("Games Played", "Play %x% game(s)!",10, 1, 5, 20, 50, 100, 200, 500),

        /**
         * The wins achievement.
         */
        WINS("Winner", "Win %x% game(s)!", 10, 1, 10, 50, 100, 200),

        /**
         * The perks purchased achievement.
         */
        PERKS_PURCHASED("Perk Master", "Purchase %x% perk(s)!", 100, 1, 3, 6);

        /**
         * name is the display name written into new config entries; defaultDescription holds %x%,
         * which is replaced by each level's score.
         */
        public String name, defaultDescription;
        /**
         * Coins per point of score, used only for the default reward text and command.
         */
        public double prizeMultiplier;
        /**
         * Default score thresholds, written only when the type's config section is missing; each
         * constant's list starts at the first int after its multiplier.
         */
        public int[] levels;

        AchievementType(String name, String defaultDescription, double prizeMultiplier, int... levels) {
            this.name = name;
            this.defaultDescription = defaultDescription;
            this.prizeMultiplier = prizeMultiplier;
            this.levels = levels;
        }
    }

}
