/*
 * Runs one hide-and-seek arena through a full round, from lobby to reset. Players join the lobby
 * list, and reaching the minimum count starts a once-per-second countdown that calls startGame,
 * which splits players into seekers and hiders and starts a once-per-second game timer. That timer
 * turns hiders who stand still into fake blocks and fires timed events: coins, time warnings,
 * hider items and powerups. The round ends when the timer reaches zero or when leave empties a
 * team; finishGame then runs its own countdown with fireworks, restores players and puts the arena
 * back to WAITING. The team lists are shared by all these stages and are emptied together by
 * clearLists, and every state change is mirrored on the join sign, the block behind it, the join
 * menu item and the scoreboard, which exists only when enabled in Config.
 */
package me.midelix.hideandseek;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.midelix.hideandseek.events.HASArenaStartEvent;
import me.midelix.hideandseek.events.HASArenaStopEvent;
import me.midelix.hideandseek.events.HASPlayerJoinEvent;
import me.midelix.hideandseek.events.HASPlayerLeaveEvent;
import me.midelix.hideandseek.managers.AchievementsManager;
import me.midelix.hideandseek.managers.TitleManager;
import me.midelix.hideandseek.utils.FlexibleScoreboard;
import me.midelix.hideandseek.utils.ItemStackBuilder;
import me.midelix.hideandseek.utils.ReflectionUtils;
import me.midelix.hideandseek.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Holds an arena's setup values and live round state; the tasks it schedules are synchronous
 * Bukkit tasks, so they run on the main server thread.
 */
public class Arena {
	/**
	 * Registry of every constructed arena in creation order; the constructor appends itself last,
	 * and valueOf searches it by name.
	 */
	public static ArrayList<Arena> arenaObjects = new ArrayList<>();
	
	/**
	 * Names, not Player objects, are stored, and the get methods turn them into online players;
	 * spectators are kept apart from players, so team and count logic ignores them.
	 */
	public ArrayList<String> players = new ArrayList<>(), spectators = new ArrayList<>();
	/**
	 * Disguise items used to fill both disguise menus and to draw random disguises in startGame.
	 */
	public ArrayList<ItemStack> disguises;
	/**
	 * Drop points for powerup items, one item per point on each spawn wave.
	 */
	public ArrayList<Location> powerups;
	public String name;
	/**
	 * minPlayers is not passed in but derived in the constructor from startingAmountOfSeekers and
	 * minHiders.
	 */
	public int startingAmountOfSeekers, minHiders, maxPlayers, minPlayers;
	/**
	 * behindSign is computed from sign by updateBehindSign and stays null when there is no usable
	 * sign.
	 */
	public Location lobbySpawn, hidersSpawn, seekersWaitingSpawn, seekersPlayingSpawn, sign, behindSign;
	public ArenaState state;
	/**
	 * Built by loadEditor: the settings editor, the disguise editor and the disguise selector
	 * shown to players.
	 */
	public Inventory editor, disguisesInventoryEditor, disguisesInventory;
	/**
	 * True only when all four spawns are set and both team sizes are positive; see
	 * updateArenaBuilt.
	 */
	public boolean arenaBuilt;
	/**
	 * Countdown task from startLobbyTimer; leave cancels it when a STARTING lobby falls below
	 * minPlayers.
	 */
	public BukkitTask lobbyTimer;
	public ItemStack arenaItem;
	/**
	 * Slot of arenaItem in the plugin's join menu; assigned only when the join menu is enabled.
	 */
	public int arenaNumber;
	
	/**
	 * Hiders are also split into nonhidden (still a moving player) and hidden (shown to others as
	 * a fake block); a hider is in at most one of the two, and hiders with a mob disguise are in
	 * neither.
	 */
	public ArrayList<String> seekers = new ArrayList<>(), hiders = new ArrayList<>(), nonhidden = new ArrayList<>(), hidden = new ArrayList<>();
	/**
	 * Seekers picked at the start of the round, kept apart from seekers so that hiders converted
	 * later can be told apart when rewards are given.
	 */
	ArrayList<String> startingSeekers = new ArrayList<>();
	/**
	 * Dropped powerup entities of the current wave; they are removed before the next wave and when
	 * the round ends.
	 */
	ArrayList<Item> powerupsItems = new ArrayList<>();
	/**
	 * Effects added to each team at the start of the round.
	 */
	public List<PotionEffect> seekerEffects, hiderEffects;
	
	// Arena settings
	public int lobbyTime, gameTime,
	give_hider_items_after, hiders_become_solid_after, warn_about_time_every, powerups_spawn_every; 
	
	// Scoreboard
	public FlexibleScoreboard scoreboard;
	
	// Other
	BukkitTask gameTimer;
	long gameStartTime; // Used to find out how long the player played in this game
	/**
	 * False until the seeker release delay has passed after startGame, and set to false again in
	 * finishGame.
	 */
	public boolean canUsefireWorks;
	/**
	 * Current day formatted with plugin.dateFormat; shown on the scoreboard and refreshed at the
	 * end of each round.
	 */
	String date;
	/**
	 * Name tag for this arena with the configured vote lore, built once in the constructor.
	 */
	public ItemStack voteItem;
	
	/**
	 * Last location at which the game timer saw each hider; only block coordinates are compared,
	 * so moving within one block does not count as moving.
	 */
	HashMap<String, Location> playersLocation = new HashMap<>();
	/**
	 * Seconds a hider still has to stand still before turning solid; counted down once per second
	 * and mirrored on the player's level bar.
	 */
	public HashMap<String, Integer> stillCounter = new HashMap<>();
	/**
	 * Disguise item per hider; an entry made before startGame is kept, otherwise startGame picks
	 * one at random.
	 */
	public HashMap<String, ItemStack> playerDisguise = new HashMap<>();
	
	private final HideAndSeek plugin;
	
	/**
	 * Stores the setup, derives minPlayers, then builds the menus, the sign state, the scoreboard
	 * and the vote item before registering the arena. updateBehindSign must run before
	 * updateSignState, because updateSignState recolors behindSign.
	 */
	public Arena(HideAndSeek plugin, String name, int startingAmountOfSeekers, int minHiders, int maxPlayers, Location lobbySpawn, Location hidersSpawn, Location seekersWaitingSpawn,
			Location seekersPlayingSpawn, ArenaState state, ArrayList<ItemStack> disguises, int lobbyTime, int gameTime, Location sign, ArrayList<Location> powerups, int give_hider_items_after,
			int hiders_become_solid_after, int warn_about_time_every, int powerups_spawn_every, List<PotionEffect> seekerEffects, List<PotionEffect> hiderEffects) {
		this.plugin = plugin;
		this.name = name;
		this.startingAmountOfSeekers = startingAmountOfSeekers;
		this.minHiders = minHiders;
		// Example: 1 starting seeker and 3 min hiders give minPlayers 4, the count at which join
		// starts the countdown.
		this.minPlayers = startingAmountOfSeekers + minHiders;
		this.maxPlayers = maxPlayers;
		this.lobbyTime = lobbyTime;
		this.gameTime = gameTime;
		this.lobbySpawn = lobbySpawn;
		this.hidersSpawn = hidersSpawn;
		this.seekersWaitingSpawn = seekersWaitingSpawn;
		this.seekersPlayingSpawn = seekersPlayingSpawn;
		this.state = state;
		this.disguises = disguises;
		this.sign = sign;
		this.powerups = powerups;
		this.give_hider_items_after = give_hider_items_after;
		this.hiders_become_solid_after = hiders_become_solid_after;
		this.warn_about_time_every = warn_about_time_every;
		this.powerups_spawn_every = powerups_spawn_every;
		
		this.seekerEffects = seekerEffects;
		this.hiderEffects = hiderEffects;

		this.date = plugin.dateFormat.format(new Date());
		
		if(Config.getInstance().JoinGuiEnabled) {
			// The lore starts with the state text and the formatted player count, which is 0 here
			// because no one has joined yet.
			arenaItem = new ItemStackBuilder(Material.CHEST).setName(ChatColor.AQUA + name).addLore(state.text + " - " + plugin.customization.sign_join_line4_format.replace("%players%", String.valueOf(players.size())).replace("%maxplayers%", String.valueOf(maxPlayers))).build();
			// Read before this arena is appended at the end of the constructor, so the first arena
			// gets slot 0, the second slot 1, and so on.
			arenaNumber = Arena.arenaObjects.size();		
		}
		
		// loadEditor iterates disguises, so the disguise list must be set before this call.
		loadEditor();
		updateArenaBuilt();
		updateBehindSign();
		updateSignPlayers();
		updateSignState();
		setupScoreboard();
		ItemStackBuilder voteItemStack = new ItemStackBuilder(Material.NAME_TAG).setName(ChatColor.AQUA + name);
		for(String s : plugin.customization.arenaVoteItemLore)
			voteItemStack.addLore(s);
		voteItem = voteItemStack.build();
		arenaObjects.add(this);
	}
	
