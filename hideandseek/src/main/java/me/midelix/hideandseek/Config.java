/*
 * Reads the plugin's config file into fields that the rest of the plugin reaches through one
 * shared instance. The constructor publishes itself as that instance, so getInstance returns null
 * until one exists, and the fields keep their defaults until load runs. load copies plain values
 * directly and converts some units. It builds the shop, hotbar, sound and command lookups from
 * list and section entries, leaving out disabled ones. It also deletes one obsolete sound entry
 * from the file and saves it.
 */
package me.midelix.hideandseek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import me.midelix.hideandseek.utils.ItemStackBuilder;
import me.midelix.hideandseek.utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import com.cryptomorin.xseries.XSound;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Config {

    public boolean trailsEnabled;
    public boolean bungeeEnabled, mysql_enabled;
    public boolean FallDamageEnabled, FireworkDamageEnabled; //Damage activation status [true: active, false: disable]

    boolean useUUID, useVault;

    int StartingHiderChance; //Percentile chance to get hider

    int EndingLength; //Time until games ends after all hiders are dead

    public int LeapCooldown;
    public double leapMultiplier;

    public int ThrowabbleTNTCooldown;
    public int DisguiseDetectorCooldown;

    /**
     * load multiplies the configured seconds by 20 to fill these.
     */
    int SeekersInitialSpawnDelay, SeekersRespawnDelay; //Seekers' spawn delays in ticks

    boolean UpdateBlockBehindSign; //If the block behind the sign should be updated

    boolean AntiSeekerQuit;
    /**
     * Holds one less than the configured count.
     */
    int AntiSeekerQuitActivationHidersRequired;

    boolean JoinGuiEnabled;

    boolean rewardStartingSeekers;

    boolean TeleportToGlobalLobbyOnLeave;

    boolean DisplayArenaStateOnBlock;

    public boolean modifychat;

    boolean arenaScoreboardEnabled;

    public String chatModification;

    public int HiderKillSeekerEarnedCoins, SeekerKillHiderEarnedCoins; //Amount of coins earned for kill

    public int HiderKillSeekerMinEarnedExp, HiderKillSeekerMaxEarnedExp; //Amount of experience earned for killing a seeker
    public int SeekerKillHiderMinEarnedExp, SeekerKillHiderMaxEarnedExp; //Amount of experience earned for killing a hider

    public int minKarmaForSayingGG, maxKarmaForSayingGG;

    int coinsTimerGiveEvery, coinsTimerAmount;

    List<String> commandsExecutedOnWinners, commandsExecutedOnLosers;

    int fireworksAmountPerGame;

    public int fireworksGivenCoins;
    public int fireworksCooldown;
    int fireworksDelayInBetween;

    public int trailsSize, trailsInterval;

    int bungee_amount_of_games_till_restart;
    /**
     * Filled from the BungeeMode section alongside the game count.
     */
    ArrayList<String> bungee_executed_commands_to_restart;

    String mysql_table, mysql_host, mysql_port, mysql_database, mysql_username, mysql_password;

    /**
     * Keyed by the number before the colon in each Shop.Chances entry, in ascending order.
     */
    public Map<Integer, Integer> shopChances;

    /**
     * Named special-block items mapped to their cost.
     */
    public HashMap<ItemStack, Integer> shopSpecial;

    public ArrayList<String> allowedCommands;

    ArrayList<String> executedCmds_arenaStart, executedCmds_arenaCountdown;

    /**
     * Second values at which the BungeeMode countdown broadcasts its starting warning.
     */
    ArrayList<Integer> ArenaStartWarnAt;

    public int powerup_coins_min, powerup_coins_max;

    public boolean karmaEnabled;

    boolean sendMessageOnSeekersRelease;

    boolean playAgainMessage;

    /**
     * Read only when the play-again message is enabled.
     */
    String playAgainHeader, playAgainFooter;
    List<String> playAgainContent;

    public HashMap<String, Sound> sounds; //Sounds

    /**
     * Enabled arena hotbar items mapped to zero-based inventory slots; disabled items are absent,
     * which is what containsKey checks detect.
     */
    public HashMap<String, Integer> arenaHotbarItems;

    private static Config instance;
    /**
     * Returns the most recently constructed Config, or null if none exists yet.
     */
    public static Config getInstance() { return instance; }



    /**
     * Each construction replaces the shared instance, so the newest Config wins.
     */
    public Config() {
        instance = this;
    }

    /**
     * Must run before other code reads the fields; for missing paths getInt and getBoolean yield 0
     * and false, and the list getters yield empty lists.
     */
    @SuppressWarnings("unchecked")
    public void load(HideAndSeek plugin) {
        FileConfiguration config = plugin.getConfig();


        FallDamageEnabled = config.getBoolean("Fall-Damage-Enabled");
        FireworkDamageEnabled = config.getBoolean("Firework-Damage-Enabled");

        useUUID = config.getBoolean("use-UUID");
        useVault = config.getBoolean("use-Vault");

        StartingHiderChance = config.getInt("Starting-Hider-Chance");

        EndingLength = config.getInt("Ending-Length");

        LeapCooldown = config.getInt("Leap-Cooldown");
        leapMultiplier = config.getDouble("Leap-Multiplier");

        ThrowabbleTNTCooldown = config.getInt("Throwable-Tnt-Cooldown");
        DisguiseDetectorCooldown = config.getInt("Disguise-Detector-Cooldown");

        // Seconds to ticks at 20 ticks per second: a configured 5 becomes 100.
        SeekersInitialSpawnDelay = config.getInt("Seekers-Initial-Spawn-Delay") * 20;
        SeekersRespawnDelay = config.getInt("Seekers-Respawn-Delay") * 20;

        UpdateBlockBehindSign = config.getBoolean("Update-Block-Behind-Sign");

        AntiSeekerQuit = config.getBoolean("Anti-Seeker-Quit");
        // Stored one below the configured count: 3 in the file becomes 2.
        AntiSeekerQuitActivationHidersRequired = config.getInt("Anti-Seeker-Quit-Activation-Hiders-Required")-1;

        JoinGuiEnabled = config.getBoolean("Join-Gui-Enabled");

        rewardStartingSeekers = config.getBoolean("Reward-Starting-Seekers");

        TeleportToGlobalLobbyOnLeave = config.getBoolean("Teleport-To-Global-Lobby-On-Leave");

        arenaScoreboardEnabled = config.getBoolean("Arena-Scoreboard-Enabled");

        DisplayArenaStateOnBlock = config.getBoolean("Display-Arena-State-On-Block");

        modifychat = config.getBoolean("Modify-Chat");

        chatModification = Utils.colorize(config.getString("Chat-Modification"));

        HiderKillSeekerEarnedCoins = config.getInt("Coins-Earned.Hider-Kill-Seeker");
        SeekerKillHiderEarnedCoins = config.getInt("Coins-Earned.Seeker-Kill-Hider");

        HiderKillSeekerMinEarnedExp = config.getInt("Exp-Earned.Hider-Kill-Seeker.Min");
        HiderKillSeekerMaxEarnedExp = config.getInt("Exp-Earned.Hider-Kill-Seeker.Max");
        SeekerKillHiderMinEarnedExp = config.getInt("Exp-Earned.Seeker-Kill-Hider.Min");
        SeekerKillHiderMaxEarnedExp = config.getInt("Exp-Earned.Seeker-Kill-Hider.Max");

        minKarmaForSayingGG = config.getInt("Karma-Earned.Saying-GG.Min");
        maxKarmaForSayingGG = config.getInt("Karma-Earned.Saying-GG.Max");

        coinsTimerGiveEvery = config.getInt("Coins-Timer.Give-Coins-Every-In-Seconds");
        coinsTimerAmount = config.getInt("Coins-Timer.Amount");

        commandsExecutedOnWinners = config.getStringList("Commands-Executed-On-Winners");
        commandsExecutedOnLosers = config.getStringList("Commands-Executed-On-Losers");

        fireworksAmountPerGame = config.getInt("Fireworks.Amount-Per-Game");
        fireworksGivenCoins = config.getInt("Fireworks.Given-Coins");
        fireworksCooldown = config.getInt("Fireworks.Cooldown");
        fireworksDelayInBetween = config.getInt("Fireworks.Delay-In-Between");

        trailsEnabled = config.getBoolean("Trails.enabled");
        trailsSize = config.getInt("Trails.size");
        trailsInterval = config.getInt("Trails.interval");

        bungeeEnabled = config.getBoolean("BungeeMode.enabled");
        bungee_amount_of_games_till_restart = config.getInt("BungeeMode.amount_of_games_till_restart");
        // Copied into an ArrayList so the field type matches.
        bungee_executed_commands_to_restart = new ArrayList<>(config.getStringList("BungeeMode.executed_commands_to_restart"));

        mysql_enabled = config.getBoolean("MySQL.enabled");
        mysql_table = config.getString("MySQL.table");
        mysql_host = config.getString("MySQL.host");
        mysql_port = config.getString("MySQL.port");
        mysql_database = config.getString("MySQL.database");
        mysql_username = config.getString("MySQL.username");
        mysql_password = config.getString("MySQL.password");



        Map<Integer, Integer> map = new HashMap<>();
        // Each entry must be two integers separated by a colon, so 0:40 maps 0 to 40. A non-number
        // throws NumberFormatException, and a repeated first number keeps the later entry.
        for (String s : config.getStringList("Shop.Chances")) {
            int min = Integer.valueOf(s.split(":")[0]);
            int max = Integer.valueOf(s.split(":")[1]);
            map.put(min, max);
        }

        // TreeMap orders the entries by their first number, ascending.
        shopChances = new TreeMap<>(map);

        shopSpecial = new HashMap<>();
        for (String s : config.getStringList("Shop.Special_Blocks")) {
            // Entries put the material and cost around a spaced colon, as in "STONE : 50". The
            // name must match an XMaterial, since the Optional is unwrapped with get() and an
            // unmatched name throws NoSuchElementException.
            String[] parts = s.split(" : ");
            ItemStack item = new ItemStackBuilder(XMaterial.matchXMaterial(parts[0]).get().parseItem())
                    .setName(ChatColor.GOLD + "Special block").build();

            int cost = Integer.parseInt(parts[1]);

            // Items that are equal as ItemStacks share one key, so a repeated material keeps the
            // later cost.
            shopSpecial.put(item, cost);
        }


        allowedCommands = new ArrayList<>();
        // Entries are lowercased, so Spawn is stored as spawn.
        for (String s : config.getStringList("Allowed-Commands"))
            allowedCommands.add(s.toLowerCase());

        executedCmds_arenaStart = new ArrayList<>(config.getStringList("Executed-Commands.Arena-Start"));
        executedCmds_arenaCountdown = new ArrayList<>(config.getStringList("Executed-Commands.Arena-Countdown"));

        ArenaStartWarnAt = new ArrayList<>();
        // These integers are compared directly against the BungeeMode countdown seconds.
        ArenaStartWarnAt.addAll(config.getIntegerList("Arena-Starting-Warn-At"));


        powerup_coins_min = config.getInt("Powerups.coins.min");
        powerup_coins_max = config.getInt("Powerups.coins.max");

        karmaEnabled = config.getBoolean("Karma-Enabled");

        sendMessageOnSeekersRelease = config.getBoolean("Send-Message-On-Seekers-Release");

        playAgainMessage = config.getBoolean("Play-Again-Message.enabled");
        // When disabled, the header, content and footer are not read and keep their previous
        // values, which are null on the first load.
        if (playAgainMessage) {
            playAgainHeader = Utils.colorize(config.getString("Play-Again-Message.header"));
            playAgainContent = new ArrayList<>();
            for (String s : config.getStringList("Play-Again-Message.content"))
                playAgainContent.add(Utils.colorize(s));
            playAgainFooter = Utils.colorize(config.getString("Play-Again-Message.footer"));
        }

        //Drop the obsolete onHit sound entry
        if (config.contains("Sounds.onHit")) {
            // Setting a path to null removes it, and saving writes the removal back to the file,
            // so later loads skip this block.
            config.set("Sounds.onHit", null);
            plugin.saveConfig();
        }



        arenaHotbarItems = new HashMap<>();
        // Requires the Hotbar-Items.Arena section to exist. Slots are 1-based in the file and
        // stored 0-based: slot 1 becomes inventory index 0.
        for (String itemName : config.getConfigurationSection("Hotbar-Items.Arena").getKeys(false))
            if (config.getBoolean("Hotbar-Items.Arena."+itemName+".enabled"))
                arenaHotbarItems.put(itemName, config.getInt("Hotbar-Items.Arena."+itemName+".slot")-1);


        sounds = new HashMap<>();
        // Only enabled sounds whose names XSound recognises enter the map; an unknown name is
        // reported and its key left out, so lookups for it find nothing.
        for (String key : config.getConfigurationSection("Sounds").getKeys(false))
            if (config.getBoolean("Sounds."+key+".enabled")) {
                String sound_string = config.getString("Sounds."+key+".sound");
                Optional<XSound> sound_optional = XSound.matchXSound(sound_string);
                if (sound_optional.isPresent())
                    sounds.put(key, sound_optional.get().parseSound());
                else
                    Utils.error("Could not find a sound named "+sound_string+". "+key+" sound will not be played");
            }
    }

}
