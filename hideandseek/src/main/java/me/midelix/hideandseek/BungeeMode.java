/*
 * Runs a single shared game for every player on the server: players wait in a lobby, can vote for
 * an arena, and a countdown starts once enough are online. join and leave keep the game and grace
 * lists, the lobby scoreboard and the countdown in step. They shorten the countdown when the lobby
 * fills and cancel it when players drop below the minimum. When the countdown reaches the vote
 * lock point, selectArena fixes the arena, and at zero start moves every online player into it and
 * begins its game. createScoreboard must run before join or leave, since both write to the
 * scoreboard.
 */
package me.midelix.hideandseek;

import java.util.HashMap;
import java.util.List;

import me.midelix.hideandseek.events.HASPlayerJoinEvent;
import me.midelix.hideandseek.utils.FlexibleScoreboard;
import me.midelix.hideandseek.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BungeeMode {

    /**
     * Null while the lobby is open for voting; set by selectArena and cleared again only when a
     * running countdown is cancelled. Once it is set and its state is no longer WAITING, leave
     * hands players to the arena.
     */
    public Arena selectedArena;

    /**
     * Countdown value at which the arena is chosen; the timer compares it to Seconds with ==, so
     * if a time skip jumps past it, start makes the choice instead.
     */
    public int lock_votes_at;

    /**
     * Reset to lobby_time by the constructor, by start and by a cancelled countdown.
     */
    public int Seconds; //Temp value of game countdown (Converts to minutes when displayed)

    HideAndSeek plugin;

    int minPlayers;
    int maxPlayers;

    int lobby_time;
    /**
     * Once the player count reaches skip_time_at during a running countdown, the remaining time is
     * cut to skip_time_to seconds; it is never raised.
     */
    int skip_time_at;
    int skip_time_to;

    public String hub;

    boolean voting_enabled;

    /**
     * Used here only for the %game% placeholder, shown as Games+1.
     */
    int Games = 0;

    /**
     * Null means no countdown is running; join and leave both test this.
     */
    BukkitTask mainTimer; //The lobby countdown timer

    /**
     * Vote count per arena key, mirrored as non-trackable scoreboard scores; start resets the
     * counts to zero but keeps the keys.
     */
    public HashMap<String, Integer> arenasVotes = new HashMap<>();

    public FlexibleScoreboard scoreboard;

    public BungeeMode(HideAndSeek plugin, FileConfiguration config) {
        minPlayers = config.getInt("BungeeMode.min_players");
        maxPlayers = Bukkit.getMaxPlayers();

        lobby_time = config.getInt("BungeeMode.lobby_time");
        skip_time_at = config.getInt("BungeeMode.skip_time_at");
        skip_time_to = config.getInt("BungeeMode.skip_time_to");

        lock_votes_at = config.getInt("BungeeMode.lock_votes_at");

        Seconds = lobby_time;

        voting_enabled = config.getBoolean("BungeeMode.voting_enabled");

        hub = config.getString("BungeeMode.hub-name");

        this.plugin = plugin;
    }



    public void createScoreboard() {
        // The title shows a fixed WAITING 0:00 until the countdown timer starts overwriting it
        // each second.
        scoreboard = new FlexibleScoreboard(Arena.ArenaState.WAITING.text + " 0:00", voting_enabled, Customization.getInstance().bungeeModeScoreboard);

        // With voting on, each arena gets a score line starting at zero, which removePlayerVotes
        // later lowers.
        if (voting_enabled)
            for (Arena arena : Arena.arenaObjects)
                scoreboard.setNonTrackableScore(arena.name, 0);

        //Set the placeholders
        scoreboard.update("%players%", 0);
        scoreboard.update("%game%", Games+1);
    }



    public void join(Player p, boolean silent) {
        String name = p.getName();

        // Every joiner is first pointed at the first configured arena; selectArena later
        // overwrites this with the chosen one.
        plugin.playerData.get(p.getName()).arena = Arena.arenaObjects.get(0);
        //Add player to game & grace list
        plugin.game.add(name);
        plugin.grace.add(name);

        Utils.playSound(p, "Player-Join-Arena");

        //Clear player's inventory
        plugin.clearPlayerData(p);

        //Give hotbar items
        if (Config.getInstance().arenaHotbarItems.containsKey("Shop"))
            p.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Shop"), Customization.getInstance().items.get("Shop"));
        // An item is placed only when its key is in arenaHotbarItems, which holds just the enabled
        // items with zero-based slots; the trails item also needs trails enabled and the
        // permission.
        if (Config.getInstance().arenaHotbarItems.containsKey("Quit"))
            p.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Quit"), Customization.getInstance().items.get("Quit"));
        if (Config.getInstance().arenaHotbarItems.containsKey("Lobby-Book"))
            p.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Lobby-Book"), plugin.book);
        if (Config.getInstance().trailsEnabled && p.hasPermission("hideandseek.trails")&&Config.getInstance().arenaHotbarItems.containsKey("Trails"))
            p.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Trails"), Customization.getInstance().items.get("Trails"));
        if (Config.getInstance().arenaHotbarItems.containsKey("Vote"))
            p.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Vote"), Customization.getInstance().items.get("Vote"));

        scoreboard.apply(p);

        if (plugin.globalLobby != null)
            p.teleport(plugin.globalLobby);


        List<Player> online = Utils.getOnlinePlayers();
        // The joining player may not be in the online list yet, so they are added to the count:
        // three others online gives 4.
        int playersCount = online.contains(p) ? online.size() : online.size()+1;

        // Computed before the skip check below; a timer starts only when none is running, so joins
        // during a countdown never stack timers.
        boolean startTimer = playersCount >= minPlayers && mainTimer == null;

        if (!silent)
            Bukkit.broadcastMessage(plugin.customization.messages.get("arena_join_broadcast")
                    .replace("%player%", p.getName())
                    .replace("%players%", String.valueOf(playersCount))
                    .replace("%maxPlayers%", String.valueOf(maxPlayers))

                            + "\n" + (

                    startTimer                       ? plugin.customization.messages.get("arena_about_to_start") :
                            playersCount < minPlayers       ? plugin.customization.messages.get("arena_needs_players").replace("%players%", String.valueOf(minPlayers - playersCount)) : ""

            ));


        // Example: with skip_time_at 8 and skip_time_to 10, the eighth player joining at 45
        // seconds cuts the countdown to 10, while a join at 7 seconds changes nothing. This cannot
        // fire on the call that starts the timer, because mainTimer is still null then.
        if (mainTimer != null)
            if (Seconds > skip_time_to)
                if (playersCount >= skip_time_at) {
                    Seconds = skip_time_to;
                    Bukkit.broadcastMessage(plugin.customization.messages.get("time_skip").replace("%seconds%", String.valueOf(Seconds)));
                }

        // Silent joins leave the displayed player count unchanged.
        if (!silent)
            scoreboard.update("%players%", playersCount);


        if (startTimer)
            startMainTimer();
    }



    public void leave(Player p) {

        plugin.game.remove(p.getName());
        plugin.grace.remove(p.getName());

        // After the game has left the WAITING state the arena owns the player, so the lobby
        // bookkeeping below is skipped.
        if (selectedArena != null && !selectedArena.state.equals(Arena.ArenaState.WAITING))
            selectedArena.leave(p);
        else {

            // The leaving player is still in the online list here, hence the minus one.
            int playersCount = Utils.getOnlinePlayers().size()-1;

            //Send the leave to all the players
            Bukkit.broadcastMessage(plugin.customization.messages.get("arena_leave_broadcast")
                    .replace("%player%", p.getName())
                    .replace("%players%", String.valueOf(playersCount))
                    .replace("%maxPlayers%", String.valueOf(maxPlayers)));

            scoreboard.update("%players%", playersCount);

            // Votes are withdrawn so the tallies count only players still present.
            removePlayerVotes(p);

            // Dropping below minPlayers mid-countdown cancels the timer and restores the full
            // lobby_time for the next start.
            if (mainTimer != null)
                if (playersCount < minPlayers) {
                    mainTimer.cancel();
                    mainTimer = null;

                    scoreboard.setName(Arena.ArenaState.WAITING.text + " 0:00");

                    Seconds = lobby_time; //Reset the countdown

                    //Notify the online players
                    String s = plugin.customization.messages.get("arena_cancel");
                    for (Player online : Utils.getOnlinePlayers()) {
                        online.sendMessage(s);
                        // The level was showing the countdown, so it is zeroed.
                        online.setLevel(0);
                    }

                    // If the vote lock point had already passed, the arena choice is undone: the
                    // disguise selector given by selectArena is taken back, the vote item is
                    // returned, and clearing selectedArena lets the next countdown vote again.
                    if (selectedArena != null) {
                        //Take back the disguise selector and give back the vote item
                        for (Player online : Utils.getOnlinePlayers()) {
                            online.getInventory().removeItem(Perk.DisguiseSelector.purchased);

                            if (voting_enabled)
                                if (Config.getInstance().arenaHotbarItems.containsKey("Vote"))
                                    online.getInventory().setItem(Config.getInstance().arenaHotbarItems.get("Vote"), Customization.getInstance().items.get("Vote"));
                        }
                        selectedArena = null;
                    }
                }
        }
    }

    private void startMainTimer() {
        // Runs every 20 ticks, one second, with no initial delay, so the first tick shows the full
        // Seconds before it is decremented.
        this.mainTimer = new BukkitRunnable() {
            @Override
            public void run() {
                // Warnings fire only on the exact second values listed in ArenaStartWarnAt.
                if (Config.getInstance().ArenaStartWarnAt.contains(Seconds)) {
                    String s = plugin.customization.messages.get("arena_starting").replace("%seconds%", String.valueOf(Seconds));

                    for (Player p : Utils.getOnlinePlayers()) {
                        p.sendMessage(s);
                        Utils.playSound(p, "Arena-Starting");
                    }
                }

                if (Seconds == lock_votes_at)
                    selectArena();

                // The experience level doubles as a visible countdown.
                for (Player p : Utils.getOnlinePlayers())
                    p.setLevel(Seconds);


                scoreboard.setName(Arena.ArenaState.STARTING.text + " " + Arena.getDurationString(Seconds));

                // At zero the task cancels itself before start() so it never ticks again; the
                // return skips the decrement, which would otherwise leave the freshly reset
                // Seconds at lobby_time minus one.
                if (Seconds == 0) {
                    cancel();//End the task as it is no longer needed
                    mainTimer = null;//Null it to signal the block that the arena has started

                    start();
                    // start() has set Seconds back to lobby_time for the next countdown.
                    return;
                }

                Seconds--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void start() {
        // Covers a time skip that jumped Seconds past lock_votes_at, in which case the timer never
        // selected an arena.
        if (selectedArena == null)
            selectArena();

        //Reset arenas votes and players' votes
        for (String key : arenasVotes.keySet())
            arenasVotes.put(key, 0);
        // Clearing each player's vote set keeps removePlayerVotes from subtracting old votes from
        // the zeroed counts.
        for (PlayerData data : plugin.playerData.values())
            data.votes.clear();


        //Reset the values
        Seconds = lobby_time;

        // Each online player gets a clean state and joins the selected arena; HASPlayerJoinEvent
        // is called per player after their scoreboard is set.
        for (Player p : Utils.getOnlinePlayers()) {
            //Update player's "played" stat
            plugin.playerData.get(p.getName()).played = true;

            //Clear The player's potion effects
            for (PotionEffect effect : p.getActivePotionEffects())
                p.removePotionEffect(effect.getType());
            //Clear the player's inventory
            p.getInventory().clear();
            //Set player's as survival
            p.setGameMode(GameMode.SURVIVAL);
            //Stop player's fire ticks
            p.setFireTicks(0);
            //Stop player's flight
            p.setFlying(false);
            p.setAllowFlight(false);
            //Add the player to the arena list
            selectedArena.players.add(p.getName());

            //Set arena's scoreboard to the arena players
            if (selectedArena.scoreboard != null)
                selectedArena.scoreboard.apply(p);
            else
                p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());

            Bukkit.getPluginManager().callEvent(new HASPlayerJoinEvent(p, selectedArena));
        }


        //Start the game
        selectedArena.startGame();
    }

    public void selectArena() {
        if (voting_enabled) {
            //Select the arena with the most votes
            int votes = -1;
            // Strict > means a tie keeps whichever key the HashMap iterates first, and starting
            // from -1 lets an arena with zero votes win. Example: {A=2, B=3, C=3} picks B or C
            // depending on iteration order.
            for (String key : arenasVotes.keySet())
                if (arenasVotes.get(key) > votes) {
                    votes = arenasVotes.get(key);
                    selectedArena = Arena.valueOf(key);
                }

            Bukkit.broadcastMessage(plugin.customization.messages.get("map_select").replace("%map%", selectedArena.name));
        } else {
            //Pick a random arena
            selectedArena = Arena.arenaObjects.get(Utils.random.nextInt(Arena.arenaObjects.size()));
        }


        //Set the players' arena
        for (Player p : Utils.getOnlinePlayers()) {
            //Set player's arena
            plugin.playerData.get(p.getName()).arena = selectedArena;

            //Give players owning the perk the disguise selector item
            if (plugin.playerData.get(p.getName()).hasPerk(Perk.DisguiseSelector))
                p.getInventory().addItem(Perk.DisguiseSelector.purchased);

            // The vote item is removed because voting is closed once an arena is fixed.
            p.getInventory().remove(Customization.getInstance().items.get("Vote"));
        }
    }



    /**
     * Subtracts one from each arena this player voted for and mirrors the new count on the
     * scoreboard, then clears the vote set so a second call changes nothing.
     */
    public void removePlayerVotes(Player p) {
        for (String key : plugin.playerData.get(p.getName()).votes) {
            arenasVotes.put(key, arenasVotes.get(key)-1);
            scoreboard.setNonTrackableScore(key, arenasVotes.get(key));
        }
        plugin.playerData.get(p.getName()).votes.clear();
    }

}