	/**
	 * available is true only for WAITING and STARTING, the two states in which the lobby is still
	 * open; text is not set here and is shown on signs, the scoreboard and the menu item.
	 */
	public enum ArenaState {
		WAITING(true), STARTING(true), INGAME(false), ENDING(false), DISABLED(false);
		public String text; public boolean available;
		private ArenaState(boolean available) {this.available = available;}
	}
	
	/**
	 * Case-insensitive lookup that returns the first arena whose name matches, or null when none
	 * does.
	 */
	public static Arena valueOf(String name) {
		for(Arena arena : arenaObjects)
			if(arena.name.equalsIgnoreCase(name))
				return arena;
		return null;
	}
	
	/**
	 * Formats a second count as mm:ss. Example: 125 gives minutes 2 and seconds 5, so "02:05"; the
	 * % 3600 keeps minutes within 0 to 59.
	 */
	public static String getDurationString(int totalSeconds) {
		int minutes = (totalSeconds % 3600) / 60;
	    int seconds = totalSeconds % 60;
		return twoDigitString(minutes) + ":" + twoDigitString(seconds);
	}
	
	/**
	 * Adds a leading zero to values below 10: 7 gives "07", 0 gives "00" and 42 stays "42".
	 */
	public static String twoDigitString(int number) {
		if (number == 0)
			return "00";
		if (number / 10 == 0)
			return "0" + number;
		return String.valueOf(number);
	}
	
	/**
	 * Serves as a readiness flag; it checks only that the spawns exist and that both team sizes
	 * are above zero, not the sign or the disguises.
	 */
	public void updateArenaBuilt() {arenaBuilt = lobbySpawn != null && hidersSpawn != null && seekersWaitingSpawn != null && seekersPlayingSpawn != null && startingAmountOfSeekers > 0 && minHiders > 0;}
	
	/**
	 * Rebuilds three menus from the current fields and assigns new inventory objects to editor,
	 * disguisesInventoryEditor and disguisesInventory, so any earlier inventory is not updated.
	 */
	@SuppressWarnings("deprecation")
	public void loadEditor() {
		editor = Bukkit.createInventory(null, 54, ChatColor.DARK_PURPLE + "Editing: " + name);
		// Every slot is first filled with the locked pane, so any slot not set later keeps it.
		// Plus panes fill row one (0-8), each setting's paper sits below in row two (9-17) and the
		// minus pane below that in row three (18-26), so slots s, s + 9 and s + 18 belong to the
		// same setting.
		ItemStack plusItem = new ItemStackBuilder(XMaterial.LIME_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.GREEN + "+").build();
		ItemStack minusItem = new ItemStackBuilder(XMaterial.RED_STAINED_GLASS_PANE.parseItem()).setName(ChatColor.RED + "-").build();
		
		// Locked panes
		for(int i = 0; i < 54; i++)
			editor.setItem(i, plugin.locked);
		
		// Plus icons
		for(int i = 0; i < 9; i++)
			editor.setItem(i, plusItem);
		
		// Minus icons
		for(int i = 18; i < 27; i++)
			editor.setItem(i, minusItem);
		
		// One builder is renamed and built for each setting; the numbers are the values at load
		// time, so loadEditor has to run again to show a change.
		ItemStackBuilder paper = new ItemStackBuilder(Material.PAPER);
		editor.setItem(9, paper.setName(ChatColor.YELLOW + "Starting amount of seekers: " + ChatColor.GOLD + startingAmountOfSeekers).build());
		editor.setItem(10, paper.setName(ChatColor.YELLOW + "Min hiders: " + ChatColor.GOLD + minHiders).build());
		editor.setItem(11, paper.setName(ChatColor.YELLOW + "Max players: " + ChatColor.GOLD + maxPlayers).build());
		editor.setItem(12, paper.setName(ChatColor.YELLOW + "Lobby wait time: " + ChatColor.GOLD + lobbyTime).build());
		editor.setItem(13, paper.setName(ChatColor.YELLOW + "Game length: " + ChatColor.GOLD + gameTime).build());
		editor.setItem(14, paper.setName(ChatColor.YELLOW + "Give hiders their items after: " + ChatColor.GOLD + give_hider_items_after).build());
		editor.setItem(15, paper.setName(ChatColor.YELLOW + "Hiders become solid after: " + ChatColor.GOLD + hiders_become_solid_after).build());
		editor.setItem(16, paper.setName(ChatColor.YELLOW + "Warn about time every: " + ChatColor.GOLD + warn_about_time_every).build());
		editor.setItem(17, paper.setName(ChatColor.YELLOW + "Powerups spawn every: " + ChatColor.GOLD + powerups_spawn_every).build());
		
		// Row five holds the disguise editor link in slot 37, the enabled toggle in 40 and the
		// save button in 43.
		editor.setItem(37, new ItemStackBuilder(Material.CHEST).setName(ChatColor.LIGHT_PURPLE + "Arena blocks").build());
		ItemStack enabled = new ItemStackBuilder(XMaterial.LIME_DYE.parseItem()).setName(ChatColor.GREEN + "Enabled").build(), disabled = new ItemStackBuilder(XMaterial.PINK_DYE.parseItem()).setName(ChatColor.RED + "Disabled").build();
		// Only the DISABLED state shows the disabled dye; every other state shows enabled.
		editor.setItem(40, state == ArenaState.DISABLED ? disabled : enabled);
		editor.setItem(43, new ItemStackBuilder(Material.DIAMOND).setName(ChatColor.AQUA + "Save & Apply").build());
		
		disguisesInventoryEditor = Bukkit.createInventory(null, 54, ChatColor.DARK_RED + "Arena blocks: " + name);
		// The Back chest is placed before the disguises, so slot 53 is already taken when addItem
		// fills free slots from the start.
		disguisesInventoryEditor.setItem(53, new ItemStackBuilder(Material.CHEST).setName(ChatColor.RED + "Back").build());
		for(ItemStack i : disguises)
			disguisesInventoryEditor.addItem(i);
		
		final int size = disguises.size();
		// Chest inventories take a multiple of 9, so the selector rounds the disguise count up to
		// a full row, capped at 54. Example: 10 disguises give 18 slots, 45 give 45 and 60 give
		// 54.
		disguisesInventory = Bukkit.createInventory(null, size < 10 ? 9 : size < 19 ? 18 : size < 28 ? 27 : size < 37 ? 36 : size < 46 ? 45 : 54, plugin.customization.inventories.get("Disguise-Selector"));	
		for(ItemStack i : disguises)
			disguisesInventory.addItem(i);
	}
	
	public void setupScoreboard() {
		// Leaves scoreboard null when the feature is off, which is why every other use checks for
		// null.
		if(!Config.getInstance().arenaScoreboardEnabled)
			return;
		// Placeholders start at zero counts, the arena name, the current date, the state text and
		// a zero timer.
		scoreboard = new FlexibleScoreboard(plugin.customization.arenaScoreboardTitle, false, plugin.customization.scoreboard);
		scoreboard.update("%arena_hiders%", 0);
		scoreboard.update("%arena_seekers%", 0);
		scoreboard.update("%arena_name%", name);
		scoreboard.update("%date%", date);
		scoreboard.update("%state%", state.text);
		scoreboard.update("%timer%", "0:00");
	}
	
