/*
 * Keeps one player's persistent stats, owned special blocks, perks, trail and per-player shop
 * inventories, plus a snapshot of their state taken when they enter an arena. The constructor
 * starts an asynchronous load from MySQL or players.yml, keyed by UUID or name according to
 * config, and saveStats writes back through the same backend. saveData captures location, vitals,
 * inventory and scoreboard and marks the player as having played; restoreData or
 * restoreSpectatorData puts that back, then destroyData clears the snapshot. Coin methods use the
 * plugin's econ object when it is set, and otherwise the private coins counter. Cooldowns are
 * in-memory expiry timestamps per key.
 */
package me.midelix.hideandseek;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import me.midelix.hideandseek.managers.FilesManager;
import me.midelix.hideandseek.utils.ItemStackBuilder;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerData {

    //Game data
    public boolean played; //If the player participated in a game
    boolean loadFailed; //If the stored stats could not be read, so saving would overwrite them
    public Location location; //Original location before joining arena
    public GameMode gameMode; //Original game mode before joining arena
    public boolean flying; //Original flight before joining arena
    public Collection<PotionEffect> effects; //Original effects before joining arena
    public Arena arena; //Arena where it played
    public int hidersKilled;
    public int seekersKilled;
    public int wins;
    public int karma;
    public int gamesPlayed;
    /**
     * Shown with a "%" in getStats; new or reset players start at Config.StartingHiderChance.
     */
    public int hiderChance;
    /**
     * Starts at 1 for new or reset players; otherwise it is only read from and written to storage
     * here.
     */
    public int modifier;
    /**
     * Decides rank: rank is the last entry of Rank.ranks, walked in order, whose requiredExp is
     * not above this value.
     */
    public int playerExp;
    /**
     * Stays null until the asynchronous load finishes, and getStats dereferences it.
     */
    public Rank rank;
    double health; //Original health before joining arena
    int food; //Original food before joining arena
    int level; //Original level before joining arena
    float exp; //Original exp before joining arena
    ItemStack[] inventory; //Original inventory before joining arena
    ItemStack[] armor; //Original armor before joining arena
    Scoreboard scoreboard; //Original scoreboard before joining arena
    /**
     * These four counters are stored together as one "xD-yH-zM-wS" string; getPlayTime builds it
     * and loadStats parses it.
     */
    int seconds;
    int minutes;
    int hours;
    int days;
    /**
     * Each entry is stored as "TYPE:durability" and entries are joined by ", " (see
     * getSpecialBlocksString).
     */
    public ArrayList<ItemStack> specialBlocks = new ArrayList<ItemStack>();
    public ArrayList<Perk> perks = new ArrayList<Perk>();
    /**
     * Each PlayerData gets its own copies of the shop inventories, so each shop can leave out or
     * mark what this player already owns.
     */
    public Inventory specialBlocksShop;
    public Inventory hiderPerksShop;
    public Inventory seekerPerksShop;

    /**
     * Persisted as the slot index of the matching item in the plugin's trailsInventory, or -1 when
     * there is none.
     */
    public Effect selectedTrail;

    //In-game data
    public int currentGameCoins = 0;
    public int currentGameExp = 0;
    public int currentGameFireworks = 0;

    public ArrayList<String> votes = new ArrayList<>();

    /**
     * Only used when the plugin has no econ object; otherwise every coin method goes to the
     * economy.
     */
    private int coins;

    /**
     * Maps a cooldown key to the absolute time in milliseconds at which it ends. Entries are
     * overwritten but never removed.
     */
    private final HashMap<String, Long> cooldowns = new HashMap<>();

    /**
     * loadStats returns at once and fills the fields from an async task, so right after
     * construction the stats are zero and rank and the shop inventories are still null.
     */
    public PlayerData(HideAndSeek plugin, Player player){
        loadStats(player);
    }

    /**
     * Must run before the player is changed for the arena, because restoreData puts back exactly
     * these values. Setting played is what later allows saveStats to write anything.
     */
    public void saveData(Player player, Arena arena){
        //Location
        location = player.getLocation();
        //ScoreData
        health = player.getHealth();
        food = player.getFoodLevel();
        level = player.getLevel();
        exp = player.getExp();
        gameMode = player.getGameMode();
        flying = player.isFlying();
        effects = player.getActivePotionEffects();
        //Inventory
        inventory = player.getInventory().getContents();
        armor = player.getInventory().getArmorContents();
        //Arena
        this.arena = arena;
        scoreboard = player.getScoreboard();
        played = true;
    }

    /**
     * Expects a prior saveData, since it reads the snapshot fields and then clears them through
     * destroyData, so it pairs with one saveData call.
     */
    public void restoreData(Player player){
        //Location
        player.teleport(Config.getInstance().TeleportToGlobalLobbyOnLeave && HideAndSeek.getInstance().globalLobby != null ? HideAndSeek.getInstance().globalLobby : this.location);
        //ScoreData
        player.setHealth(this.health > player.getMaxHealth() ? player.getMaxHealth() : this.health);
        player.setFoodLevel(this.food);
        player.setLevel(this.level);
        player.setExp(this.exp);
        player.setGameMode(this.gameMode);
        // Flight is only switched back on when it was on before; a player who was not flying is
        // left as they are.
        if(flying){
            player.setAllowFlight(true);
            player.setFlying(true);
        }
        // Every active effect is removed first, so only the effects saved on join remain
        // afterwards.
        for(PotionEffect effect : player.getActivePotionEffects())
            player.removePotionEffect(effect.getType());
        player.addPotionEffects(effects);
        //Inventory
        player.getInventory().setContents(this.inventory);
        player.getInventory().setArmorContents(armor);
        //Scoreboard
        player.setScoreboard(scoreboard);
        destroyData();
    }

    /**
     * Gives a spectator back what spectatorJoin saved: game mode, location, flight and effects.
     */
    public void restoreSpectatorData(Player player){
        // Health, food, inventory and scoreboard are not touched here, only what the spectator
        // snapshot covers.
        player.setGameMode(gameMode);
        player.teleport(location);
        if(flying){
            player.setAllowFlight(true);
            player.setFlying(true);
        }
        // Unlike restoreData, current effects are not removed before the saved ones are added.
        player.addPotionEffects(effects);
        destroyData();
    }

    /**
     * Only the join snapshot is cleared; stats, played and flying keep their values.
     */
    public void destroyData(){
        this.arena = null;
        this.location = null;
        this.health = 0;
        this.food = 0;
        this.level = 0;
        this.exp = 0;
        this.gameMode = null;
        this.effects = null;
        this.inventory = null;
        this.armor = null;
        this.scoreboard = null;
    }

    public void loadStats(Player player){
        // The same key choice is used in both save methods, so switching useUUID makes stored
        // entries under the other key unreachable.
        String playerKey = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();
        // The whole load runs off the main thread. Fields, rank and shops are assigned from that
        // task, so callers cannot rely on them right after the constructor returns.
        new BukkitRunnable(){
            // Stays false when no stored entry is found or the query throws; the default block at
            // the end of run then fills the fields.
            boolean statsExists = false;
            public void run(){
                if(Config.getInstance().mysql_enabled){
                    try{
                        PreparedStatement statement = HideAndSeek.getInstance().mysql.getConnection().prepareStatement("select * from " + HideAndSeek.getInstance().mysql.tableName + " where " + (Config.getInstance().useUUID ? "player_uuid" : "player_name") + " = ?;");
                        statement.setString(1, playerKey);
                        ResultSet set = statement.executeQuery();
                        // Only the first matching row is read.
                        if(set.next()){
                            hidersKilled = set.getInt("hiders_killed");
                            seekersKilled = set.getInt("seekers_killed");
                            wins = set.getInt("wins");
                            coins = set.getInt("coins");
                            karma = set.getInt("karma");
                            gamesPlayed = set.getInt("games_played");
                            hiderChance = set.getInt("hider_chance");
                            String playTime = set.getString("play_time");
                            // Expects exactly the format getPlayTime writes: "3D-4H-5M-6S" splits
                            // on "-" into "3D", "4H", "5M" and "6S", and removing the letters
                            // gives 3, 4, 5 and 6.
                            days = Integer.parseInt(playTime.split("-")[0].replace("D", ""));
                            hours = Integer.parseInt(playTime.split("-")[1].replace("H", ""));
                            minutes = Integer.parseInt(playTime.split("-")[2].replace("M", ""));
                            seconds = Integer.parseInt(playTime.split("-")[3].replace("S", ""));
                            playerExp = set.getInt("exp");
                            modifier = set.getInt("modifier");
                            // Relies on Rank.ranks being ordered by rising requiredExp. With ranks
                            // needing 0, 100 and 500, an exp of 250 stops at 500 and keeps the 100
                            // rank. If the first rank already needs more, rank keeps its earlier
                            // value.
                            for(Rank rank : Rank.ranks){
                                if(playerExp < rank.requiredExp)
                                    break;
                                PlayerData.this.rank = rank;
                            }
                            // Any failure while mapping the stored slot to an effect is swallowed,
                            // so selectedTrail just stays null.
                            try {
                                loadSelectedTrail(set.getInt("trail"));
                            }catch (Exception ignored){}
                            statsExists = true;
                            // The owned lists are filled before the shops are built, because the
                            // shop builders check ownership against them.
                            readSpecialBlocksString(set.getString("special_blocks"));
                            loadSpecialBlocksShop();
                            loadPerks(set.getString("perks"));
                            loadPerksShop();
                        }

                        // Both branches end here, so the statement is closed whether or not a row
                        // was found.
                        statement.close();
                        set.close();
                    }catch(SQLException ex){ex.printStackTrace(); loadFailed = true;}
                }else{
                    FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");
                    String base = "Players." + playerKey;
                    // A player with no section under Players falls through to the default block.
                    if(config.contains(base)){
                        // Key names here must match the ones saveStatsToFile writes, including the
                        // capitalised Exp, Modifier, Special-Blocks and Perks.
                        hidersKilled = config.getInt(base + ".hidersKilled");
                        seekersKilled = config.getInt(base + ".seekersKilled");
                        wins = config.getInt(base + ".wins");
                        coins = config.getInt(base + ".coins");
                        karma = config.getInt(base + ".karma");
                        gamesPlayed = config.getInt(base + ".gamesPlayed");
                        hiderChance = config.getInt(base + ".hiderChance");
                        String playTime = config.getString(base + ".playTime");
                        days = Integer.valueOf(playTime.split("-")[0].replace("D", ""));
                        hours = Integer.valueOf(playTime.split("-")[1].replace("H", ""));
                        minutes = Integer.valueOf(playTime.split("-")[2].replace("M", ""));
                        seconds = Integer.valueOf(playTime.split("-")[3].replace("S", ""));
                        playerExp = config.getInt(base + ".Exp");
                        modifier = config.getInt(base + ".Modifier");
                        for(Rank rank : Rank.ranks){
                            if(playerExp < rank.requiredExp)
                                break;
                            PlayerData.this.rank = rank;
                        }
                        // As in the MySQL branch, a slot that holds no effect leaves selectedTrail null.
                        try {
                            if(config.contains(base + ".trail"))
                                loadSelectedTrail(config.getInt(base + ".trail"));
                        }catch (Exception ignored){}
                        readSpecialBlocksString(config.getString(base + ".Special-Blocks"));
                        loadSpecialBlocksShop();
                        loadPerks(config.getString(base + ".Perks"));
                        loadPerksShop();
                        statsExists = true;
                    }
                }
                // Defaults for a player with no stored entry, or whose stats could not be read
                // (loadFailed then keeps them from being saved). Modifier starts at 1 and hider
                // chance comes from config. The shops are still built, so they exist after loading
                // either way.
                if(!statsExists){
                    hidersKilled = 0;
                    seekersKilled = 0;
                    wins = 0;
                    coins = 0;
                    karma = 0;
                    gamesPlayed = 0;
                    hiderChance = Config.getInstance().StartingHiderChance;
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                    days = 0;
                    playerExp = 0;
                    modifier = 1;
                    loadSpecialBlocksShop();
                    loadPerksShop();
                    // Unlike the rank loops above, this takes the first rank directly, so a new
                    // player always has a non-null rank.
                    rank = Rank.ranks.get(0);
                }
            }
        }.runTaskAsynchronously(HideAndSeek.getInstance());
    }

    /**
     * With async false the DB or file write runs on the calling thread. Players who never joined a
     * game are not saved, nor those whose stored stats could not be loaded.
     */
    public void saveStats(Player player, boolean async){
        // A player who never joined a game, or whose load failed, is skipped here.
        if(!this.played || loadFailed)
            return;
        // The async path suits normal play. The synchronous path lets a caller finish the write
        // before continuing, for example when the plugin is shutting down.
        if(async){
            new BukkitRunnable() {
                public void run(){
                    if(Config.getInstance().mysql_enabled)
                        saveStatsIntoMySQL(player);
                    else
                        saveStatsToFile(player);
                }
            }.runTaskAsynchronously(HideAndSeek.getInstance());
        }else{
            if(Config.getInstance().mysql_enabled)
                saveStatsIntoMySQL(player);
            else
                saveStatsToFile(player);
        }
    }

    /**
     * Checks for an existing row first, then updates that row by the configured key column or
     * inserts a new one. SQL errors are printed and otherwise ignored.
     */
    private void saveStatsIntoMySQL(Player player){
        String playerKey = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();
        try{
            PreparedStatement statement = HideAndSeek.getInstance().mysql.getConnection().prepareStatement("select * from " + HideAndSeek.getInstance().mysql.tableName + " where " + (Config.getInstance().useUUID ? "player_uuid" : "player_name") + " = ?");
            statement.setString(1, playerKey);
            ResultSet set = statement.executeQuery();
            if(set.next()){
                // All stat values are written, including the trail slot, which is -1 when there is
                // no trail or the player lacks the trail permission.
                PreparedStatement update = HideAndSeek.getInstance().mysql.getConnection().prepareStatement("update " + HideAndSeek.getInstance().mysql.tableName + " set hiders_killed=" + hidersKilled + ", seekers_killed=" + seekersKilled + ", wins=" + wins + ", coins=" + coins + ", karma=" + karma + ", games_played=" + gamesPlayed + ", hider_chance=" + hiderChance + ", play_time='" + getPlayTime(player) + "', exp=" + playerExp + ", modifier=" + modifier + ", special_blocks='" + getSpecialBlocksString() + "', perks='" + getPerksString() + "', trail=" + getSelectedTrailSlot(player) + " where " + (Config.getInstance().useUUID ? "player_uuid" : "player_name") + " = ?;");
                update.setString(1, playerKey);
                update.executeUpdate();
                update.close();
            }else{
                // An insert always fills both player_name and player_uuid, whichever column is
                // used as the key.
                PreparedStatement insert = HideAndSeek.getInstance().mysql.getConnection().prepareStatement("insert into " + HideAndSeek.getInstance().mysql.tableName + " (player_name, player_uuid, hiders_killed, seekers_killed, wins, coins, karma, games_played, hider_chance, play_time, exp, modifier, special_blocks, perks, trail) values (?, ?, " + hidersKilled + ", " + seekersKilled + ", " + wins + ", " + coins + ", " + karma + ", " + gamesPlayed + ", " + hiderChance + ", '" + getPlayTime(player) + "', " + playerExp + ", " + modifier + ", '" + getSpecialBlocksString() + "', '" + getPerksString() + "', " + getSelectedTrailSlot(player) + ")");
                insert.setString(1, player.getName());
                insert.setString(2, player.getUniqueId().toString());
                insert.executeUpdate();
                insert.close();
            }
            statement.close();
        }catch(SQLException ex){ex.printStackTrace();}
    }

    /**
     * Rewrites every field under Players.<key>, then saves players.yml to disk on each call.
     */
    private void saveStatsToFile(Player player){
        String playerKey = Config.getInstance().useUUID ? player.getUniqueId().toString() : player.getName();
        FileConfiguration config = FilesManager.getInstance().getConfig("players.yml");
        String base = "Players." + playerKey;
        // Stored so that entries keyed by UUID still show a readable name; loadStats never reads
        // it.
        config.set(base + ".Name", player.getName());
        config.set(base + ".hidersKilled", hidersKilled);
        config.set(base + ".seekersKilled", seekersKilled);
        config.set(base + ".wins", wins);
        config.set(base + ".coins", coins);
        config.set(base + ".karma", karma);
        config.set(base + ".gamesPlayed", gamesPlayed);
        config.set(base + ".hiderChance", hiderChance);
        config.set(base + ".playTime", getPlayTime(player));
        config.set(base + ".Exp", playerExp);
        config.set(base + ".Modifier", modifier);
        config.set(base + ".Special-Blocks", getSpecialBlocksString());
        config.set(base + ".Perks", getPerksString());
        config.set(base + ".trail", getSelectedTrailSlot(player));
        FilesManager.getInstance().saveConfig("players.yml");
    }

    /**
     * Only formats the stored counters, for example 1D-2H-3M-4S; nothing here adds the current
     * session's time.
     */
    public String getPlayTime(Player player){
        return days + "D-" + hours + "H-" + minutes + "M-" + seconds + "S";
    }

    /**
     * The slot must be inside trailsInventory and hold a non-air item. The item's display name,
     * with colours stripped, must be the exact name of an Effect constant; otherwise
     * Effect.valueOf throws, and the callers catch that.
     */
    private void loadSelectedTrail(int slot) {
        if(HideAndSeek.getInstance().trailsInventory == null || slot < 0 || slot >= HideAndSeek.getInstance().trailsInventory.getSize()) return;

        ItemStack item = HideAndSeek.getInstance().trailsInventory.getItem(slot);
        if ((item == null) || (item.getType().equals(Material.AIR))) {
            return;
        }

        this.selectedTrail = Effect.valueOf(ChatColor.stripColor(item.getItemMeta().getDisplayName()));
    }

    /**
     * Reverses loadSelectedTrail: it returns the first slot whose stripped display name equals the
     * effect's name. Without the hideandseek.trails permission the result is -1, so the trail is
     * not kept in storage.
     */
    private int getSelectedTrailSlot(Player player) {
        if ((this.selectedTrail == null) || (!player.hasPermission("hideandseek.trails"))) {
            return -1;
        }
        for (int i = 0; i < HideAndSeek.getInstance().trailsInventory.getSize(); i++) {
            if ((HideAndSeek.getInstance().trailsInventory.getItem(i) != null) && (ChatColor.stripColor(HideAndSeek.getInstance().trailsInventory.getItem(i).getItemMeta().getDisplayName()).equals(this.selectedTrail.name()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the chat lines for the stats display. Coins go through getCoins, so they show the
     * economy balance when one is set.
     */
    public ArrayList<String> getStats(Player player){
        ArrayList<String> list = new ArrayList<String>();
        list.add(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "---------" + ChatColor.GOLD + " " + player.getName() + " " + ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "---------");
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Hiders killed" + ChatColor.GOLD + ": " + ChatColor.GREEN + hidersKilled);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Seekers killed" + ChatColor.GOLD + ": " + ChatColor.GREEN + seekersKilled);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Wins" + ChatColor.GOLD + ": " + ChatColor.GREEN + wins);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Coins" + ChatColor.GOLD + ": " + ChatColor.GREEN + getCoins(player));
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Karma" + ChatColor.GOLD + ": " + ChatColor.GREEN + karma);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Games played" + ChatColor.GOLD + ": " + ChatColor.GREEN + gamesPlayed);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Hider chance" + ChatColor.GOLD + ": " + ChatColor.GREEN + hiderChance + "%");
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Play time" + ChatColor.GOLD + ": " + ChatColor.GREEN + days + "D" + ChatColor.GOLD + "-" + ChatColor.GREEN + hours + "H " + ChatColor.GOLD + "-" + ChatColor.GREEN + minutes + "M" + ChatColor.GOLD + "-" + ChatColor.GREEN + seconds + "S");
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Rank" + ChatColor.GOLD + ": " + ChatColor.GREEN + this.rank.name);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Exp" + ChatColor.GOLD + ": " + ChatColor.GREEN + playerExp);
        // Shows the exp still needed: next rank at 500 with 320 exp shows 180. It shows 0 at the
        // top rank, where nextRank is null.
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Next rank" + ChatColor.GOLD + ": " + ChatColor.GREEN + (this.rank.nextRank != null ? (this.rank.nextRank.requiredExp - this.playerExp) : 0));
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Modifier" + ChatColor.GOLD + ": " + ChatColor.GREEN + modifier);
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Perks" + ChatColor.GOLD + ": " + ChatColor.GREEN + perks.size());
        list.add(ChatColor.AQUA + " - " + ChatColor.YELLOW + "Special blocks" + ChatColor.GOLD + ": " + ChatColor.GREEN + specialBlocks.size());
        list.add(ChatColor.AQUA + "" + ChatColor.STRIKETHROUGH + "---------------------------");
        return list;
    }

    /**
     * Example output is "STONE:0, WOOL:14". An empty list gives "", which readSpecialBlocksString
     * skips when loading.
     */
    protected String getSpecialBlocksString(){
        if(specialBlocks.isEmpty())
            return "";
        String result = specialBlocks.get(0).getType().name() + ":" + specialBlocks.get(0).getDurability();
        for(int i = 1 ; i < specialBlocks.size() ; i++)
            result += ", " + specialBlocks.get(i).getType().name() + ":" + specialBlocks.get(i).getDurability();
        return result;
    }

    /**
     * Perk names are joined with ", ", the same separator loadPerks splits on.
     */
    protected String getPerksString(){
        if(perks.isEmpty())
            return "";
        String result = perks.get(0).name;
        for(int i = 1 ; i < perks.size() ; i++)
            result += ", " + perks.get(i).name;
        return result;
    }

    /**
     * Appends to the current list without clearing it. Each entry is resolved with XMaterial, and
     * the Optional's get() throws when nothing matches. Every resulting item is renamed to the
     * gold "Special block" name.
     */
    protected void readSpecialBlocksString(String specialBlocks){
        if(specialBlocks == null || specialBlocks.isEmpty())
            return;
        // A string with no ", " is a single entry and is matched whole.
        if(specialBlocks.contains(", ")){
            String[] array = specialBlocks.split(", ");
            for(int i = 0 ; i < array.length ; i++){
                ItemStack block = XMaterial.matchXMaterial(array[i]).get().parseItem();
                this.specialBlocks.add(new ItemStackBuilder(block).setName(ChatColor.GOLD + "Special block").build());
            }
        }else{
            ItemStack block = XMaterial.matchXMaterial(specialBlocks).get().parseItem();
            this.specialBlocks.add(new ItemStackBuilder(block).setName(ChatColor.GOLD + "Special block").build());
        }
    }

    /**
     * Builds a 54-slot, six-row shop framed with the locked item. The frame is the top row (0 to
     * 8), the bottom row (45 to 53), the left column (9, 18, 27, 36) and the right column (17, 26,
     * 35, 44). That leaves 28 inner slots.
     */
    protected void loadSpecialBlocksShop(){
        specialBlocksShop = Bukkit.createInventory(null, 54, HideAndSeek.getInstance().customization.inventories.get("Special-Blocks"));
        for(int i = 0 ; i < 9 ; i++)
            specialBlocksShop.setItem(i, HideAndSeek.getInstance().locked);
        for(int i = 45 ; i < 54 ; i++)
            specialBlocksShop.setItem(i, HideAndSeek.getInstance().locked);
        for(int i = 9 ; i < 45 ; i += 9)
            specialBlocksShop.setItem(i, HideAndSeek.getInstance().locked);
        for(int i = 17 ; i < 53 ; i += 9)
            specialBlocksShop.setItem(i, HideAndSeek.getInstance().locked);
        // The back button replaces the locked item in the middle of the bottom row.
        specialBlocksShop.setItem(49, Customization.getInstance().items.get("Back"));
        // addItem fills the first empty slots, which are the inner ones, in the map's iteration
        // order, each item with a price line added to its lore.
        for(ItemStack block : Config.getInstance().shopSpecial.keySet()){
            // Ownership is tested with ItemStack equality against the specialBlocks list.
            if(specialBlocks.contains(block)) continue; //Do not add blocks the player already owns
            int price = Config.getInstance().shopSpecial.get(block);
            ItemStackBuilder item = new ItemStackBuilder(block.clone()).addLore(ChatColor.GOLD + "Price: " + ChatColor.YELLOW + price);
            specialBlocksShop.addItem(item.build());
        }
    }

    /**
     * Names are matched case-insensitively against each Perk's name field. Unknown names are
     * ignored, and matches are appended to the existing list.
     */
    protected void loadPerks(String perks){
        if(perks == null || perks.isEmpty())
            return;
        // A single stored name is handled on its own and returns after the first match.
        if(!perks.contains(", ")){
            for(Perk perk : Perk.values())
                if(perk.name.equalsIgnoreCase(perks)){
                    this.perks.add(perk);
                    return;
                }
            return;
        }
        String[] array = perks.split(", ");
        for(int i = 0 ; i < array.length ; i++){
            String perkName = array[i];
            for(Perk candidate : Perk.values())
                if(candidate.name.equalsIgnoreCase(perkName)){
                    this.perks.add(candidate);
                    break;
                }
        }
    }

    /**
     * Both perk shops start fully filled with the locked item. The back button goes in slot 40,
     * and perks go in the middle-row slots 19, 22 and 25.
     */
    protected void loadPerksShop(){
        hiderPerksShop = Bukkit.createInventory(null, 45, HideAndSeek.getInstance().customization.inventories.get("Perks"));
        seekerPerksShop = Bukkit.createInventory(null, 45, HideAndSeek.getInstance().customization.inventories.get("Perks"));
        for(int i = 0 ; i < 45 ; i++){
            hiderPerksShop.setItem(i, HideAndSeek.getInstance().locked);
            seekerPerksShop.setItem(i, HideAndSeek.getInstance().locked);
        }
        hiderPerksShop.setItem(40, Customization.getInstance().items.get("Back"));
        seekerPerksShop.setItem(40, Customization.getInstance().items.get("Back"));
        //Hider perks
        hiderPerksShop.setItem(19, hasPerk(Perk.DisguiseSelector) ? Perk.DisguiseSelector.purchased : Perk.DisguiseSelector.enabled ? Perk.DisguiseSelector.unpurchased : Perk.DisguiseSelector.disabled);
        hiderPerksShop.setItem(22, hasPerk(Perk.DisguiseChanger) ? Perk.DisguiseChanger.purchased : Perk.DisguiseChanger.enabled ? Perk.DisguiseChanger.unpurchased : Perk.DisguiseChanger.disabled);
        hiderPerksShop.setItem(25, hasPerk(Perk.InstaSolid) ? Perk.InstaSolid.purchased : Perk.InstaSolid.enabled ? Perk.InstaSolid.unpurchased : Perk.InstaSolid.disabled);
        //Seeker perks
        if(HideAndSeek.getInstance().disguiseManager != null){
            seekerPerksShop.setItem(19, hasPerk(Perk.DisguisesDetector) ? Perk.DisguisesDetector.purchased : Perk.DisguisesDetector.enabled ? Perk.DisguisesDetector.unpurchased : Perk.DisguisesDetector.disabled);
            seekerPerksShop.setItem(22, hasPerk(Perk.SeekerSpeed) ? Perk.SeekerSpeed.purchased : Perk.SeekerSpeed.enabled ? Perk.SeekerSpeed.unpurchased : Perk.SeekerSpeed.disabled);
            seekerPerksShop.setItem(25, hasPerk(Perk.ThrowableTNT) ? Perk.ThrowableTNT.purchased : Perk.ThrowableTNT.enabled ? Perk.ThrowableTNT.unpurchased : Perk.ThrowableTNT.disabled);
        }else{
            seekerPerksShop.setItem(19, hasPerk(Perk.SeekerSpeed) ? Perk.SeekerSpeed.purchased : Perk.SeekerSpeed.enabled ? Perk.SeekerSpeed.unpurchased : Perk.SeekerSpeed.disabled);
            seekerPerksShop.setItem(25, hasPerk(Perk.ThrowableTNT) ? Perk.ThrowableTNT.purchased : Perk.ThrowableTNT.enabled ? Perk.ThrowableTNT.unpurchased : Perk.ThrowableTNT.disabled);
        }
    }


    public boolean hasCoins(Player player, int amount){
        return getCoins(player) >= amount;
    }

    /**
     * With an economy, the deposit is made by player name; setCoins instead passes the Player
     * object.
     */
    public void addCoins(Player player, int amount) {
        if (HideAndSeek.getInstance().econ != null) HideAndSeek.getInstance().econ.depositPlayer(player.getName(), amount);
        else this.coins += amount;
    }

    public void removeCoins(Player player, int amount) {
        if(HideAndSeek.getInstance().econ != null) HideAndSeek.getInstance().econ.withdrawPlayer(player.getName(), amount);
        else this.coins -= amount;
    }

    /**
     * With an economy, the balance is moved by the difference. A balance of 30 with a target of 50
     * deposits 20; a target of 10 withdraws 20; an equal target withdraws 0.
     */
    public void setCoins(Player player, int amount) {
        if(HideAndSeek.getInstance().econ != null){
            int currentAmount = getCoins(player);

            int difference = amount - currentAmount;
            if (difference > 0) HideAndSeek.getInstance().econ.depositPlayer(player, difference);
            else HideAndSeek.getInstance().econ.withdrawPlayer(player, -difference);
        }else{
            this.coins = amount;
        }
    }

    public int getCoins(Player player) {
        // The economy balance is cast to int, which drops fractions: 30.7 becomes 30.
        if(HideAndSeek.getInstance().econ != null) return (int) HideAndSeek.getInstance().econ.getBalance(player);
        else return coins;
    }



    /**
     * A disabled perk counts as not owned, even though it stays in the list and is still saved.
     */
    public boolean hasPerk(Perk perk){
        return perk.enabled && perks.contains(perk);
    }

    /**
     * Resets stats and ownership to the same values a new player gets. Coins are only reset when a
     * player is given, because the economy path needs one. selectedTrail and played are left
     * alone, and both shops are rebuilt so bought items show for sale again.
     */
    public void reset(Player player){
        this.hidersKilled = 0;
        this.seekersKilled = 0;
        this.wins = 0;
        if(player != null)
            setCoins(player, 0);
        this.karma = 0;
        this.gamesPlayed = 0;
        this.hiderChance = Config.getInstance().StartingHiderChance;
        this.modifier = 1;
        this.seconds = 0;
        this.minutes = 0;
        this.hours = 0;
        this.days = 0;
        this.specialBlocks.clear();
        this.perks.clear();
        this.playerExp = 0;
        this.rank = Rank.ranks.get(0);
        loadSpecialBlocksShop();
        loadPerksShop();
    }

    /**
     * Works as check-and-start. While a cooldown is active it returns true and leaves the expiry
     * unchanged. Otherwise it starts a new cooldown of cooldownTime seconds and returns false, so
     * the caller goes ahead.
     */
    public boolean hasCooldown(Player player, String cooldownKey, int cooldownTime, boolean sendError) {
        long remainingMillis = getCooldown(cooldownKey);
        if(remainingMillis > 0){ //Player is on cooldown
            if(sendError)
                player.sendMessage(HideAndSeek.getInstance().customization.messages.get("cooldown").replace("%time%", String.valueOf(new BigDecimal(remainingMillis / 1000D).setScale(1, RoundingMode.HALF_UP).doubleValue())));
            return true;
        }
        cooldowns.put(cooldownKey, System.currentTimeMillis() + (cooldownTime * 1000));
        return false;
    }

    public long getCooldown(String cooldownKey) {
        // Remaining milliseconds. This is 0 for an unknown key and negative once a cooldown has
        // expired, and hasCooldown treats both as not on cooldown.
        return this.cooldowns.containsKey(cooldownKey) ? this.cooldowns.get(cooldownKey) - System.currentTimeMillis() : 0;
    }
    
}
