/*
 * Handles the Bukkit events behind the hide-and-seek minigame: login and join admission in
 * BungeeCord mode, in-game restrictions, plugin signs, item and power-up use, disguise exposure,
 * damage rules between teams, deaths and respawns, chat, and the server list MOTD. Most handlers
 * first check whether the player's name is in plugin.game and then read that player's PlayerData
 * and Arena from plugin.playerData. That map is filled in onPlayerJoin and emptied in
 * onPlayerLeave, so handlers for online players rely on an entry being there. TNT spawned here
 * carries damageSeekers or damageHiders metadata, which onBombExpload and onEntityDamageByEntity
 * read later. Kill rewards and rank-ups go through playerKill.
 */
package me.midelix.hideandseek.listeners;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Collectors;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.Perk;
import me.midelix.hideandseek.PlayerData;
import me.midelix.hideandseek.managers.AchievementsManager;
import me.midelix.hideandseek.managers.FilesManager;
import me.midelix.hideandseek.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * One listener instance holds the plugin reference and reaches all shared game state (player sets,
 * arenas, disguised blocks, rollback list) through it.
 */
public class HASListener implements Listener
{
	private final HideAndSeek plugin;
	public HASListener(HideAndSeek plugin)
	{
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e)
	{
		final Player player = e.getPlayer();
		// Login gating only applies in BungeeCord mode, where the whole server is one arena and a
		// player who is not allowed to play is refused before they join.
		if (Config.getInstance().bungeeEnabled)
		{
			if (Arena.arenaObjects.size() == 0)
			{
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.customization.messages.get("no_arenas"));
				return;
			}
			else
			{
				// Set when the selected arena is running or ending and spectating is enabled, so
				// the player can pass a full server as a spectator.
				boolean admitAsSpectator = false;
				if (plugin.bungeeMode.selectedArena != null)
				{
					// Once an arena has been selected, new logins are only accepted as spectators;
					// with spectating off, or the arena in any state other than INGAME or ENDING,
					// the login is refused.
					if (!plugin.spectateEnabled || (plugin.bungeeMode.selectedArena.state != Arena.ArenaState.INGAME && plugin.bungeeMode.selectedArena.state != Arena.ArenaState.ENDING))
					{
						e.disallow(PlayerLoginEvent.Result.KICK_OTHER, plugin.customization.messages.get("arena_not_available"));
						return;
					}
					else admitAsSpectator = true;
				}
				// A KICK_FULL result set by the server is overridden for players with the joinfull
				// permission and for admitted spectators; other results are left as they are.
				if (e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL))
				{
					if (player.hasPermission("hideandseek.joinfull") || admitAsSpectator) e.setResult(PlayerLoginEvent.Result.ALLOWED);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		final Player player = e.getPlayer();
		// Creates the per-player record keyed by name; onPlayerLeave saves and removes it, and
		// every other handler looks players up here.
		plugin.playerData.put(player.getName(), new PlayerData(plugin, player));
		if (Config.getInstance().bungeeEnabled)
		{
			// The join message is suppressed in BungeeCord mode so joining the server reads as
			// joining the arena.
			e.setJoinMessage(null);
			if (plugin.bungeeMode.selectedArena != null)
			{
				// Mirrors the login check: with an arena selected, only spectate-eligible states
				// send the player to spectator mode; with no arena selected the player joins the
				// lobby through bungeeMode.join.
				if (plugin.spectateEnabled && (plugin.bungeeMode.selectedArena.state == Arena.ArenaState.INGAME || plugin.bungeeMode.selectedArena.state == Arena.ArenaState.ENDING))
				{
					plugin.spectatorJoin(player, plugin.bungeeMode.selectedArena);
				}
			}
			else
			{
				plugin.bungeeMode.join(player, false);
			}
		}

		// Admins are told about an update that is already known, or a fresh check is run for them.
		if (player.hasPermission("hideandseek.admin"))
		{
			if (plugin.availableUpdate) player.sendMessage(plugin.customization.prefix+"Found a new available version! "+ChatColor.LIGHT_PURPLE+ "download at https://downloads.example/update");
			else {
				plugin.checkUpdates(player);
			}
		}
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e)
	{
		final Player player = e.getPlayer();
		// Stats are saved before any leave logic runs and before the record is removed at the end
		// of this method, because the leave paths may still read the record.
		plugin.playerData.get(player.getName()).saveStats(player, true);
		
		if (plugin.game.contains(player.getName()))
		{
			// In BungeeCord mode the arena leave is called directly and the quit message hidden;
			// otherwise the normal "has leave" command is run while the player is still online.
			if (Config.getInstance().bungeeEnabled)
			{
				e.setQuitMessage(null);
				plugin.bungeeMode.leave(player);
			}
			else player.performCommand("has leave");
		}
		plugin.playerData.remove(player.getName());
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e)
	{
		final Player player = e.getPlayer();
		// Players in a game cannot break blocks unless they are in edit mode.
		if (plugin.game.contains(player.getName()) && !plugin.editmode.contains(player.getName()))
		{
			e.setCancelled(true);
			return;
		}
		// Breaking a sign whose first line is the plugin prefix needs the breaksigns permission;
		// without it the break is cancelled.
		if (e.getBlock().getState() instanceof Sign && !e.isCancelled())
		{
			Sign sign = (Sign) e.getBlock().getState();
			if (sign.getLine(0).equals(plugin.customization.sign_prefix))
			{
				if (!player.hasPermission("hideandseek.breaksigns"))
				{
					player.sendMessage(plugin.customization.messages.get("no_permission"));
					e.setCancelled(true);
					return;
				}
				if (sign.getLine(1).contains("Top #"))
				{
					// The rank is the text after "#" on the second line, e.g. "Top #3" gives 3,
					// the same key written under Signs.Top by onPlayerCreateSign.
					int rank = Integer.valueOf(sign.getLine(1).split("#")[1]);
					FileConfiguration signsConfig = FilesManager.getInstance().getConfig("signs.yml");
					if (signsConfig.contains("Signs.Top."+rank)) 
					{
						signsConfig.set("Signs.Top."+rank, null);
						FilesManager.getInstance().saveConfig("signs.yml");
						player.sendMessage(plugin.customization.prefix+"You have "+ChatColor.GREEN+"successfully" + ChatColor.GOLD+" removed a top sign!");
					}
					// fixUpdater may stop the sign updater once top signs are removed; comparing
					// the updater before and after tells whether to report that it stopped.
					boolean wasEnabled = plugin.updater != null;
					plugin.fixUpdater();
					if (wasEnabled && plugin.updater == null) player.sendMessage(plugin.customization.prefix+"The sign updater has been stopped");
					return;
				}
				// Any other prefixed sign is treated as a join sign whose second line, without
				// colours, is the arena name; the arena loses its sign location and its Signs.Join
				// entry in signs.yml.
				final Arena arena = Arena.valueOf(ChatColor.stripColor(sign.getLine(1)));
				if (arena != null)
				{
					arena.sign = null;
					arena.updateBehindSign();
					FilesManager.getInstance().getConfig("signs.yml").set("Signs.Join."+arena.name, null);
					FilesManager.getInstance().saveConfig("signs.yml");
					player.sendMessage(plugin.customization.prefix+"You have "+ChatColor.GREEN+"successfully" + ChatColor.GOLD+" removed a join sign!");
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e)
	{
		final Player player = e.getPlayer();
		// Same rule as block breaking: in-game players outside edit mode cannot place blocks.
		if (plugin.game.contains(player.getName()) && !plugin.editmode.contains(player.getName()))
		{
			e.setCancelled(true);
			return;
		}
	}
	
	@EventHandler
	public void onBombExpload(EntityExplodeEvent e)
	{
		Entity entity = e.getEntity();
		// TNT spawned by power-ups and perks carries one of these metadata keys; clearing the
		// block list keeps the explosion from destroying the map while still damaging entities.
		if (entity != null && (entity.hasMetadata("damageSeekers") || entity.hasMetadata("damageHiders")))
		{
			e.blockList().clear();
			return;
		}
	}

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e)
	{
		// In-game players cannot drop items.
		if (plugin.game.contains(e.getPlayer().getName())) e.setCancelled(true);
	}
	
	@EventHandler
	public void onPlayerPickUpItems(PlayerPickupItemEvent e)
	{
		final Player player = e.getPlayer();
		// Every pickup by an in-game player is cancelled; power-up items are then handled by hand
		// below, so normal pickup never applies.
		if (plugin.game.contains(player.getName()))
		{
			e.setCancelled(true);
			Item item = e.getItem();
			// Items without a display name cannot be power-ups, which are recognised by
			// plugin.powerup_marker inside the name.
			if (!item.getItemStack().getItemMeta().hasDisplayName()) return;
			if (item.getItemStack().getItemMeta().getDisplayName().contains(plugin.powerup_marker))
			{
				Arena arena = plugin.playerData.get(player.getName()).arena;
				// Only hiders collect power-ups; for seekers the item stays on the ground because
				// the pickup was cancelled.
				if (arena.hiders.contains(player.getName()))
				{
					item.getWorld().spawn(item.getLocation(), Firework.class);
					// Plays a flame effect at points that Utils.getCircle returns around the item,
					// using radius 5 and the other arguments shown.
					for (Location loc : Utils.getCircle(item.getLocation(), 5, 2, false, false, 1))
					{
						loc.getWorld().playEffect(loc, Effect.MOBSPAWNER_FLAMES, 1);
					}
					// The stack is added to the inventory and the entity removed manually,
					// standing in for the cancelled pickup.
					player.getInventory().addItem(item.getItemStack());
					item.remove();
					// A short heavy slow: 40 ticks at amplifier 10.
					player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 10));
					String broadcast = plugin.customization.messages.get("powerup_pick").replace("%player%", player.getName());
					for (Player target : arena.getPlayers(true))
					{
						target.sendMessage(broadcast);
						Utils.playSound(target, "Powerup-Pickup");
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerLoseFood(FoodLevelChangeEvent e)
	{
		if (plugin.game.contains(e.getEntity().getName())) e.setCancelled(true);
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e)
	{
		final Player player = e.getPlayer();
		// Right-clicks on signs are handled first, even for players not in a game.
		if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) 
		{
			if (e.getClickedBlock().getState() instanceof Sign)
			{
				Sign sign = (Sign) e.getClickedBlock().getState();
				if (sign.getLine(0).equals(plugin.customization.sign_prefix))
				{
					// A three-unit cooldown on the "signs" key limits how often a player can use
					// plugin signs.
					if (plugin.playerData.get(player.getName()).hasCooldown(player, "signs", 3, true)) return;
					String line = sign.getLine(1);
					// Top signs only show rankings and do nothing on click.
					if (line.contains("Top #")) return;
					else if (line.equals(plugin.customization.sign_stats))
					{
						player.performCommand("has stats");
						return;
					}
					else if (line.equals(plugin.customization.sign_shop))
					{
						// The shop opens only for players in a game; plugin.shopping records who
						// is shopping until PlayerCloseInventory removes them.
						if (plugin.game.contains(player.getName()))
						{
							plugin.shopping.add(player.getName());
							player.openInventory(plugin.shopInventory);
						}
						else player.sendMessage(plugin.customization.messages.get("not_in_game"));
						return;
					}
					else if (line.equals(plugin.customization.sign_autojoin))
					{
						player.performCommand("has autojoin");
						player.updateInventory();
						return;
					}
					else if (line.equals(plugin.customization.sign_leave))
					{
						// Leave and arena-join signs require an empty hand before running their
						// command.
						if (player.getItemInHand().getType() != Material.AIR)
						{
							player.sendMessage(plugin.customization.messages.get("empty_hand_sign_error"));
							return;
						}
						player.performCommand("has leave");
						player.updateInventory();
						return;
					}
					else if (line.equals(plugin.customization.sign_join_default))
					{
						// The generic join sign works only when a join GUI exists, and opens it
						// through "has join".
						if (plugin.joinGui != null) player.performCommand("has join");
						return;
					}
					else
					{
						Arena arena = Arena.valueOf(ChatColor.stripColor(line));
						if (arena != null)
						{
							if (player.getItemInHand().getType() != Material.AIR)
							{
								player.sendMessage(plugin.customization.messages.get("empty_hand_sign_error"));
								return;
							}
							player.performCommand("has join "+arena.name);
							player.updateInventory();
							return;
						}
					}
				}
				// Any right-clicked sign ends handling here, so sign clicks never reach the
				// in-game item logic below.
				return;
			}
		}
		if (plugin.game.contains(player.getName()))
		{
			// In-game item use: each branch cancels the event where needed and returns, so one
			// item triggers one action.
			if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			{
				final ItemStack item = player.getItemInHand();
				if (item.getType() == Material.AIR) return;				
				
				//Cancelling mobs spawing event
				if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains("Mob: "))
				{
					e.setCancelled(true);
					return;
				}
				
				//Disguise Selector
				else if (item.getType().equals(Perk.DisguiseSelector.purchased.getType()) || (item.getType().equals(Perk.DisguiseChanger.purchased.getType()) && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equals(Perk.DisguiseChanger.purchased.getItemMeta().getDisplayName())))
				{
					e.setCancelled(true);
					Arena arena = plugin.playerData.get(player.getName()).arena;
					PlayerData data = plugin.playerData.get(player.getName());
					// Without special blocks the arena's shared disguise inventory is opened;
					// otherwise a new inventory is built with the arena disguises followed by the
					// player's special blocks.
					if (data.specialBlocks.isEmpty()) player.openInventory(arena.disguisesInventory);
					else
					{
						int size = arena.disguises.size()+data.specialBlocks.size();
						// Rounds the count up to a multiple of 9, capped at 54; e.g. 12 disguises
						// plus 3 special blocks give 15, which opens an 18-slot inventory.
						Inventory inv = Bukkit.createInventory(null, size < 10 ? 9 : size < 19 ? 18 : size < 28 ? 27 : size < 37 ? 36 : size < 46 ? 45 : 54, plugin.customization.inventories.get("Disguise-Selector"));
						for (ItemStack block : arena.disguises)
						{
							inv.addItem(block);
						}
						for (ItemStack block : data.specialBlocks)
						{
							inv.addItem(block);
						}
						player.openInventory(inv);
					}
					return;
				}
				else if (Utils.compareItem(item, Customization.getInstance().items.get("Vote")))
				{
					e.setCancelled(true);
					// The vote menu exists only in BungeeCord mode; its top row holds one vote
					// item per arena and its bottom row holds a pane under each item showing how
					// often this player voted for it.
					if (Config.getInstance().bungeeEnabled)
					{
						Inventory inv = Bukkit.createInventory(null, 18, ChatColor.DARK_RED+"Vote");
						// Works on a copy of the player's votes so removing the counted ones
						// leaves PlayerData.votes unchanged.
						ArrayList<String> uncountedVotes = new ArrayList<String>(plugin.playerData.get(player.getName()).votes);
						ArrayList<String> matchedVotes = new ArrayList<String>();
						int slot = 9;
						for (Arena arena : Arena.arenaObjects)
						{
							inv.addItem(arena.voteItem);
							int color = 7;
							for (String vote : uncountedVotes)
							{
								if (vote.equals(arena.name))
								{
									matchedVotes.add(arena.name);
								}
							}
							// Removing every vote matched for this arena means each entry in the
							// copy is counted against only one arena.
							uncountedVotes.removeAll(matchedVotes);
							// Matched counts of 1, 2 and 3 each pick their own pane data value; 0
							// or more than 3 keep the value 7.
							if (matchedVotes.size() == 1) color = 5;
							if (matchedVotes.size() == 2) color = 4;
							if (matchedVotes.size() == 3) color = 14;
							matchedVotes.clear();
							// Slots 9 onward are the bottom row, so the pane sits under the arena
							// item added by addItem in the top row; the third arena's item is in
							// slot 2 and its pane in slot 11.
							inv.setItem(slot, XMaterial.matchXMaterial("STAINED_GLASS_PANE:"+color).get().parseItem());
							slot++;
						}
						player.openInventory(inv);
					}
					return;
				}
				else if (Utils.compareItem(item, Customization.getInstance().items.get("Quit")))
				{
					e.setCancelled(true);
					if (Config.getInstance().bungeeEnabled)
					{
						// Builds a standard BungeeCord "Connect" plugin message naming the hub
						// server, which moves the player off this server.
						ByteArrayDataOutput out = ByteStreams.newDataOutput();
					    out.writeUTF("Connect");
					    out.writeUTF(plugin.bungeeMode.hub);
					    
					    player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
					}
					else
					{
						player.performCommand("has leave");
						player.updateInventory();
					}
					return;
				}
				else if (Utils.compareItem(item, Customization.getInstance().items.get("Shop")))
				{
					e.setCancelled(true);
					plugin.shopping.add(player.getName());
					player.openInventory(plugin.shopInventory);
					return;
				}
				else if (Utils.compareItem(item, Customization.getInstance().items.get("Trails")))
				{
					// The trails menu opens only when a trails inventory exists; this branch does
					// not cancel the event.
					if (plugin.trailsInventory != null) player.openInventory(plugin.trailsInventory);
					return;
				}
				else if (item.getType().equals(plugin.firework.getType()))
				{
					e.setCancelled(true);
					PlayerData data = plugin.playerData.get(player.getName());
					if (!data.arena.canUsefireWorks)
					{
						player.sendMessage(plugin.customization.messages.get("fireworks_unavailable"));
						return;
					}
					// The "firework" cooldown uses Config.fireworksCooldown; while it is active
					// nothing is spawned or paid.
					if (data.hasCooldown(player, "firework", Config.getInstance().fireworksCooldown, true)) return;
			        Firework f = player.getWorld().spawn(player.getLocation(), Firework.class);
			        FireworkMeta fm = f.getFireworkMeta();
			        fm.setPower(2);
			        // Each colour channel is a random value from 0 to 255, so every launch gets a
			        // random colour.
			        FireworkEffect effect = FireworkEffect.builder().flicker(true).withColor(Color.fromBGR(Utils.random.nextInt(256), Utils.random.nextInt(256), Utils.random.nextInt(256))).with(FireworkEffect.Type.BALL_LARGE).trail(true).build();
			        fm.addEffect(effect);
			        f.setFireworkMeta(fm);
			        
			        // Coins scale with the player's modifier; e.g. modifier 2 and 5 configured
			        // coins pay 10, and the message adds "(x2)".
			        int earnedCoins = data.modifier * Config.getInstance().fireworksGivenCoins;
			        
			        data.addCoins(player, earnedCoins);
			        data.currentGameCoins+=earnedCoins;
			        data.currentGameFireworks++;
			        
			        player.sendMessage(plugin.customization.messages.get("firework_use").replace("%earnedCoins%", String.valueOf(earnedCoins))+(data.modifier != 1 ? ChatColor.YELLOW+" (x"+data.modifier+")" : ""));
			        
			        // Uses up one item: the stack shrinks by one, or the hand is cleared when it
			        // was the last.
			        if (player.getItemInHand().getAmount() > 1) player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
					else player.setItemInHand(new ItemStack(Material.AIR));
					return;
				}
				else if (plugin.playerData.get(player.getName()).arena.seekers.contains(player.getName()))
				{
					if (item.getType().equals(Material.DIAMOND_AXE) || item.getType().equals(Material.IRON_AXE))
					{
						e.setCancelled(true);
						if (plugin.playerData.get(player.getName()).hasCooldown(player, "leap", Config.getInstance().LeapCooldown, true)) return;
						// Launches the seeker in the direction they are looking, scaled by
						// leapMultiplier.
						player.setVelocity(player.getEyeLocation().getDirection().multiply(Config.getInstance().leapMultiplier));
						return;
					}
					else if (player.getItemInHand().getType().equals(Perk.ThrowableTNT.purchased.getType()))
					{
						e.setCancelled(true);
						if (plugin.playerData.get(player.getName()).hasCooldown(player, "throwabletnt", Config.getInstance().ThrowabbleTNTCooldown, true)) return;
						// TNT is spawned one block above the seeker and tagged damageHiders, so
						// its blast cannot hurt seekers (see onEntityDamageByEntity).
						TNTPrimed tnt = player.getWorld().spawn(player.getLocation().add(0D, 1D, 0D), TNTPrimed.class);
						tnt.setMetadata("damageHiders", new FixedMetadataValue(plugin, true));
						// Y of the look direction is forced to 0.3 before scaling by 1.5, so the
						// throw always arcs upward and ends with a vertical speed of 0.45.
						tnt.setVelocity(player.getEyeLocation().getDirection().setY(0.3).multiply(1.5));
						tnt.setFuseTicks(30);
						return;
					}
					else if (player.getItemInHand().getType().equals(Perk.DisguisesDetector.purchased.getType()))
					{
						e.setCancelled(true);
						if (plugin.playerData.get(player.getName()).hasCooldown(player, "disguisedetector", Config.getInstance().DisguiseDetectorCooldown, true)) return;
						Arena arena = plugin.playerData.get(player.getName()).arena;
						HashMap<String,Double> distances = new HashMap<String,Double>();
						for (Player hider : arena.getHiders())
						{
							// Distances are rounded up to whole blocks.
							distances.put(hider.getName(), Math.ceil(player.getLocation().distance(hider.getLocation())));
						}
						player.sendMessage(ChatColor.DARK_AQUA+"      =================================== ");
						player.sendMessage(" ");
						int listed = 0;
						// Hider names are sorted by their rounded distance, nearest first; e.g.
						// 3.2 blocks becomes 4.0 and is printed as "4.0 Blocks away" next to the
						// hider's disguise material.
						for (String key : distances.keySet().stream().sorted(Comparator.comparing(distances::get)).collect(Collectors.toList()))
						{
							// At most five hiders are listed, the nearest first.
							if (listed == 5) break;
							// Reads the disguise from arena.playerDisguise for every listed hider,
							// so each hider is expected to have an entry there.
							player.sendMessage("      "+ChatColor.YELLOW+key+ChatColor.AQUA+" - "+ChatColor.GREEN+distances.get(key)+ " Blocks away"+ChatColor.AQUA+" - "+ChatColor.RED+arena.playerDisguise.get(key).getType().name());
							listed++;
						}
						player.sendMessage(" ");
						player.sendMessage(ChatColor.DARK_AQUA+"      =================================== ");
						return;
					}
				}
				
				//Powerups, only usable by hiders
				if (item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains(plugin.powerup_marker))
				{
					e.setCancelled(true);
					Arena arena = plugin.playerData.get(player.getName()).arena;
					// A non-hider holding a power-up loses it through setItemInHand(null) without
					// any effect.
					if (arena.hiders.contains(player.getName()))
					{
						if (item.getType().equals(Material.TNT))
						{
							TNTPrimed tnt = player.getWorld().spawn(player.getLocation().add(0D, 1D, 0D), TNTPrimed.class);
							tnt.setMetadata("damageSeekers", new FixedMetadataValue(plugin, true));
							// Tagged damageSeekers so the blast spares hiders, with a 40-tick
							// fuse.
							tnt.setFuseTicks(40);
						}
						else if (item.getType().equals(Material.EMERALD))
						{
							// The amount is drawn from min inclusive to max exclusive; e.g. min 10
							// and max 20 give 10 to 19 coins.
							int coins = Utils.random.nextInt(Config.getInstance().powerup_coins_max - Config.getInstance().powerup_coins_min)+Config.getInstance().powerup_coins_min;
							PlayerData data = plugin.playerData.get(player.getName());
							data.addCoins(player, coins);
							data.currentGameCoins+=coins;
							player.sendMessage(plugin.customization.messages.get("coins_powerup").replace("%coins%", String.valueOf(coins)));
						}
						else if (XMaterial.BREWING_STAND.isSimilar(item))
						{
							player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 1));
							player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 160, 0));
						}
						else if (XMaterial.CLOCK.isSimilar(item))
						{
							String broadcast = plugin.customization.messages.get("powerup_effect_seekers").replace("%player%", player.getName())+" (Blindness and slowness)";
							for (Player target : arena.getPlayers(true))
							{
								target.sendMessage(broadcast);
								// Everyone in the arena gets the broadcast; only seekers receive
								// slowness and blindness for 200 ticks.
								if (arena.seekers.contains(target.getName()))
								{
									target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200, 1));
									target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 0));
								}
							}
						}
						else if (item.getType().equals(Material.BRICK))
						{
							// The prison needs every point from Utils.getRoom to be air; any solid
							// block stops it with a message and the power-up is kept, because this
							// return comes before the item is consumed.
							ArrayList<Location> points = Utils.getRoom(player.getLocation());
							boolean enoughSpace = true;
							for (Location l : points)
							{
								if (l.getBlock().getType() != Material.AIR)
								{
									enoughSpace = false;
									break;
								}
							}
							if (!enoughSpace)
							{
								player.sendMessage(plugin.customization.messages.get("powerup_nospace"));
								return;
							}
							
							// Block states are captured before the bricks are placed so the task
							// below can restore the original blocks; they are also added to
							// plugin.toRollback until that task runs.
							final ArrayList<BlockState> toRollback = new ArrayList<BlockState>();
							for (Location l : points)
							{
								toRollback.add(l.getBlock().getState());
								l.getBlock().setType(XMaterial.BRICKS.parseMaterial());
							}
							// The first point of the room is lit with glowstone instead of bricks.
							points.get(0).getBlock().setType(Material.GLOWSTONE);
							plugin.toRollback.addAll(toRollback);
							ArrayList<Player> foundSeekers = new ArrayList<Player>();
							// Seekers within 10 blocks on each axis take 2 damage credited to the
							// hider and are gathered to be trapped.
							for (Entity entity : player.getNearbyEntities(10, 10, 10))
							{
								if (entity.getType().equals(EntityType.PLAYER))
								{
									Player near = ((Player)entity);
									if (arena.seekers.contains(near.getName()))
									{
										foundSeekers.add(near);
										near.damage(2, player);
									}
								}
							}
							// The hider is moved 10 blocks up and the caught seekers are
							// teleported to the hider, putting them all inside the room.
							player.teleport(player.getLocation().add(0D, 10D, 0D));
							for (Player seeker : foundSeekers)
							{
								seeker.teleport(player);
							}
							// Six damageSeekers TNT are spawned with fuses 40, 45, 50, 55, 60 and
							// 65 ticks, so they go off one after another while hiders are spared.
							for (int i=0 ; i<6 ; i++)
							{
								TNTPrimed tnt = player.getWorld().spawn(player.getLocation().add(0D, 1D, 0D), TNTPrimed.class);
								tnt.setMetadata("damageSeekers", new FixedMetadataValue(plugin, true));
								tnt.setFuseTicks(40+i*5);
							}
							if (!foundSeekers.isEmpty())
							{
								String broadcast = plugin.customization.messages.get("powerup_effect_seekers").replace("%player%", player.getName())+" (Death prison)";
								for (Player target : arena.getPlayers(true))
								{
									target.sendMessage(broadcast);
								}
							}
							// After 100 ticks the room blocks are restored and dropped from the
							// shared rollback list; the last TNT has gone off by tick 65.
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
							{
								public void run()
								{
									for (BlockState b : toRollback)
									{
										plugin.Rollback(b);
									}
									plugin.toRollback.removeAll(toRollback);
								}
							}, 100);
						}
						if (player.getItemInHand().getAmount() > 1) player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
						else player.setItemInHand(new ItemStack(Material.AIR));
					}
					else player.setItemInHand(null);
					return;
				}
			}
			// Left-clicking a block that hides a disguised player exposes that player, unless the
			// clicker is on the same team.
			if (e.getAction().equals(Action.LEFT_CLICK_BLOCK))
			{
				Location loc = e.getClickedBlock().getLocation();
				if (plugin.disguisedBlocks.containsKey(loc))
				{
					Player disguised = Bukkit.getPlayer(plugin.disguisedBlocks.get(loc));
					if (!plugin.isOnSameTeam(player, disguised))
					{
						Arena arena = plugin.playerData.get(disguised.getName()).arena;
						// Exposure moves the hider from hidden to nonhidden and resets their
						// stillness counter to hiders_become_solid_after, shown to them as their
						// XP level.
						plugin.disguisedBlocks.remove(loc);
						arena.hidden.remove(disguised.getName());
						arena.nonhidden.add(disguised.getName());
						arena.stillCounter.put(disguised.getName(), arena.hiders_become_solid_after);
						disguised.setLevel(arena.hiders_become_solid_after);
						for (Player each : arena.getPlayers(true))
						{
							each.showPlayer(disguised);
							// Makes the fake block disappear for every arena player and shows the
							// hider again.
							plugin.sendBlockChange(each, loc, Material.AIR, 0);
						}
						disguised.setVelocity(new Vector(0, 0.5, 0));
						Utils.playSound(player, "Hider-Exposed");
						Utils.playSound(disguised, "Hider-Exposed");
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e)
	{
		// Already-cancelled damage is ignored.
		if (e.isCancelled()) return;
		if (e.getEntity().getType().equals(EntityType.PLAYER))
		{
			Player player = (Player) e.getEntity();
			if (plugin.game.contains(player.getName()))
			{
				// In-game players take no damage during grace, and no fall damage when
				// FallDamageEnabled is off.
				if (plugin.grace.contains(player.getName()) || (e.getCause().equals(EntityDamageEvent.DamageCause.FALL) && !Config.getInstance().FallDamageEnabled)) e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e)
	{
		if (e.isCancelled()) return;
		if (e.getEntity().getType().equals(EntityType.PLAYER))
		{
			Player player = (Player) e.getEntity();
			if (plugin.game.contains(player.getName()))
			{
				// Firework damage to in-game players is cancelled when FireworkDamageEnabled is
				// off.
				if (e.getDamager().getType().equals(EntityType.FIREWORK) && !Config.getInstance().FireworkDamageEnabled)
				{
					e.setCancelled(true);
					return;
				}
				
				Player damager = null;
				// A projectile counts as damage from its shooter, so arrows follow the same team
				// rule as melee.
				if (e.getDamager() instanceof Projectile)
				{
					ProjectileSource source = ((Projectile) e.getDamager()).getShooter();
					if (source instanceof Player) damager = (Player) source;
				}
				else if (e.getDamager().getType().equals(EntityType.PLAYER)) damager = (Player) e.getDamager();
				else if (e.getDamager().hasMetadata("damageSeekers"))
				{
					if (plugin.playerData.get(player.getName()).arena.hiders.contains(player.getName())) e.setCancelled(true);
					return;
				}
				else if (e.getDamager().hasMetadata("damageHiders"))
				{
					if (plugin.playerData.get(player.getName()).arena.seekers.contains(player.getName())) e.setCancelled(true);
					return;
				}
				
				// Damage from anything else, or from players not in a game, is left alone;
				// otherwise same-team hits are cancelled and cross-team hits play a sound.
				if (damager == null || !plugin.game.contains(damager.getName())) return;
				if (plugin.isOnSameTeam(player, damager)) e.setCancelled(true);
				else Utils.playSound(player, "Player-Hit-Player");
			}
		}
	}	
	@EventHandler
	public void onEntityShootBowEvent(ProjectileLaunchEvent e)
	{
		final Projectile projectile = e.getEntity();
		if (projectile.getShooter() != null && projectile.getShooter() instanceof Player) 
		{
			final Player player = (Player) projectile.getShooter();
			if (!plugin.game.contains(player.getName())) return;
			PlayerData data = plugin.playerData.get(player.getName());
			if (data.selectedTrail != null)
			{
				final World w = player.getWorld();
				final Effect effect = data.selectedTrail;
				BukkitRunnable task = new BukkitRunnable()
				{
					@Override
					public void run()
					{
						w.playEffect(projectile.getLocation(), effect, 1);
						// Each run plays the effect at the projectile plus trailsSize minus one
						// copies at random offsets from 0 to 1 block on each axis; e.g. trailsSize
						// 3 plays three effects per run.
						for (int i=1 ; i<Config.getInstance().trailsSize ; i++) w.playEffect(projectile.getLocation().add(Utils.random.nextDouble(), Utils.random.nextDouble(), Utils.random.nextDouble()), effect, 1);
						// The repeating task stops itself once the projectile is gone, lands, or
						// falls below Y 0.
						if (!projectile.isValid() || projectile.isOnGround() || projectile.getLocation().getY() < 0) cancel();
					}
				};
				// Runs right away and then every trailsInterval ticks.
				task.runTaskTimer(plugin, 0, Config.getInstance().trailsInterval);
				return;
			}
		}
	}
	
	@EventHandler
	public void PlayerCloseInventory(InventoryCloseEvent e) 
	{
	    // Closing any inventory ends shopping for that player, which clears the flag set when the
	    // shop was opened.
	    plugin.shopping.remove(e.getPlayer().getName());
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e)
	{
		final Player p = e.getEntity();
		if (plugin.game.contains(p.getName()))
		{
			// In-game deaths hide the vanilla death message and drop nothing.
			e.setDeathMessage(null);
			e.getDrops().clear();
			Arena arena = plugin.playerData.get(p.getName()).arena;
			p.sendMessage(plugin.customization.messages.get("player_death"));
			// Kills by players outside a game are treated as having no killer.
			Player killer = (p.getKiller() != null && plugin.game.contains(p.getKiller().getName())) ? p.getKiller() : null;
			ChatColor color = killer != null ? (arena.seekers.contains(killer.getName()) ?  ChatColor.RED : ChatColor.GREEN) : null;
			String killerTeam = color != null ? (color == ChatColor.RED ? ChatColor.RED+"Seeker" : ChatColor.GREEN+"Hider") : null;
			String broadcast;
			if (killer != null)
			{
				broadcast = plugin.customization.messages.get("player_death_by_player_broadcast").replace("%team%", arena.seekers.contains(p.getName()) ? ChatColor.RED+"Seeker" : ChatColor.GREEN+"Hider").replace("%player%", p.getName()).replace("%killer%", killerTeam+" "+killer.getName());
			}
			else broadcast = plugin.customization.messages.get("player_death_broadcast").replace("%team%", arena.seekers.contains(p.getName()) ? ChatColor.RED+"Seeker" : ChatColor.GREEN+"Hider").replace("%player%", p.getName());
			for (Player target : arena.getPlayers(true))
			{
				target.sendMessage(broadcast);
			}
			
			// Servers that support 1.8 features force-respawn the player one tick later; older
			// ones reset health, fire, inventory and effects in place and apply seeker effects,
			// since a dead player on either path ends up a seeker.
			if (XMaterial.supports(8))
			{
				new BukkitRunnable()
				{
					public void run()
					{
						p.spigot().respawn();
					}
				}.runTaskLater(HideAndSeek.getInstance(), 1L);
			}
			else //Versions before 1.8: reset the player manually
			{
				p.setHealth(p.getMaxHealth());
				p.setFallDistance(0);
				p.setFireTicks(0);
				p.getInventory().clear();
				for (PotionEffect effect : p.getActivePotionEffects())
				{
					p.removePotionEffect(effect.getType());
				}
				if (plugin.playerData.get(p.getName()).hasPerk(Perk.SeekerSpeed)) p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, 0));
				for (PotionEffect effect : arena.seekerEffects)
				{
					p.addPotionEffect(effect);
				}
			}

			// A seeker killed by a player rewards the killer with HiderKillSeeker coins and
			// experience and counts a seeker kill; the seeker then respawns.
			if (arena.seekers.contains(p.getName()))
			{
				if (killer != null)
				{
					int modifier = plugin.playerData.get(killer.getName()).modifier;
					// Coins and experience both scale with the killer's modifier; e.g. 10 coins at
					// modifier 2 give 20, and experience is a random value from the configured
					// interval times 2.
					int earnedCoins = Config.getInstance().HiderKillSeekerEarnedCoins * modifier;
					int earnedExp = Utils.getRandomFromInterval(Config.getInstance().HiderKillSeekerMinEarnedExp, Config.getInstance().HiderKillSeekerMaxEarnedExp) * modifier;
					playerKill(killer, earnedCoins, earnedExp, true);
					killer.sendMessage(plugin.customization.messages.get("player_kill").replace("%earnedCoins%", String.valueOf(earnedCoins)).replace("%earnedExp%", String.valueOf(earnedExp))+" "+(modifier != 1 ? "(x"+modifier+")" : ""));
				}
				arena.respawnSeeker(p, true);
			}
			else if (arena.hiders.contains(p.getName()))
			{
				if (killer != null)
				{
					int modifier = plugin.playerData.get(killer.getName()).modifier;
					int earnedCoins = Config.getInstance().SeekerKillHiderEarnedCoins * modifier;
					int earnedExp = Utils.getRandomFromInterval(Config.getInstance().SeekerKillHiderMinEarnedExp,Config.getInstance().SeekerKillHiderMaxEarnedExp) * modifier;
					playerKill(killer, earnedCoins, earnedExp, false);
					killer.sendMessage(plugin.customization.messages.get("player_kill").replace("%earnedCoins%", String.valueOf(earnedCoins)).replace("%earnedExp%", String.valueOf(earnedExp))+" "+(modifier != 1 ? "(x"+modifier+")" : ""));
				}
				// A dead hider becomes a seeker; when no hiders remain the game ends.
				arena.moveHiderToSeeker(p);
				if (arena.hiders.isEmpty()) arena.finishGame(false);
			}
		}
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e)
	{
		final Player player = e.getPlayer();
		if (plugin.game.contains(player.getName()))
		{
			final Arena arena = plugin.playerData.get(player.getName()).arena;
			// In-game players always respawn at the seekers' waiting spawn.
			e.setRespawnLocation(arena.seekersWaitingSpawn);
			// Effects are applied one tick later so they land after the respawn has finished.
			new BukkitRunnable()
			{
				public void run()
				{
					if (arena.seekers.contains(player.getName()))
					{
						if (plugin.playerData.get(player.getName()).hasPerk(Perk.SeekerSpeed)) player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999999, 0));
						for (PotionEffect effect : arena.seekerEffects)
						{
							player.addPotionEffect(effect);
						}
					}
				}
			}.runTaskLater(HideAndSeek.getInstance(), 1L);
		}
	}
	
	@EventHandler
	public void onPlayerChat(PlayerChatEvent e)
	{
		final Player player = e.getPlayer();
		if (plugin.game.contains(player.getName()))
		{
			if (Config.getInstance().karmaEnabled)
			{
				String text = ChatColor.stripColor(e.getMessage().toLowerCase());
				// Saying a gg phrase during the ENDING state earns karma, limited by a 20-unit
				// "gg" cooldown.
				if (text.contains("gg") || text.contains("good game") || text.contains("goodgame"))
				{
					PlayerData data = plugin.playerData.get(player.getName());
					if (data.arena != null && data.arena.state.equals(Arena.ArenaState.ENDING) && !data.hasCooldown(player, "gg", 20, false))
					{
						// Karma is drawn from min inclusive to max exclusive; e.g. min 1 and max 5
						// give 1 to 4.
						int earnedKarma = Utils.random.nextInt(Config.getInstance().maxKarmaForSayingGG-Config.getInstance().minKarmaForSayingGG)+Config.getInstance().minKarmaForSayingGG;
						plugin.playerData.get(player.getName()).karma+=earnedKarma;
						player.sendMessage(plugin.customization.messages.get("player_earn_karma").replace("%earnedKarma%", String.valueOf(earnedKarma)));
					}
				}
			}
			if (Config.getInstance().modifychat)
			{
				PlayerData data = plugin.playerData.get(player.getName());
				// Prepends the configured text, with rank, coins and experience filled in, to the
				// existing chat format.
				e.setFormat(Config.getInstance().chatModification.replace("%rank%", data.rank.name).replace("%coins%", String.valueOf(data.getCoins(player))).replace("%exp%", String.valueOf(data.playerExp))+" "+e.getFormat());
			}
		}
	}
	
	@EventHandler
	public void onPlayerCreateSign(SignChangeEvent e)
	{
		Player player = e.getPlayer();
		// Signs are created by writing "[Has]" on the first line, in any case; it is replaced with
		// the configured prefix that onBlockBreak and onPlayerInteract look for.
		if (e.getLine(0).equalsIgnoreCase("[Has]"))
		{
			if (player.hasPermission("hideandseek.createsigns"))
			{
				e.setLine(0, plugin.customization.sign_prefix);
				String line2 = e.getLine(1).toLowerCase();
				// The second line picks the sign type; anything else marks the sign as wrong.
				if (!line2.equals("stats") && !line2.equals("leave") && !line2.equals("join") && !line2.equals("autojoin") && !line2.equals("shop") && !line2.equals("top"))
				{
					player.sendMessage(plugin.customization.prefix+"Second line must be one of these options, join/leave/stats/autojoin/top");
					e.setLine(1, ChatColor.DARK_RED+"Wrong");
					return;
				}
				if (line2.equals("stats"))
				{
					e.setLine(1, plugin.customization.sign_stats);
					player.sendMessage(plugin.customization.prefix+"You have created a "+ChatColor.YELLOW+line2+ChatColor.GOLD+" sign!");
					return;
				}
				if (line2.equals("leave"))
				{
					e.setLine(1, plugin.customization.sign_leave);
					player.sendMessage(plugin.customization.prefix+"You have created a "+ChatColor.YELLOW+line2+ChatColor.GOLD+" sign!");
					return;
				}
				if (line2.equals("join"))
				{
					// Join signs read the arena name from the third line; with no match they
					// become generic join signs when a join GUI exists.
					Arena arena = Arena.valueOf(e.getLine(2));
					if (arena == null)
					{
						if (plugin.joinGui != null)
						{
							e.setLine(1, plugin.customization.sign_join_default);
							e.setLine(2, "");
							e.setLine(3, "");
							player.sendMessage(plugin.customization.prefix+"Couldn't find an arean with a name mentioned in the second line, due to that, no arena was specified!");
						}
						else player.sendMessage(plugin.customization.messages.get("unknown_arena"));
						return;
					}
					// Only one join sign per arena is allowed, tracked under Signs.Join in
					// signs.yml.
					if (FilesManager.getInstance().getConfig("signs.yml").contains("Signs.Join."+arena.name))
					{
						player.sendMessage(plugin.customization.prefix+"You may not have more than 1 join sign per arena!");
						return;
					}
					Location loc = e.getBlock().getLocation();
					String worldname = loc.getWorld().getName();
					int x = loc.getBlockX();
					int y = loc.getBlockY();
					int z = loc.getBlockZ();
					// The location is stored as one "world, x, y, z" string with block
					// coordinates.
					FilesManager.getInstance().getConfig("signs.yml").set("Signs.Join."+arena.name, worldname+", "+x+", "+y+", "+z);
					FilesManager.getInstance().saveConfig("signs.yml");
					arena.sign = loc;
					// The second line becomes the coloured arena name, which onPlayerInteract and
					// onBlockBreak strip of colour to look up the arena.
					e.setLine(1, plugin.customization.sign_join_line2_color+arena.name);
					e.setLine(2, arena.state.text);
					e.setLine(3, plugin.customization.sign_join_line4_format.replace("%players%", String.valueOf(arena.players.size())).replace("%maxplayers%", String.valueOf(arena.maxPlayers)));
					arena.updateBehindSign();
					arena.updateStateBlock();
					player.sendMessage(plugin.customization.prefix+"You have created a "+ChatColor.YELLOW+line2+ChatColor.GOLD+" sign!");
					return;
				}
				if (line2.equals("autojoin"))
				{
					e.setLine(1, plugin.customization.sign_autojoin);
					player.sendMessage(plugin.customization.prefix+"You have created a "+ChatColor.YELLOW+line2+ChatColor.GOLD+" sign!");
					return;
				}
				if (line2.equals("shop"))
				{
					e.setLine(1, plugin.customization.sign_shop);
					player.sendMessage(plugin.customization.prefix+"You have created a "+ChatColor.YELLOW+line2+ChatColor.GOLD+" sign!");
					return;
				}
				if (line2.equals("top"))
				{
					if (Utils.isNumber(e.getLine(2)))
					{
						// The rank must be a positive number and each rank can have only one top
						// sign; its location is saved as separate world, x, y and z keys.
						int rank = Integer.parseInt(e.getLine(2));
						if (rank > 0)
						{
							FileConfiguration signsConfig = FilesManager.getInstance().getConfig("signs.yml");
							String path = "Signs.Top."+rank;
							if (signsConfig.contains(path)) 
							{
								player.sendMessage(plugin.customization.prefix+"You have already made a top sign that looks for the rank "+ChatColor.AQUA+rank);
								return;
							}
							Location loc = e.getBlock().getLocation();
							signsConfig.set(path+".world", loc.getWorld().getName());
							signsConfig.set(path+".x", loc.getX());
							signsConfig.set(path+".y", loc.getY());
							signsConfig.set(path+".z", loc.getZ());
							FilesManager.getInstance().saveConfig("signs.yml");
							// Writes "Top #rank" so onBlockBreak can parse the rank back and
							// onPlayerInteract ignores clicks; the other lines are placeholders
							// until the updater fills them.
							e.setLine(1, "Top #"+rank);
							e.setLine(2, "WAITING");
							e.setLine(3, "(0)");
							player.sendMessage(plugin.customization.prefix+"You have created a "+ChatColor.YELLOW+line2+ChatColor.GOLD+" sign!");
							// fixUpdater returns true when it started the updater; otherwise the
							// updater was already running.
							if (plugin.fixUpdater()) player.sendMessage(plugin.customization.prefix+"Sign updater has been enabled");
							else player.sendMessage(plugin.customization.prefix+"Sign updater is already enabled, so you must wait till next update to see results");
						}
						else player.sendMessage(plugin.customization.prefix+"Third line must be a number above 0");
					}
					else player.sendMessage(plugin.customization.prefix+"Third line must be a number (Its the rank you want to display)");
					return;
				}
			}
			else 
			{
				player.sendMessage(plugin.customization.messages.get("no_permission"));
				e.setCancelled(true);
				return;			
			}
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e)
	{
		Player player = e.getPlayer();
		// Only players currently disguised as a block, found by name among the disguisedBlocks
		// values, are checked.
		if (plugin.disguisedBlocks.containsValue(player.getName()))
		{
			Location from = e.getFrom();
			Location to = e.getTo();
			// X and Z are compared as block coordinates but Y exactly, so any vertical change,
			// even inside one block, breaks the disguise while turning the head does not.
			if (from.getBlockX() != to.getBlockX() || from.getY() != to.getY() || from.getBlockZ() != to.getBlockZ())
			{
				player.sendMessage(plugin.customization.messages.get("player_move"));
				// The disguise is keyed by the block location the player moved from.
				plugin.disguisedBlocks.remove(from.getBlock().getLocation());
				Arena arena = plugin.playerData.get(player.getName()).arena;
				arena.hidden.remove(player.getName());
				arena.nonhidden.add(player.getName());
				// With the InstaSolid perk the stillness counter restarts at 1 instead of
				// hiders_become_solid_after.
				int delay = plugin.playerData.get(player.getName()).hasPerk(Perk.InstaSolid) ? 1 : arena.hiders_become_solid_after;
				arena.stillCounter.put(player.getName(), delay);
				player.setLevel(delay);
				for (Player target : arena.getPlayers(true))
				{
					target.showPlayer(player);
					plugin.sendBlockChange(target, from, Material.AIR, 0);
				}
			}
		}
	}
	
	@EventHandler
	public void blockCommand(PlayerCommandPreprocessEvent e)
	{
		Player player = e.getPlayer();
		if (player.hasPermission("hideandseek.unblockcommands")) return;
		// The command name is the first word without slashes, lower-cased; e.g. "/Spawn now" gives
		// "spawn", which is then checked against allowedCommands.
		String[] args = e.getMessage().split(" ");
		String command = args[0].replace("/", "").toLowerCase();
		// In-game players without the unblockcommands permission can only run commands on the
		// allowed list.
		if (plugin.game.contains(player.getName()) && !Config.getInstance().allowedCommands.contains(command))
		{
			e.setCancelled(true);
			player.sendMessage(plugin.customization.messages.get("blocked_cmd"));
		}
	}
	
	@EventHandler
	public void onTeleport(PlayerTeleportEvent e)
	{
		Player player = e.getPlayer();
		if (plugin.game.contains(player.getName()))
		{
			Arena arena = plugin.playerData.get(player.getName()).arena;
			// Any teleport of a hidden player ends their hidden state through removeHidden.
			if (arena.hidden.contains(player.getName()))
			{
				arena.hidden.remove(player.getName());
				arena.nonhidden.add(player.getName());
				arena.removeHidden(player);
			}
		}
	}
	
	@EventHandler
	public void onPing(ServerListPingEvent e)
	{
		// In BungeeCord mode the MOTD reports the state of the selected arena; a WAITING arena is
		// shown with the INGAME text, and no selected arena is shown as WAITING.
		if (Config.getInstance().bungeeEnabled)
		{
			if (plugin.bungeeMode.selectedArena != null)
			{
				if (plugin.bungeeMode.selectedArena.state.equals(Arena.ArenaState.WAITING)) e.setMotd(Arena.ArenaState.INGAME.text);
				else e.setMotd(plugin.bungeeMode.selectedArena.state.text);
			}
			else e.setMotd(Arena.ArenaState.WAITING.text);
		}
	}
	
	/**
	 * Adds a kill to the team counter that matches killedSeeker and checks the achievements, then gives
	 * coins and exp. If the total exp reaches the next rank, the player moves up exactly one rank
	 * per call, runs that rank's console commands and announces it to the arena.
	 */
	public void playerKill(Player player, int coins, int exp, boolean killedSeeker)
	{
		PlayerData data = plugin.playerData.get(player.getName());
		
		if (killedSeeker)
		{
			data.seekersKilled++;
			AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.SEEKERS_KILLED, data.seekersKilled);
		}
		else 
		{
			data.hidersKilled++;
			AchievementsManager.getInstance().checkPlayer(player, AchievementsManager.AchievementType.HIDERS_KILLED, data.hidersKilled);
		}
		
		data.addCoins(player, coins);
		data.playerExp+=exp;
		data.currentGameCoins+=coins;
		data.currentGameExp+=exp;
		// Compared with total experience, so a kill that crosses two thresholds gains one rank now
		// and the next on a later kill.
		if (data.rank.nextRank != null && data.rank.nextRank.requiredExp<=data.playerExp)
		{
			data.rank = data.rank.nextRank;
			for (String command : data.rank.commandsExecuted)
			{
				// Rank commands run as the console with %player% and %newrank% filled in.
				Bukkit.dispatchCommand(plugin.console, command.replace("%player%", player.getName()).replace("%newrank%", data.rank.name));
			}
			// The announcement goes to the killer's current arena, read again from their
			// PlayerData.
			Arena arena = plugin.playerData.get(player.getName()).arena;
			String broadcast = plugin.customization.messages.get("rankup_broadcast").replace("%player%", player.getName()).replace("%rank%", data.rank.name);
			for (Player target : arena.getPlayers(true))
			{
				target.sendMessage(broadcast);
			}
		}
	}
}