	/**
	 * Get all players in this session
	 * @param includeSpectators Whether or not to add the spectators to the list
	 * @return A list that holds all objects that aren't offline 
	 */
	public ArrayList<Player> getPlayers(boolean includeSpectators) {
		if(!includeSpectators)
			return Utils.getPlayers(players);
		// A copy is made so that adding the spectators does not change players.
		final ArrayList<String> list = new ArrayList<>(players);
		list.addAll(spectators);
		return Utils.getPlayers(list);
	}
	
	/** 
	* @return A list with all spectators that are online
	*/
	public ArrayList<Player> getSpectators() 		{return Utils.getPlayers(spectators);}
	
	/**
	 * @return A list with all the hiders that are online
	 */
	public ArrayList<Player> getHiders() 			{return Utils.getPlayers(hiders);}
	
	/**
	 * @implNote Only non hidden hiders
	 * @return A list with all the hiders that aren't disguised
	 */
	public ArrayList<Player> getOnlyNoneHidden() 	{return Utils.getPlayers(nonhidden);}
	
	/**
	 * @return A list that hold all hiders that are disguised
	 */
	public ArrayList<Player> getOnlyHidden() 		{return Utils.getPlayers(hidden);}
	
	/**
	 * @return A list with all the seekers that are on this session and online
	 */
	public ArrayList<Player> getSeekers() 			{return Utils.getPlayers(seekers);}
	
	/**
	 * Adds the name before any count is taken, so the counts and the aboutToStart check include
	 * the new player, then broadcasts the join, may start the countdown, shows the scoreboard and
	 * fires HASPlayerJoinEvent.
	 */
	public void join(Player p) {
		players.add(p.getName());
		updateSignPlayers();
		p.teleport(lobbySpawn);
		
		// The countdown starts only when the count reaches exactly minPlayers in WAITING, so later
		// joins never restart it. Example with minPlayers 4: the fourth join starts it; with two
		// players the message asks for 2 more; above the minimum the second line is empty.
		final boolean aboutToStart = players.size() == this.minPlayers && state == ArenaState.WAITING;		
		final String joinMessage = plugin.customization.messages.get("arena_join_broadcast").replace("%player%", p.getName()).replace("%players%", String.valueOf(players.size())).replace("%maxPlayers%", String.valueOf(this.maxPlayers))
				+ "\n" + (aboutToStart ? plugin.customization.messages.get("arena_about_to_start") : minPlayers - players.size() > 0 ? plugin.customization.messages.get("arena_needs_players").replace("%players%", String.valueOf(minPlayers - players.size())) : "");
		for(Player player : getPlayers(false))
			player.sendMessage(joinMessage);
		
		if(aboutToStart)
			startLobbyTimer();
		
		if(this.scoreboard != null)
			this.scoreboard.apply(p);
		
		Bukkit.getPluginManager().callEvent(new HASPlayerJoinEvent(p, this));
	}
	/**
	 * Removes a participant or a spectator. Spectators return early, with no broadcast and no
	 * event. A participant's name leaves every team list. In the lobby the countdown is called off
	 * if the count falls below minPlayers. In a running game an emptied team ends the round, or
	 * with AntiSeekerQuit a random remaining player becomes the seeker.
	 */
	public void leave(final Player p) {
		// If leaving player is a spectator
		if(spectators.contains(p.getName())) {
			spectators.remove(p.getName());
			return;
		}
		
		// Remove this player from the list
		this.players.remove(p.getName());
		updateSignPlayers();
		
		// Make sure player's scoreboard has been removed
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		
		// Check the leaver's team and if he is hidden or not
		if(hiders.contains(p.getName())) {
			// The size is taken before removal, so hidersAmount - 1 is the count after this leave.
			final int hidersAmount = hiders.size();
			hiders.remove(p.getName());
			
			if(this.scoreboard != null)
				this.scoreboard.update("%arena_hiders%", hidersAmount - 1);
			
			// DisguiseManager
			if(plugin.disguiseManager != null)
				plugin.disguiseManager.undisguise(p);
			
			// Disguise handling
			if(hidden.contains(p.getName())) {
				// A hidden hider is also invisible and has a fake block; removeHidden undoes both.
				hidden.remove(p.getName());
				this.removeHidden(p);
			} else
				nonhidden.remove(p.getName());
		} else if(seekers.contains(p.getName())) {
			// Updated before the removal, hence size - 1.
			if(this.scoreboard != null)
				this.scoreboard.update("%arena_seekers%", seekers.size() - 1);
			seekers.remove(p.getName());
		}
		// Removed for both teams, so a later join starts without the old disguise choice.
		this.playerDisguise.remove(p.getName());
		
		// If player leaves the lobby
		if(state == ArenaState.WAITING || state == ArenaState.STARTING) {
			final String leaveMessage = plugin.customization.messages.get("arena_leave_broadcast").replace("%player%", p.getName()).replace("%players%", String.valueOf(this.players.size())).replace("%maxPlayers%", String.valueOf(this.maxPlayers));
			for(Player player : getPlayers(false))
				player.sendMessage(leaveMessage);

			// Only STARTING is reset, because a WAITING lobby has no countdown; levels are zeroed
			// because the countdown showed the seconds on the level bar.
			if(this.players.size() < minPlayers && state == ArenaState.STARTING) {
				state = ArenaState.WAITING;
				updateSignState();
				final String cancelMessage = plugin.customization.messages.get("arena_cancel");
				for(Player player : getPlayers(false)) {
					player.sendMessage(cancelMessage);
					player.setLevel(0);
				}
				// lobbyTimer is always set while the state is STARTING, because startLobbyTimer
				// assigns it in the same call that sets that state.
				lobbyTimer.cancel();
				
				if(this.scoreboard != null) {
					this.scoreboard.update("%state%", state.text);
					this.scoreboard.update("%timer%", "0:00");
				}
			}
		} else {
			// ENDING and DISABLED leaves do nothing here beyond firing the leave event below.
			if(state.equals(ArenaState.INGAME)) { // If game is running
				// Check if seekers *team* is empty
				if(seekers.isEmpty()) {
					// Check if AntiSeekerQuit feature is enabled
					if(Config.getInstance().AntiSeekerQuit && hiders.size() > Config.getInstance().AntiSeekerQuitActivationHidersRequired) {
						// With the seekers list empty, the remaining participants are all hiders,
						// so one is drawn at random and moved across; this branch needs strictly
						// more hiders than the configured threshold.
						final ArrayList<Player> online = this.getPlayers(false);
						final Player newSeeker = online.get(Utils.random.nextInt(online.size()));
						plugin.clearPlayerData(newSeeker);

						// Moving player
						this.moveHiderToSeeker(newSeeker);
						
						final String activationMessage = plugin.customization.messages.get("anti_seeker_quit_activation").replace("%player%", newSeeker.getName());
						for(Player player : getPlayers(true))
							player.sendMessage(activationMessage);
					} else {
						// No seekers left means the hiders win.
						finishGame(true);
					}
				} else if(hiders.isEmpty()) // If all hiders left
					finishGame(false);
				
				// Add game time to the leaver's playtime
				final PlayerData leaverData = plugin.playerData.get(p.getName());
				leaverData.seconds += (System.currentTimeMillis() - gameStartTime) / 1000;
				plugin.updatePlayerPlayTime(leaverData);
			}
			
			Bukkit.getPluginManager().callEvent(new HASPlayerLeaveEvent(p, this));
		}
	}
	
	/**
	 * Switches to STARTING, runs the countdown commands with %seconds% set to lobbyTime, and
	 * starts a task every 20 ticks (one second at the normal tick rate) that begins at once.
	 * Example: lobbyTime 10 runs with 10, 9, ... 0; the run at 0 cancels the task and calls
	 * startGame, and the decrement after it has no further effect.
	 */
	public void startLobbyTimer() {
		state = ArenaState.STARTING;
		if(this.scoreboard != null)
			this.scoreboard.update("%state%", state.text);
		updateSignState();
		
		for(String cmd : Config.getInstance().executedCmds_arenaCountdown)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%arena%", this.name).replace("%seconds%", String.valueOf(lobbyTime)));
		
		lobbyTimer = new BukkitRunnable() {
			int timer = Arena.this.lobbyTime;
			
			@Override
			public void run() {		
				// Level
				for(Player player : getPlayers(false))
					player.setLevel(timer);
				
				// Scoreboard
				if(Arena.this.scoreboard != null)
					Arena.this.scoreboard.update("%timer%", getDurationString(timer));
				
				// Chat warnings and sounds fire only on the second values listed in
				// ArenaStartWarnAt; the level bar and scoreboard change every second.
				if(Config.getInstance().ArenaStartWarnAt.contains(timer)) {
					final String startingMessage = plugin.customization.messages.get("arena_starting").replace("%seconds%", String.valueOf(timer));
					for(Player player : getPlayers(false)) {
						player.sendMessage(startingMessage);
						Utils.playSound(player, "Arena-Starting");
					}
				}
				
				if(timer == 0) {
					cancel();
					startGame();
				}
				timer--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Turns the lobby into a round: resets each player's round counters, assigns teams, and sends
	 * hiders to their spawn with a countdown until they can turn solid and with their disguise. It
	 * then sends seekers to the waiting spawn and starts the game timer. Fireworks stay blocked
	 * until SeekersInitialSpawnDelay ticks later, the same delay respawnSeeker uses to release the
	 * seekers.
	 */
	public void startGame() {
		state = ArenaState.INGAME;
		if(this.scoreboard != null)
			this.scoreboard.update("%state%", state.text);
		
		canUsefireWorks = false;
		
		updateSignState();
		
		final String startMessage = plugin.customization.messages.get("arena_start");
		// Read by leave and updateMatchGainings to compute playtime.
		gameStartTime = System.currentTimeMillis();
		
		for(String cmd : Config.getInstance().executedCmds_arenaStart)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%world%", hidersSpawn.getWorld().getName()).replace("%arena%", this.name));
		
		// Captured before teams are assigned and passed to HASArenaStartEvent at the end.
		final ArrayList<Player> online = getPlayers(false);
	
		for(Player player : online) {
			player.sendMessage(startMessage);
			player.setLevel(0);
			player.getInventory().clear();
			Utils.playSound(player, "Arena-Start");
			// Repeats until the name is gone, so every copy is removed if it was added more than
			// once.
			while(plugin.grace.contains(player.getName()))
				plugin.grace.remove(player.getName());
			
			plugin.playerData.get(player.getName()).currentGameCoins = 0;
			plugin.playerData.get(player.getName()).currentGameExp = 0;
			plugin.playerData.get(player.getName()).currentGameFireworks = 0;
		}
		
		assignPlayersToTeams();
		// The hider spawn chunk is loaded before everyone is teleported there.
		if(!hidersSpawn.getChunk().isLoaded())
			hidersSpawn.getChunk().load(true);
		for(Player player : getHiders()) {
			player.sendMessage(plugin.customization.messages.get("team_select").replace("%team%", ChatColor.GREEN + "Hider!"));
			// The location is recorded right after the teleport, so the game timer's first
			// comparison starts from the spawn.
			player.teleport(hidersSpawn);
			
			// Set player's location
			playersLocation.put(player.getName(), player.getLocation());
			
			// Make disguise timer
			final int disguiseTime = plugin.playerData.get(player.getName()).hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
			// InstaSolid cuts the countdown to 1; the game timer lowers it once per second and
			// turns the hider solid on the run after it reaches 0.
			stillCounter.put(player.getName(), disguiseTime);
			player.setLevel(disguiseTime);
			
			// Effects
			for(PotionEffect e : this.hiderEffects)
				player.addPotionEffect(e);
			
			// Firework
			player.getInventory().setItem(1, plugin.firework);
			
			// Disguise item
			if(plugin.disguiseManager != null && !disguises.isEmpty()) {
				// A disguise chosen before the round is kept; otherwise one is drawn at random, so
				// hiders may share a disguise. Without a disguise manager or any disguises, the
				// else branch below takes the hider out of nonhidden, so they never turn solid.
				if(!playerDisguise.containsKey(player.getName()))
					playerDisguise.put(player.getName(), disguises.get(Utils.random.nextInt(disguises.size())));
			
				final ItemStack disguise = playerDisguise.get(player.getName());
				player.sendMessage(plugin.customization.messages.get("player_disguise").replace("%disguise%", disguise.getType().name()));
				player.getInventory().setItem(8, disguise);

				if(plugin.playerData.get(player.getName()).hasPerk(Perk.DisguiseChanger))
					player.getInventory().setItem(2, Perk.DisguiseChanger.purchased);

				// A display name containing "Mob: " marks a mob disguise. The rest of the name,
				// upper-cased, goes to the disguise manager, and the hider leaves nonhidden, so
				// the game timer never turns them into a block. Any other item becomes the helmet
				// and a block disguise.
				if(disguise.getItemMeta().hasDisplayName() && disguise.getItemMeta().getDisplayName().contains("Mob: ")) {
					plugin.disguiseManager.disguise(player, disguise.getItemMeta().getDisplayName().replace("Mob: ", "").toUpperCase());
					nonhidden.remove(player.getName());
				} else {
					player.getInventory().setHelmet(disguise);
					plugin.disguiseManager.disguise(player, disguise);
				}
			} else
				nonhidden.remove(player.getName());
		}
		
		for(Player player : getSeekers()) {
			player.sendMessage(plugin.customization.messages.get("team_select").replace("%team%", ChatColor.RED + "Seeker!"));
			// respawn false selects SeekersInitialSpawnDelay, which holds seekers at the waiting
			// spawn while hiders get away.
			respawnSeeker(player, false);
			
			final PlayerData data = plugin.playerData.get(player.getName());
			// 9999999 ticks is over 138 hours at 20 ticks per second.
			if(data.hasPerk(Perk.SeekerSpeed))
				player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, 0));
			for(PotionEffect e : this.seekerEffects)
				player.addPotionEffect(e);
		}
			
		// Started after teams and positions are set, because its first run happens at once and
		// reads nonhidden, playersLocation and stillCounter.
		startGameTimer();
		
		if(this.scoreboard != null) {
			this.scoreboard.update("%arena_hiders%", this.hiders.size());
			this.scoreboard.update("%arena_seekers%", this.seekers.size());
		}
		
		// The delay is in ticks, like the one in respawnSeeker, so this message lines up with the
		// seekers being moved to their playing spawn.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				Arena.this.canUsefireWorks = true;
				if(Config.getInstance().sendMessageOnSeekersRelease) {
					for(Player player : getPlayers(true)) {
						player.sendMessage(plugin.customization.messages.get("seekers_release"));
						Utils.playSound(player, "Seekers-Release");
					}
				}
			}
		}, Config.getInstance().SeekersInitialSpawnDelay);
		
		Bukkit.getPluginManager().callEvent(new HASArenaStartEvent(this.name, online));
	}
	
	/**
	 * Get the biggest number inside the array
	 * @param values The values
	 * @return What is the largest number in that array?
	 */
	public int getNextEvent(int... values) {
		int max = 0;
		for(int e : values)
			if(e > max)
				max = e;
		return max;
	}
		
	/**
	 * Counts Seconds down from gameTime once per second. Each timed trigger is stored as the
	 * Seconds value it fires at, and nextEvent caches their maximum, so the trigger block runs
	 * only on those seconds. A trigger that has fired is moved further down or set to -1, so
	 * nextEvent keeps falling. The same run drives the hiders' stand-still countdown and re-sends
	 * the fake blocks of hidden hiders.
	 */
	public void startGameTimer() {
		gameTimer = new BukkitRunnable() {
			int Seconds = gameTime;
			final int warnEvery = warn_about_time_every;
			int nextWarn = Seconds - warnEvery;
			int nextCoinGive = Seconds - Config.getInstance().coinsTimerGiveEvery;
			int hidersItemsAt = Seconds - give_hider_items_after;
			int nextPowerups = Seconds - powerups_spawn_every; int nextPowerupsWarn = nextPowerups + 5;
			// Example: gameTime 300, warnings every 60, coins every 30, hider items after 20 and
			// powerups every 90 give nextWarn 240, nextCoinGive 270, hidersItemsAt 280 and
			// nextPowerupsWarn 215 (five above the spawn at 210), so the first event is at 280.
			int nextEvent = getNextEvent(nextWarn, nextCoinGive, hidersItemsAt, nextPowerupsWarn);
			
			@Override
			public void run() {	
				// Scoreboard
				if(Arena.this.scoreboard != null)
					Arena.this.scoreboard.update("%timer%", getDurationString(Seconds));
				
				// Checks for each hider on the map to see if he disguised
				for(Player p : getHiders()) {
					// Only hiders still in nonhidden go through the stand-still check; on each run
					// they count down, turn solid, or have the countdown reset after a move.
					if(nonhidden.contains(p.getName())) {
						// Getting values
						final Location oldLoc = playersLocation.get(p.getName());
						// Only block coordinates are compared below, so small steps inside the
						// same block count as standing still.
						final Location newLoc = p.getLocation();
						int stillCount = stillCounter.get(p.getName());
						
						// Checking if player moved
	    				if(oldLoc.getBlockX() == newLoc.getBlockX()) {
	    					if(oldLoc.getBlockY() == newLoc.getBlockY()) {
	    						if(oldLoc.getBlockZ() == newLoc.getBlockZ()) {
	    							// At 0 the countdown is over. If another disguised block
	    							// already sits at this position, the hider is pushed away and
	    							// the countdown restarts. If the block is air, the hider turns
	    							// solid. Otherwise they get an error and, with the count still
	    							// at 0, are tried again on the next run.
	    							if(stillCount == 0) {
	    								// Checks if the player is trying to disguise beneath a disguised block
	    								if(plugin.disguisedBlocks.containsKey(p.getLocation().getBlock().getLocation())) {
	    	    							// Random x and z of 0 or 1 with y 1 push the hider up
	    	    							// and possibly sideways, off the taken block.
	    	    							p.setVelocity(new Vector(Utils.random.nextInt(2), 1, Utils.random.nextInt(2)));

    	    								playersLocation.put(p.getName(), p.getLocation());
    	    								
    	    		        				// Still count
    	    		        				final int disguiseTime = plugin.playerData.get(p.getName()).hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
    	    		        				if(stillCount != disguiseTime) {
    	    			        				stillCounter.put(p.getName(), disguiseTime);
    	    			        				p.setLevel(disguiseTime);
    	    		        				}
	    								} else if(newLoc.getBlock().getType() == Material.AIR) {
	    									// Turning solid moves the hider from nonhidden to
	    									// hidden, hides them from every other member and
	    									// spectator, and sends each of those viewers a fake
	    									// block of the disguise type; disguisedBlocks records
	    									// the block so other hiders cannot take it and
	    									// removeHidden can find it.
	    									hidden.add(p.getName());
	    									nonhidden.remove(p.getName());
	    	    							final ItemStack disguise = playerDisguise.get(p.getName());

	    	    							for(Player viewer : getPlayers(true)) {
	    	    								if(p != viewer) {
	    	    									viewer.hidePlayer(p);
	    	    									plugin.sendBlockChange(viewer, p.getLocation(), disguise.getType(), disguise.getDurability());
	    	    								}
	    	    							}
	    	    							plugin.disguisedBlocks.put(p.getLocation().getBlock().getLocation(), p.getName());
	    	    							p.sendMessage(plugin.customization.messages.get("disguise_complete"));
	    								} else
	    									p.sendMessage(plugin.customization.messages.get("disguise_error"));
	    							} else {
	    								// Still counting: one second less, shown on the level bar.
	    								// Example from 5: the counts go 4, 3, 2, 1, 0 over five
	    								// runs, and the sixth run at 0 turns the hider solid.
	    								stillCount--;
	    								stillCounter.put(p.getName(), stillCount);
	    								p.setLevel(stillCount);
	    							}
	    						} else {
	    							// A change in the Z block coordinate makes the new position
	    							// the reference and restarts the countdown at full length; the
	    							// put and the level update are skipped when the count is
	    							// already full.
	    							playersLocation.put(p.getName(), p.getLocation());
	    							
	    	    			        // Still count
	    	        				final int disguiseTime = plugin.playerData.get(p.getName()).hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
	    	        				if(stillCount != disguiseTime) {
	    		        				stillCounter.put(p.getName(), disguiseTime);
	    		        				p.setLevel(disguiseTime);
	    	        				}
	    						} 
	    					} else {
	    						// Same reset for a change in the Y block coordinate.
	    						playersLocation.put(p.getName(), p.getLocation());
	    						
	    						// Still count
	    	        			final int disguiseTime = plugin.playerData.get(p.getName()).hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
	    	        			if(stillCount != disguiseTime) {
	    		        			stillCounter.put(p.getName(), disguiseTime);
	    		        			p.setLevel(disguiseTime);
	    	        			}
	    					} 
	    				} else {
	    					// Same reset for a change in the X block coordinate.
	    					playersLocation.put(p.getName(), p.getLocation());
        					// Still count
        					final int disguiseTime = plugin.playerData.get(p.getName()).hasPerk(Perk.InstaSolid) ? 1 : hiders_become_solid_after;
        					if(stillCount != disguiseTime) {
	        					stillCounter.put(p.getName(), disguiseTime);
	        					p.setLevel(disguiseTime);
        					}
	    				} 
					}  else if(hidden.contains(p.getName())) {
						// The fake block of each hidden hider is sent again every second to all
						// other members and spectators, including those who arrived after the
						// hider turned solid.
						final ItemStack disguise = playerDisguise.get(p.getName());
						final Location loc = p.getLocation();
						
						for(Player viewer : getPlayers(true)) {
							if(viewer != p)
								plugin.sendBlockChange(viewer, loc, disguise.getType(), disguise.getDurability());
						}
					}
				}
				
				// Timed events
				if(Seconds == nextEvent) {
					// Coins provider
					if(Seconds == nextCoinGive) {
						// Each participant earns coinsTimerAmount times their modifier, and the
						// next payout is set one interval below now. Example: 10 coins with
						// modifier 2 gives 20, and the message gets " (x2)".
						for(Player player : getPlayers(false)) {
							final PlayerData data = plugin.playerData.get(player.getName());
							final int earnedCoins = Config.getInstance().coinsTimerAmount * data.modifier;
							player.sendMessage(plugin.customization.messages.get("player_earn_coins").replace("%earnedCoins%", String.valueOf(earnedCoins)) + (data.modifier != 1 ? " (x" + data.modifier + ")" : ""));
							data.currentGameCoins += earnedCoins;
							data.addCoins(player, earnedCoins);
						}	
						nextCoinGive = Seconds - Config.getInstance().coinsTimerGiveEvery;
					}
					
					// game time left warns
					if(Seconds == nextWarn) {
						// While more than warnEvery seconds remain, warnings step down by
						// warnEvery; then they jump to 5 and count 5, 4, 3, 2, 1. Example with
						// warnEvery 60 and gameTime 300: warnings at 240, 180, 120, 60, then 5, 4,
						// 3, 2 and 1. At 1 nextWarn is left as it is, and Seconds never equals it
						// again.
						if(Seconds > warnEvery)
							nextWarn -= warnEvery;
						else if(nextWarn > 5)
							nextWarn = 5;
						if(Seconds > 1 && Seconds < 6)
							nextWarn -= 1;
						
						for(Player player : getPlayers(true)) {
							player.sendMessage(plugin.customization.messages.get("game_time_remaining").replace("%seconds%", String.valueOf(Seconds)));
							Utils.playSound(player, "Game-Time-Remaining");
						}
					}
					
					// Items to hiders
					if(Seconds == hidersItemsAt) {
						// Armor comes from hiderArmor in the order boots, leggings, chestplate,
						// and hiderItems is added only up to its first null entry.
						for(Player player : getHiders()) {
							player.getInventory().setBoots(plugin.hiderArmor[0]);
							player.getInventory().setLeggings(plugin.hiderArmor[1]);
							player.getInventory().setChestplate(plugin.hiderArmor[2]);
							
							for(ItemStack item : plugin.hiderItems) {
								if(item == null)
									break;
								player.getInventory().addItem(item);
							}
							Utils.playSound(player, "Hider-Receive-Equipment");
							player.sendMessage(plugin.customization.messages.get("hiders_receive_items"));
						}
						// Set to -1, so this fires once and drops out of getNextEvent.
						hidersItemsAt = -1;
					}
					
					// Powerups. With no powerup points the trigger is dropped, as hidersItemsAt
					// is, so it does not hold back the events after it.
					if(Seconds == nextPowerupsWarn && powerups.isEmpty())
						nextPowerupsWarn = -1;
					// Powerups have a five-second lead: nextPowerupsWarn starts five above
					// nextPowerups and drops by one on each warning run until it equals
					// nextPowerups, when the spawn branch runs. Example: a spawn at 210 gives
					// warnings at 215 to 211 counting 5 down to 1, the spawn at 210, then a next
					// wave at 120 with warnings from 125.
					if(Seconds == nextPowerupsWarn && !powerups.isEmpty()) {
						if(Seconds == nextPowerups) { // If it's time for spawn
							nextPowerups -= powerups_spawn_every;
							
							final String spawnMessage = plugin.customization.messages.get("powerups_spawn");
							for(Player player : getPlayers(true)) {
								player.sendMessage(spawnMessage);
								Utils.playSound(player, "Powerups-Spawn");
							}
							
							// Remove old powerups
							for(Item powerupItem : powerupsItems)
								powerupItem.remove();
							
							// Spawn new ones
							for(Location powerupPoint : powerups) {
								// Each point gets one random item from plugin.powerups, and the
								// zero velocity keeps it at the drop point.
								final Item powerup = powerupPoint.getWorld().dropItem(powerupPoint, plugin.powerups.get(Utils.random.nextInt(plugin.powerups.size())));
								powerup.setVelocity(new Vector(0, 0, 0));
								powerupsItems.add(powerup);
							}
							nextPowerupsWarn = nextPowerups + 5;
						} else {	// Currently warning
							nextPowerupsWarn--;							
							final String warningMessage = plugin.customization.messages.get("powerup_about_to_spawn").replace("%seconds%", String.valueOf(Seconds - nextPowerups));
							for(Player player : getPlayers(true))
								player.sendMessage(warningMessage);
						}
					}
					
					// Recomputed after every trigger, because the triggers above have changed.
					nextEvent = getNextEvent(nextWarn, nextCoinGive, hidersItemsAt, nextPowerupsWarn);
				}

				// The run at 0 ends the round with a hider win; finishGame already cancels this
				// task, and the cancel here stops it from inside.
				if(Seconds == 0) { // If game is over
					finishGame(true);
					cancel();
				}
				
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
	}
	
	/**
	 * Ends the round: stops the game timer and reports and rewards the results. It then runs an
	 * ending countdown of EndingLength seconds that launches fireworks over the winners; at 0 that
	 * countdown restores players, clears the lists and puts the arena back in WAITING. It is
	 * reached from the game timer at 0 (hiders win) and from leave when a team empties, and it
	 * reads the winners from hiders and seekers, which stay filled until the countdown ends.
	 */
	@SuppressWarnings("deprecation")
	public void finishGame(boolean hidersWon) {
		gameTimer.cancel();
		canUsefireWorks = false;
		state = ArenaState.ENDING;
		if(this.scoreboard != null)
			this.scoreboard.update("%state%", state.text);
		updateSignState();
		// Counts finished rounds for the bungee restart check at the end of the ending countdown.
		plugin.bungeeMode.Games++;
		
		final String winMessage = plugin.customization.messages.get("team_win").replace("%team%", hidersWon ? ChatColor.GREEN + "Hiders" : ChatColor.RED + "Seekers");
		for(Player player : getPlayers(true)) {
			// Spectators get the result but no match summary, and they are not added to grace.
			if(!spectators.contains(player.getName())) {
				updateMatchGainings(player);
				plugin.grace.add(player.getName());
			}
			player.sendMessage(winMessage);
			Utils.playSound(player, "Game-Finish");
			if(plugin.game_end_title != null)
				TitleManager.getInstance().sendTitle(player, plugin.game_end_title);
		}
		
		if(hidersWon) {
			for(Player player : getHiders())
				rewardWinner(player);
			for(Player player : getSeekers())
				rewardLoser(player);
		} else {
			if(Config.getInstance().rewardStartingSeekers) {
				// Starting seekers count as winners and hiders who became seekers later count as
				// losers; the check runs one tick later, after this method has returned.
				new BukkitRunnable() {
					@Override
					public void run() {
						for(Player player : getSeekers()) {
							if(startingSeekers.contains(player.getName()))
								rewardWinner(player);
							else
								rewardLoser(player);
						}
					}
				}.runTaskLater(plugin, 1);
			}
		}
		
		new BukkitRunnable() {
			int Seconds = Config.getInstance().EndingLength;
			// Fireworks start on the first run and repeat every fireworksDelayInBetween seconds.
			// Example: EndingLength 10 and a delay of 2 give fireworks at 10, 8, 6, 4, 2 and 0.
			int nextFirework = Seconds;
			
			@Override
			public void run() {
				// Scoreboard
				if(Arena.this.scoreboard != null)
					Arena.this.scoreboard.update("%timer%", getDurationString(Seconds));
				
				// Firework
				if(Seconds == nextFirework) {
					for(Player player : hidersWon ? getHiders() : getSeekers()) {
						final Firework firework = player.getWorld().spawn(player.getLocation(), Firework.class);
		                final FireworkMeta meta = firework.getFireworkMeta();
		                // Color and fade each take three random channel values from 0 to 255, and
		                // flicker is random.
		                meta.addEffect(FireworkEffect.builder().flicker(Utils.random.nextBoolean()).withColor(Color.fromBGR(Utils.random.nextInt(256), Utils.random.nextInt(256), Utils.random.nextInt(256))).withFade(Color.fromBGR(Utils.random.nextInt(256), Utils.random.nextInt(256), Utils.random.nextInt(256))).with(FireworkEffect.Type.STAR).trail(true).build());
		                firework.setFireworkMeta(meta);
					}
					
					nextFirework -= Config.getInstance().fireworksDelayInBetween;
				}
				
				// Game finish actions
				if(Seconds == 0) {
					// Move spectators to hub
					if(!Config.getInstance().bungeeEnabled) {
						for(Player player : getSpectators()) 
							player.performCommand("has leave");
					} else {
						// A BungeeCord plugin message with the subchannel "Connect" and a server
						// name sends the player to that server, here the hub.
						final ByteArrayDataOutput out = ByteStreams.newDataOutput();
						out.writeUTF("Connect");
						out.writeUTF(plugin.bungeeMode.hub);
						for(Player player : getSpectators())
							player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
					}
					
					// Reenables all players
					final ArrayList<Player> online = getPlayers(false);
					// Without bungee, each player is removed from the game and grace lists and
					// gets the stored inventory and state back; in bungee mode this restore is
					// skipped.
					for(Player player : online) {
						if(!Config.getInstance().bungeeEnabled) {
							plugin.game.remove(player.getName());
							plugin.grace.remove(player.getName());
							
							// Restore old stored data
							player.getInventory().clear();
							player.getInventory().setArmorContents(null);
							plugin.playerData.get(player.getName()).restoreData(player);
							player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
						}
						
						// Undisguise
						if(hiders.contains(player.getName())) {
							// Hiders are still listed here because clearLists runs only after this
							// loop.
							if(plugin.disguiseManager != null)
								plugin.disguiseManager.undisguise(player);
							if(hidden.contains(player.getName())) {
								removeHidden(player);
							}
						}
						player.setFireTicks(0);
						
						// Send play again message
						if(Config.getInstance().playAgainMessage && plugin.clickableTextManager != null) {
							player.sendMessage(Config.getInstance().playAgainHeader);
							for(String s : Config.getInstance().playAgainContent) {
								// A line that is a single space is sent as plain text; every other
								// line is clickable and runs the autojoin command.
								if(s.equals(" "))
									player.sendMessage(s);
								else
									plugin.clickableTextManager.sendMessage(player, s, "hideandseek autojoin");
							}
							player.sendMessage(Config.getInstance().playAgainFooter);
						}
					}

					// Fix scoreboard
					if(Arena.this.scoreboard != null) {
						Arena.this.scoreboard.update("%arena_hiders%", 0);
						Arena.this.scoreboard.update("%arena_seekers%", 0);
						Arena.this.scoreboard.update("%state%", ArenaState.WAITING.text);
						Arena.this.scoreboard.update("%timer%", "0:00");
					}
					
					// Update & clears
					clearLists();
					
					// clearLists has already emptied players, so the sign shows 0 players along
					// with the WAITING state.
					state = ArenaState.WAITING;
					updateSignState();
					updateSignPlayers();
					
					Bukkit.getPluginManager().callEvent(new HASArenaStopEvent(Arena.this.name, online));
					
					// Bungee mode
					if(Config.getInstance().bungeeEnabled) {
						// When the finished-round counter reaches the configured number, the arena
						// registry is emptied, every online player is sent to the hub, and the
						// restart commands run 40 ticks (two seconds) later. Otherwise the bungee
						// lobby is rebuilt and every online player joins it again.
						if(plugin.bungeeMode.Games == Config.getInstance().bungee_amount_of_games_till_restart) {
							Arena.arenaObjects.clear();
							
							// Kick all players from BungeeCord
							final ByteArrayDataOutput out = ByteStreams.newDataOutput();
							out.writeUTF("Connect");
							out.writeUTF(plugin.bungeeMode.hub);
							for(Player player : Utils.getOnlinePlayers())
								player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
							
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								@Override
								public void run() {
									for(String command : Config.getInstance().bungee_executed_commands_to_restart)
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
								}
							}, 40);
						} else {
							plugin.game.clear();
							plugin.grace.clear();
							plugin.bungeeMode.selectedArena = null;
							plugin.bungeeMode.createScoreboard();
							for(Player player : Utils.getOnlinePlayers())
								plugin.bungeeMode.join(player, true);
							plugin.bungeeMode.scoreboard.update("%players%", Utils.getOnlinePlayers().size());
						}
					}
					// The ending task stops after its run at 0.
					cancel();
				}
				
				Seconds--;
			}
		}.runTaskTimer(plugin, 0, 20);
		
		// Check and update the date
		final Date date = new Date();
		// Checked once per round end; a new day updates the scoreboard date.
		if(!plugin.dateFormat.format(date).equalsIgnoreCase(this.date)) {
			this.date = plugin.dateFormat.format(date);
			if(this.scoreboard != null)
				this.scoreboard.update("%date%", this.date);
		}
		
		// This round's powerup drops are removed at once, while the ending countdown is still
		// running.
		for(Item powerupItem : powerupsItems)
			powerupItem.remove();
	}
	
	/**
	 * Adds a win, checks win achievements with the new total, puts the winner map in hand when it
	 * is registered, and runs commandsExecutedOnWinners from plugin.console with %player% filled
	 * in.
	 */
	private void rewardWinner(Player player) {
		final PlayerData data = plugin.playerData.get(player.getName());
		data.wins++;
		AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.WINS, data.wins);
		
		// WinnerMap
		if(plugin.customMapsManager.isRegistered("winnerMap"))
			player.setItemInHand(plugin.customMapsManager.getItemStack("winnerMap"));
		for(String cmd : Config.getInstance().commandsExecutedOnWinners)
			Bukkit.dispatchCommand(plugin.console, cmd.replace("%player%", player.getName()));
	}
	
	/**
	 * Puts the loser map in hand when it is registered and runs commandsExecutedOnLosers with
	 * %player% filled in; no stat is changed.
	 */
	private void rewardLoser(Player player) {
		if(plugin.customMapsManager.isRegistered("loserMap")) 
			player.getInventory().setItemInHand(plugin.customMapsManager.getItemStack("loserMap"));
		for(String cmd : Config.getInstance().commandsExecutedOnLosers)
			Bukkit.dispatchCommand(plugin.console, cmd.replace("%player%", player.getName()));
	}
	
	/**
	 * Ends the arena at once, with no result and no rewards. Spectators run the leave command, and
	 * participants get their stored state back and lose any disguise. All lists are then cleared
	 * and the sign and menu item are updated; unlike finishGame there is no ending countdown.
	 */
	public void kickAll() {
		state = ArenaState.WAITING;
		// Null checks are needed because each timer exists only once its countdown or round has
		// started.
		if(gameTimer != null) gameTimer.cancel(); if(lobbyTimer != null) lobbyTimer.cancel();
		
		// Kicking all spectators
		for(Player player : getSpectators()) 
			player.performCommand("has leave");
		
		// Reenables all players
		final ArrayList<Player> online = getPlayers(false);
		for(Player player : online) {
			plugin.game.remove(player.getName());
			plugin.grace.remove(player.getName());
			
			// Restore old stored data
			plugin.playerData.get(player.getName()).restoreData(player);
			player.setFireTicks(0);
			
			player.sendMessage(plugin.customization.messages.get("arena_leave"));
			player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			
			// Undisguise
			if(hiders.contains(player.getName())) {
				if(plugin.disguiseManager != null)
					plugin.disguiseManager.undisguise(player);
				if(hidden.contains(player.getName())) 
					removeHidden(player);
			}
		}
		
		// Fix scoreboard
		if(Arena.this.scoreboard != null) {
			Arena.this.scoreboard.update("%arena_hiders%", 0);
			Arena.this.scoreboard.update("%arena_seekers%", 0);
		}
		
		// Update & clears
		clearLists();
		updateSignPlayers();
		updateSignState();
		
		// Removed powerups
		for(Item powerupItem : powerupsItems)
			powerupItem.remove();
		
		Bukkit.getPluginManager().callEvent(new HASArenaStopEvent(this.name, online));
	}
	
	/**
	 * Empties every per-round list and map together; finishGame and kickAll call it only after
	 * their loops over hiders and hidden.
	 */
	private void clearLists() {
		players.clear();
		spectators.clear();
		seekers.clear();
		startingSeekers.clear();
		hiders.clear();
		nonhidden.clear();
		hidden.clear();
		playersLocation.clear();
		stillCounter.clear();
		playerDisguise.clear();
	}
	
	/**
	 * Each player rolls a random number below their hiderChance, and the names are sorted
	 * ascending, so the lowest rolls become seekers and a higher hiderChance makes hiding more
	 * likely. Example with one seeker and rolls A 3, B 17, C 8: A seeks, and B and C hide. Needs
	 * at least startingAmountOfSeekers players and a positive hiderChance each, as Random.nextInt
	 * rejects a bound of 0 or less.
	 */
	public void assignPlayersToTeams() {
		final HashMap<String, Integer> hiderChances = new HashMap<>();
		
		for(String playerName : players)
			hiderChances.put(playerName, Utils.random.nextInt(plugin.playerData.get(playerName).hiderChance));
		
		ArrayList<String> list = new ArrayList<String>(hiderChances.keySet());
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				// Rolls are never negative, so the subtraction cannot overflow.
				return (hiderChances.get(o1) - hiderChances.get(o2));
			}
		});

		// Assign seekers 
		while(seekers.size() < startingAmountOfSeekers) {
			// Takes the head each time, which after every removal is the next lowest roll.
			final String current = list.get(0);
			seekers.add(current);
			startingSeekers.add(current);
			list.remove(current);
		}
		
		// Assign hiders and updates 
		hiders.addAll(list);
		// Every remaining player starts as a hider who has not turned solid yet.
		nonhidden.addAll(list);
	}
	
	/**
	 * Sends a seeker to the waiting spawn, then after SeekersRespawnDelay (respawn) or
	 * SeekersInitialSpawnDelay ticks moves them to the playing spawn with seeker items, armor and
	 * perk items. The delayed step is skipped if the name is no longer among the seekers by then,
	 * for example after a leave.
	 */
	public void respawnSeeker(final Player p, final boolean respawn) {
		p.teleport(this.seekersWaitingSpawn);
		
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if(seekers.contains(p.getName())) {
					p.teleport(seekersPlayingSpawn);
					// setContents replaces the whole inventory, so perk items are added after it.
					p.getInventory().setContents(plugin.seekerItems);
					p.getInventory().setArmorContents(plugin.seekerArmor);
					
					final PlayerData data = plugin.playerData.get(p.getName()); 
					if((plugin.disguiseManager != null) && data.hasPerk(Perk.DisguisesDetector))
						p.getInventory().addItem(Perk.DisguisesDetector.purchased);
					if(data.hasPerk(Perk.ThrowableTNT))
						p.getInventory().addItem(Perk.ThrowableTNT.purchased);
				}
			}
		}, respawn ? Config.getInstance().SeekersRespawnDelay : Config.getInstance().SeekersInitialSpawnDelay);
	}
	
	/**
	 * Shows the round's coins, experience, fireworks and playtime, then adds the playtime in whole
	 * seconds to the stored total, resets the round counters, counts the game and checks the
	 * games-played achievement. Example: a round that started 125500 ms ago shows "125s" and adds
	 * 125.
	 */
	public void updateMatchGainings(Player player) {
		final PlayerData data = plugin.playerData.get(player.getName());
		for(String line : plugin.customization.matchEarnings)
			player.sendMessage(line.replace("%game_coins%", String.valueOf(data.currentGameCoins)).replace("%game_exp%", String.valueOf(data.currentGameExp)).replace("%game_fireworks%", String.valueOf(data.currentGameFireworks)).replace("%game_playtime%", (System.currentTimeMillis() - gameStartTime) / 1000 + "s"));
		data.seconds += (System.currentTimeMillis() - gameStartTime) / 1000;
		data.currentGameCoins = 0;
		data.currentGameExp = 0;
		data.currentGameFireworks = 0;
		data.gamesPlayed++;
		AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.GAMES_PLAYED, data.gamesPlayed);
		plugin.updatePlayerPlayTime(data);
	}
	
	/**
	 * Looks for the disguisedBlocks entry owned by this player, comparing names without case; with
	 * several entries, the last one seen is used. The player is made visible to every member and
	 * spectator, each of them is sent air at that block to clear the fake block, and the entry is
	 * dropped.
	 */
	public void removeHidden(Player p) {
		Location disguisedBlock = null;
		for(Location blockLocation : plugin.disguisedBlocks.keySet())
			if(plugin.disguisedBlocks.get(blockLocation).equalsIgnoreCase(p.getName()))
				disguisedBlock = blockLocation;
		
		for(Player player : getPlayers(true)) {
			player.showPlayer(p);
			plugin.sendBlockChange(player, disguisedBlock, Material.AIR, 0);
		}
		plugin.disguisedBlocks.remove(disguisedBlock);
	}
	
	/**
	 * Turns a hider into a seeker during a round: removes any disguise and fake block, swaps the
	 * team lists, and respawns the player with SeekersRespawnDelay. The level is set to 0 because
	 * it was showing the stand-still countdown.
	 */
	public void moveHiderToSeeker(Player p) {
		if(plugin.disguiseManager != null)
			plugin.disguiseManager.undisguise(p);
		
		this.hiders.remove(p.getName());
		this.seekers.add(p.getName());
		if(this.hidden.contains(p.getName())) {
			this.removeHidden(p);
			this.hidden.remove(p.getName());
		} else
			this.nonhidden.remove(p.getName());
		
		respawnSeeker(p, true);
		p.setLevel(0);
		
		if(this.scoreboard != null) {
			this.scoreboard.update("%arena_hiders%", this.hiders.size());
			this.scoreboard.update("%arena_seekers%", this.seekers.size());
		}
	}
	
	/**
	 * Updates the join menu item first, even without a sign, then writes the state text to the
	 * third sign line (index 2) and recolors the block behind the sign; both sign steps run only
	 * when the block is still a sign.
	 */
	public void updateSignState() {
		updateArenaItem();
		if(sign == null)
			return;
		
		Block b = this.sign.getWorld().getBlockAt(this.sign);
		if(b.getState() instanceof Sign) {
			Sign s = (Sign) b.getState();
			s.setLine(2, state.text);
			s.update();
			updateStateBlock();
		}
	}
	/**
	 * Writes the player count to the fourth sign line (index 3) using the %players% and
	 * %maxplayers% placeholders of sign_join_line4_format. Example: the format
	 * "%players%/%maxplayers%" with 3 of 10 gives "3/10".
	 */
	@SuppressWarnings("deprecation")
	public void updateSignPlayers() {
		updateArenaItem();
		if(sign == null)
			return;

		Block b = this.sign.getWorld().getBlockAt(this.sign);
		if(b.getState() instanceof Sign) {
			Sign s = (Sign) b.getState();
			s.setLine(3, plugin.customization.sign_join_line4_format.replace("%players%", String.valueOf(players.size())).replace("%maxplayers%", String.valueOf(maxPlayers)));
			s.update();
		}
	}
	
	/**
	 * Does nothing without a join menu, and an arena whose arenaNumber is beyond the menu's size
	 * is not placed in it.
	 */
	public void updateArenaItem() {
		if(plugin.joinGui == null)
			return;
		
		new ItemStackBuilder(arenaItem).clearLore().addLore(state.text + " - " + plugin.customization.sign_join_line4_format.replace("%players%", String.valueOf(players.size())).replace("%maxplayers%", String.valueOf(maxPlayers))).build();
		if(arenaNumber < plugin.joinGui.getSize())
			plugin.joinGui.setItem(arenaNumber, arenaItem);
	}
		
	/**
	 * Sets the block behind the sign to stained glass, with data value 5 for WAITING, 4 for
	 * STARTING and 14 otherwise. Where XMaterial.supports(13) holds, the material is resolved by
	 * name as "STAINED_GLASS:<id>"; otherwise a reflected method sets block id 95 with that data.
	 */
	@SuppressWarnings("deprecation")
	public void updateStateBlock() {
		if(behindSign == null)
			return;

		int id = 14;		
		if(state.equals(ArenaState.WAITING))
			id = 5;
		else if(state.equals(ArenaState.STARTING))
			id = 4;
		
		if(XMaterial.supports(13))
			behindSign.getBlock().setType(XMaterial.matchXMaterial("STAINED_GLASS:" + id).get().parseMaterial());
		else
			try {
				ReflectionUtils.setTypeAndDataMethod.invoke(behindSign.getBlock(), 95, (byte) id, false);
			} catch (IllegalAccessException | InvocationTargetException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Sets behindSign to the block the sign faces away from, or to null when there is no sign
	 * block or UpdateBlockBehindSign is off. Where XMaterial.supports(13) holds, getBlockData and
	 * getFacing are called by reflection and the opposite face is taken; otherwise the legacy
	 * material data gives the facing.
	 */
	public void updateBehindSign() {
		if(sign == null || !(sign.getBlock().getState() instanceof Sign) || !Config.getInstance().UpdateBlockBehindSign) {
			behindSign = null;
			return;
		}
		
		// Get behind sign location
		if(XMaterial.supports(13)) {
			try {
				Object bd = Block.class.getMethod("getBlockData").invoke(sign.getBlock());
				behindSign = sign.getBlock().getRelative( ((BlockFace) bd.getClass().getMethod("getFacing").invoke(bd)).getOppositeFace()).getLocation();
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
			}
		} else {
			final org.bukkit.material.Sign s = (org.bukkit.material.Sign) sign.getBlock().getState().getData();
			final BlockFace f = s.getFacing();
			// Cloned because Location.add changes the location in place, and sign itself must not
			// move.
			behindSign = sign.clone();
			// Each offset goes one block opposite the facing: a sign facing WEST (toward -x) gets
			// its backing block at +1 x.
			if(f.equals(BlockFace.WEST))
				behindSign.add(1, 0, 0);
			else if(f.equals(BlockFace.SOUTH))
				behindSign.add(0, 0, -1);
			else if(f.equals(BlockFace.EAST))
				behindSign.add(-1, 0, 0);
			else if(f.equals(BlockFace.NORTH))
				behindSign.add(0, 0, 1);
		}
	}
}
