/*
 * Handles every inventory click and picks a handler by the open view's title. Admins can use an
 * arena editor that adjusts nine numeric settings, toggles the arena, applies them to the Arena
 * object and saves them to arenas.yml. Players in a game get the disguise selector, map voting and
 * trails, plus a chain of shop menus (main shop, hider chance, special blocks, perks, karma) that
 * hand off to confirm screens. Shared state lives in the plugin: playerData keyed by player name,
 * the game and shopping name sets, and the per-arena inventories. Confirm screens carry the item
 * being bought in slot 4 and are answered through the shared yes/no buttons.
 */
package me.midelix.hideandseek.listeners;

import java.util.ArrayList;
import java.util.List;

import me.midelix.hideandseek.Arena;
import me.midelix.hideandseek.Arena.ArenaState;
import me.midelix.hideandseek.Config;
import me.midelix.hideandseek.Customization;
import me.midelix.hideandseek.HideAndSeek;
import me.midelix.hideandseek.Perk;
import me.midelix.hideandseek.PlayerData;
import me.midelix.hideandseek.managers.AchievementsManager;
import me.midelix.hideandseek.managers.FilesManager;
import me.midelix.hideandseek.utils.ItemStackBuilder;
import me.midelix.hideandseek.utils.Utils;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Single listener whose one handler dispatches on the view title, with a helper that redraws the
 * hider-chance menu.
 */
public class GUIListener implements Listener {

	/**
	 * Shared confirm button placed in slot 0 of every confirm screen; clicks are matched with
	 * equals against this exact stack, so its material and name identify a confirmation.
	 */
	ItemStack yes = new ItemStackBuilder(XMaterial.LIME_WOOL.parseItem())
			.setName(ChatColor.GREEN + "Confirm purchase").build();

	/**
	 * Shared cancel button placed in slot 8 of confirm screens and matched with equals the same
	 * way as the confirm button.
	 */
	ItemStack no = new ItemStackBuilder(XMaterial.RED_WOOL.parseItem()).setName(ChatColor.RED + "Cancel").build();

	/**
	 * Captured when the listener is constructed, so HideAndSeek.getInstance() must already return
	 * the plugin at that point.
	 */
	private HideAndSeek plugin = HideAndSeek.getInstance();

	@EventHandler
	public void PlayerClickInventory(InventoryClickEvent event) {
		// The cast assumes only players click inventories; getWhoClicked returns a HumanEntity.
		Player player = (Player) event.getWhoClicked();
		ItemStack clicked = event.getCurrentItem();
		Inventory inventory = event.getInventory();
		// The title alone selects the branch below, so configured menu names must not collide with
		// each other or with the fixed titles.
		String inventoryName = event.getView().getTitle();
		// Raw slots number the top inventory first and then the player's own, and a click outside
		// the window gives -999; the repeated slot >= -1 guards drop those outside clicks.
		int slot = event.getRawSlot();
		if (inventoryName.equals(plugin.customization.inventories.get("Arenas"))) {
			// Cancelled so the arena icons cannot be taken out of the menu.
			event.setCancelled(true);
			if (slot >= -1)
				if (slot <= inventory.getSize())
					if (clicked != null)
						if (!clicked.getType().equals(Material.AIR)) {
							// Joins through the plugin's own command, using the icon's name
							// without colours, so each icon must be named exactly as its arena.
							player.performCommand("has join "
									+ ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName()));
						}
		} else if (inventoryName.startsWith(ChatColor.DARK_PURPLE + "Editing: ")) {
			event.setCancelled(true);
			if(slot >= -1)if(slot <= inventory.getSize())if(clicked != null)if(!clicked.getType().equals(Material.AIR)) {
				// Stained-glass panes act as +/- buttons above and below a row of value items;
				// gray panes are spacers and do nothing.
				if(clicked.getType().name().contains("STAINED_GLASS_PANE")) {
					if(XMaterial.GRAY_STAINED_GLASS_PANE.isSimilar(clicked))return;
					boolean isLime = XMaterial.LIME_STAINED_GLASS_PANE.isSimilar(clicked);
					// A lime pane edits the item 9 slots below it and any other coloured pane
					// edits the item 9 slots above. For example, lime at slot 0 targets slot 9,
					// and a value of 3 there becomes 4; a red pane at slot 18 targets the same
					// item and gives 2.
					ItemStack item = inventory.getItem(event.getSlot() + (isLime ? 9 : -9));
					// Keeps the label with its colour codes, then parses the number after ": "
					// from the colour-stripped name; a non-numeric tail throws
					// NumberFormatException.
					String name = item.getItemMeta().getDisplayName().split(": ")[0];
					int old = Integer.valueOf(ChatColor.stripColor(item.getItemMeta().getDisplayName()).split(": ")[1]);
					new ItemStackBuilder(item).setName(name + ": " + ChatColor.GOLD + (old + (isLime ? 1 : -1))).build();
					
				}else {
					// Takes the arena name from the title, e.g. "Editing: Castle" gives "Castle".
					String mapName = ChatColor.stripColor(inventoryName).split(": ")[1];
					// Arena.valueOf here is the plugin's lookup, and its null result is handled by
					// closing the editor.
					Arena arena = Arena.valueOf(mapName);
					if (arena == null) {
						player.closeInventory();
						return;
					}
					if(clicked.getType().equals(Material.CHEST)) {
						// The chest opens the arena's disguise editor; its contents are read back
						// only when the diamond save button is clicked.
						player.openInventory(arena.disguisesInventoryEditor);
						return;
					}

					//toggles the enabled/disabled item in the editor
					if(clicked.getItemMeta().hasDisplayName() && (clicked.getItemMeta().getDisplayName().contains("Enabled") || clicked.getItemMeta().getDisplayName().contains("Disabled"))) {
						// Flips the toggle in slot 40 between a lime "Enabled" dye and a pink
						// "Disabled" dye. The arena state is not touched until the diamond is
						// clicked.
						if(clicked.getItemMeta().getDisplayName().contains("Disabled")) arena.editor.setItem(40,new ItemStackBuilder(XMaterial.LIME_DYE.parseItem()).setName(ChatColor.GREEN + "Enabled").build());
						else arena.editor.setItem(40,new ItemStackBuilder(XMaterial.PINK_DYE.parseItem()).setName(ChatColor.RED + "Disabled").build());
						return;
					}
					
					// Diamond applies every editor value to the arena, rebuilds the disguise
					// selector and saves arenas.yml; the start time feeds the duration shown in
					// the success message.
					if(clicked.getType().equals(Material.DIAMOND)) {
						long start = System.currentTimeMillis();
						List<Integer> values_arena = new ArrayList<>();
						// Reads the nine value items in slots 9..17 in order: seekers, min hiders,
						// max players, lobby time, game time, hider-items delay, solid delay,
						// time-warning interval and powerup interval.
						for(int i = 9;i < 18;i++)values_arena.add(Integer.valueOf(ChatColor.stripColor(event.getInventory().getItem(i).getItemMeta().getDisplayName()).split(": ")[1]));

						arena.startingAmountOfSeekers = values_arena.get(0);
						arena.minHiders = values_arena.get(1);
						// minPlayers is derived rather than edited, e.g. 2 starting seekers + 3
						// min hiders = 5.
						arena.minPlayers = values_arena.get(0) + values_arena.get(1);
						arena.maxPlayers = values_arena.get(2);
						arena.lobbyTime = values_arena.get(3);
						arena.gameTime = values_arena.get(4);
						arena.give_hider_items_after = values_arena.get(5);
						arena.hiders_become_solid_after = values_arena.get(6);
						arena.warn_about_time_every = values_arena.get(7);
						arena.powerups_spawn_every = values_arena.get(8);
						
						boolean enabled = event.getInventory().getItem(40).getItemMeta().getDisplayName().contains("Enabled");
						boolean wasDisabled = arena.state.equals(Arena.ArenaState.DISABLED);
						// The state changes only when the toggle disagrees with the current state.
						// Enabled on a disabled arena moves it to WAITING; Disabled on any other
						// state kicks everyone and moves it to DISABLED. When they already agree,
						// a running game keeps its state.
						if((enabled && wasDisabled) || !enabled && !wasDisabled) {
							if(enabled) {
								arena.state = ArenaState.WAITING;
								// The scoreboard may not exist yet, hence the null check before
								// resetting its state and timer lines.
								if(arena.scoreboard != null){
									arena.scoreboard.update("%state%", arena.state.text);
									arena.scoreboard.update("%timer%", "0:00");
								}
							}
							else {
								// Players are kicked before the state becomes DISABLED.
								arena.kickAll();
								arena.state = ArenaState.DISABLED;
							}
							arena.updateSignState();
						}
						arena.updateSignPlayers();
						
						ArrayList<ItemStack> disguises = new ArrayList<>();
						// Collects the non-empty slots 0..51 of the disguise editor, in slot
						// order; slots 52 and 53 are not read.
						for(int i = 0;i < 52;i++) {
							ItemStack  disguise = arena.disguisesInventoryEditor.getItem(i);
							if(disguise != null)disguises.add(disguise);
						}
						arena.disguises = disguises;
						
						arena.disguisesInventory.clear();
						int disguiseCount = disguises.size();
						// Sizes the selector to the smallest multiple of 9 that fits the
						// disguises, capped at 54: 0–9 disguises give 9 slots, 12 give 18, 46 or
						// more give 54. The title must be the Disguise-Selector name, because the
						// in-game branch matches on it.
						arena.disguisesInventory = Bukkit.createInventory(null, disguiseCount < 10 ? 9 : disguiseCount < 19 ? 18 : disguiseCount < 28 ? 27 : disguiseCount < 37 ? 36 : disguiseCount < 46 ? 45 : 54, plugin.customization.inventories.get("Disguise-Selector"));
						for(ItemStack disguise : disguises) arena.disguisesInventory.addItem(disguise);
						
				        // Persists under Arenas.<mapName>; minPlayers is not written because it is
				        // recomputed from seekers and hiders.
				        FileConfiguration config = FilesManager.getInstance().getConfig("arenas.yml");
				        config.set("Arenas." + mapName + ".enabled", enabled);
				        config.set("Arenas." + mapName + ".startingAmountOfSeekers", values_arena.get(0));
				        config.set("Arenas." + mapName + ".minHiders", values_arena.get(1));
				        config.set("Arenas." + mapName + ".maxPlayers", values_arena.get(2));
				        config.set("Arenas." + mapName + ".lobbyTime", values_arena.get(3));
				        config.set("Arenas." + mapName + ".gameTime", values_arena.get(4));
				        config.set("Arenas." + mapName + ".give_hider_items_after", values_arena.get(5));
				        config.set("Arenas." + mapName + ".hiders_become_solid_after", values_arena.get(6));
				        config.set("Arenas." + mapName + ".warn_about_time_every", values_arena.get(7));
				        config.set("Arenas." + mapName + ".powerups_spawn_every", values_arena.get(8));
				        List<String> toSave = new ArrayList<>();
				        // Each disguise is stored as MATERIAL, then ":durability" when the
				        // durability is above 0, then "::name" when the item has a display name.
				        // For example, STONE with durability 2 named "Rock" becomes
				        // "STONE:2::Rock".
				        for(ItemStack disguise : disguises)toSave.add(disguise.getType().name() + (disguise.getDurability() > 0 ? ":" + disguise.getDurability() : "") + (disguise.getItemMeta().hasDisplayName() ? ("::" + ChatColor.stripColor(disguise.getItemMeta().getDisplayName())): ""));
				        config.set("Arenas." + mapName + ".disguises", toSave);
				        FilesManager.getInstance().saveConfig("arenas.yml");
						
				        arena.updateArenaBuilt();
						player.closeInventory();
						// Reports the time from the diamond click to the end of saving, in
						// milliseconds.
						player.sendMessage(plugin.customization.prefix + ChatColor.GREEN + "Success! " + ChatColor.GOLD + "your new settings has been applied! took " + ChatColor.LIGHT_PURPLE + (System.currentTimeMillis() - start) + "ms!");
					}
				}
			}
		} else if (inventoryName.startsWith(ChatColor.DARK_RED + "Arena blocks: ")) {
			if (slot >= -1)
				if (slot <= inventory.getSize())
					if (clicked != null)
						if (!clicked.getType().equals(Material.AIR)) {
							if (clicked.getType().equals(Material.CHEST))
								if (clicked.getItemMeta().getDisplayName().equals(ChatColor.RED + "Back")) {
									event.setCancelled(true);
									// The title "Arena blocks: Castle", split on spaces, yields
									// "Castle" at index 2.
									Arena arena = Arena.valueOf(ChatColor.stripColor(inventoryName).split(" ")[2]);
									if (arena != null)
										player.openInventory(arena.editor);
									else {
										player.sendMessage(plugin.customization.messages.get("unknown_arena"));
										player.closeInventory();
									}

								}

						}

		} else if (plugin.game.contains(player.getName())) {
			event.setCancelled(true);

			if (slot >= -1)
				if (slot <= inventory.getSize())
					if (clicked != null)
						if (!clicked.getType().equals(Material.AIR)) {
							if (inventoryName.equals(plugin.customization.inventories.get("Disguise-Selector"))) {
								Arena arena = plugin.playerData.get(player.getName()).arena;
								// During INGAME or ENDING the chosen disguise is applied at once
								// and swapped into hotbar slot 8; in other states only the choice
								// is recorded.
								if (arena.state.equals(ArenaState.INGAME) || arena.state.equals(ArenaState.ENDING)) {
									// Removes the item of the previously chosen disguise from the
									// inventory.
									player.getInventory().remove(arena.playerDisguise.get(player.getName()));
									ItemStack selector = player.getInventory().getItem(8);
									// Moves whatever sits in slot 8 elsewhere in the inventory
									// before the new disguise overwrites that slot.
									if (selector != null && !selector.getType().equals(Material.AIR))
										player.getInventory().addItem(selector);
									player.getInventory().setItem(8, clicked);
									if (clicked.getItemMeta().hasDisplayName()
											&& clicked.getItemMeta().getDisplayName().contains("Mob: ")) {
										plugin.disguiseManager.disguise(player, clicked.getItemMeta()
												.getDisplayName().replace("Mob: ", "").toUpperCase());
										arena.nonhidden.remove(player.getName());
										arena.hidden.remove(player.getName());
									} else {
										// A block disguise is worn as the helmet. A player who had
										// turned solid is un-solidified: the fake block at their
										// feet is dropped from disguisedBlocks, they move to
										// nonhidden, and the stillness counter restarts.
										player.getInventory().setHelmet(clicked);
										plugin.disguiseManager.disguise(player, clicked);
										if (arena.hidden.contains(player.getName())) {
											plugin.disguisedBlocks.remove(player.getLocation().getBlock().getLocation());
											arena.hidden.remove(player.getName());
											arena.nonhidden.add(player.getName());
											// The InstaSolid perk restarts the counter at 1
											// instead of the arena's hiders_become_solid_after
											// value; the counter is also shown as the XP level.
											int count = plugin.playerData.get(player.getName()).hasPerk(Perk.InstaSolid)
													? 1
													: arena.hiders_become_solid_after;
											arena.stillCounter.put(player.getName(), count);
											player.setLevel(count);
											for (Player other : arena.getPlayers(true)) {
												other.showPlayer(player);
												// Shows the player again to the listed players and
												// sends them AIR at the player's block so the fake
												// solid block vanishes client-side.
												plugin.sendBlockChange(other, player.getLocation().getBlock().getLocation(),
							    						Material.AIR, 0);
											}
										}
									}
									// Uses up one of the item held in hand, clearing the hand when
									// it was the last one.
									if (player.getItemInHand().getAmount() > 1)
										player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
									else
										player.setItemInHand(new ItemStack(Material.AIR));
								}
								// Records the chosen disguise for the player whatever the arena
								// state.
								arena.playerDisguise.put(player.getName(), clicked);
								player.closeInventory();
								player.sendMessage(plugin.customization.messages.get("disguise_select").replace("%disguise%",
										clicked.getType().name()));
							} else if (inventoryName.equals(ChatColor.DARK_RED + "Vote")) {
								// Vote icons are named after their map; a name that matches no
								// arena ends the handling.
								String mapName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName());
								Arena arena = Arena.valueOf(mapName);
								if (arena == null)
									return;

								// A left click (PICKUP_ALL) adds one vote and a right click
								// (PICKUP_HALF) removes one; other click types only refresh the
								// scoreboard score.
								if (event.getAction().equals(InventoryAction.PICKUP_ALL)) {
									int number_of_votes = 1;
									// Vote allowance is 1, 2 with hideandseek.vote.2, or 3 with
									// hideandseek.vote.3; the vote.3 check comes last, so it wins
									// when both are held.
									if (player.hasPermission("hideandseek.vote.2"))
										number_of_votes = 2;
									if (player.hasPermission("hideandseek.vote.3"))
										number_of_votes = 3;

									// The size check stops voting once the allowance is used up.
									// Votes may repeat the same map, so a player with 3 votes can
									// put all of them on one map.
									if (plugin.playerData.get(player.getName()).votes.size() == number_of_votes) {
										player.sendMessage(plugin.customization.messages.get("cant_vote_any_more"));
										return;
									}

									plugin.playerData.get(player.getName()).votes.add(mapName);
									// The arena must already have an entry in arenasVotes, because
									// its Integer is unboxed before adding 1.
									plugin.bungeeMode.arenasVotes.put(mapName,
											(plugin.bungeeMode.arenasVotes.get(mapName) + 1));
									player.sendMessage(plugin.customization.messages.get("player_vote").replaceAll("%map%", mapName));

									// Counts this player's votes for the map and colours the pane
									// one row below the icon: 1 lime, 2 yellow, 3 red. For
									// example, two left clicks on one map give a yellow pane.
									int count = 0;
									for (String vote : plugin.playerData.get(player.getName()).votes)
										if (vote.equals(mapName))
											count++;

									if (count == 1) {
										inventory.setItem(event.getSlot() + 9,
												XMaterial.LIME_STAINED_GLASS_PANE.parseItem());
									} else if (count == 2) {
										inventory.setItem(event.getSlot() + 9,
												XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem());
									} else if (count == 3) {
										inventory.setItem(event.getSlot() + 9,
												XMaterial.RED_STAINED_GLASS_PANE.parseItem());
									} else if (count == 0)
										inventory.setItem(event.getSlot() + 9,
												XMaterial.GRAY_STAINED_GLASS_PANE.parseItem());
								} else if (event.getAction().equals(InventoryAction.PICKUP_HALF)) {
									ArrayList<String> playerVotes = plugin.playerData.get(player.getName()).votes;
									if (playerVotes.contains(mapName)) {
										// List.remove(Object) drops only the first matching entry,
										// so a right click withdraws one vote. At most two can
										// remain, which is why no red case follows.
										playerVotes.remove(mapName);
										plugin.bungeeMode.arenasVotes.put(mapName , (plugin.bungeeMode.arenasVotes.get(mapName) - 1));

										int count = 0;
										for (String vote : playerVotes)
											if (vote.equals(mapName))
												count++;
										if (count == 1) {
											inventory.setItem(event.getSlot() + 9,
													XMaterial.LIME_STAINED_GLASS_PANE.parseItem());
										} else if (count == 2) {
											inventory.setItem(event.getSlot() + 9,
													XMaterial.YELLOW_STAINED_GLASS_PANE.parseItem());
										} else if (count == 0) {
											inventory.setItem(event.getSlot() + 9,
													XMaterial.GRAY_STAINED_GLASS_PANE.parseItem());
										}
									}
								}
								// Pushes the map's new vote total to the bungee scoreboard.
								plugin.bungeeMode.scoreboard.setNonTrackableScore(mapName ,plugin.bungeeMode.arenasVotes.get(mapName));
								return;
							} else if (inventoryName.equals(plugin.customization.inventories.get("Trails"))) {
								// The arrow clears the trail. Any other icon's colour-stripped
								// name must equal an Effect constant exactly, or Effect.valueOf
								// throws IllegalArgumentException.
								if(clicked.getType().equals(Material.ARROW))plugin.playerData.get(player.getName()).selectedTrail = null;
								else plugin.playerData.get(player.getName()).selectedTrail = Effect
										.valueOf(ChatColor.stripColor(clicked.getItemMeta().getDisplayName()));

								player.sendMessage(plugin.customization.messages.get("trail_equip").replace("%trail%",
										clicked.getItemMeta().getDisplayName()));
								return;
							}

							else if (plugin.shopping.contains(player.getName())) {
								// The locked placeholder icon does nothing when clicked.
								if (clicked.equals(plugin.locked))
									return;

								if (inventoryName.equals(plugin.customization.inventories.get("Shop"))) {
									if (clicked.getType().equals(Material.ANVIL)) {
										// The hider-chance menu is built fresh each time as 27
										// slots, with stats, buttons and the Back item placed by
										// fillChanceShop and the line after it.
										Inventory chance = Bukkit.createInventory(null, 27,
												plugin.customization.inventories.get("Hider-Chance"));
										fillChanceShop(player, chance);
										chance.setItem(22, Customization.getInstance().items.get("Back"));
										player.openInventory(chance);
										plugin.shopping.add(player.getName());

									} else if (clicked.getType().equals(Material.ENDER_CHEST)) {
										PlayerData pdata = plugin.playerData.get(player.getName());
										// The special-blocks shop needs the DisguiseSelector perk.
										// Its slot 4 stats item is rebuilt with current coins and
										// owned blocks before it opens.
										if(pdata.perks.contains(Perk.DisguiseSelector)) {

											ItemStackBuilder stats = new ItemStackBuilder(Material.EMERALD)
													.setName(ChatColor.GREEN + "Stats")
													.addLore(ChatColor.GRAY + "You currently have " + ChatColor.GREEN
	                                                        + plugin.playerData.get(player.getName()).getCoins(player)
															+ ChatColor.GRAY + " coins!",
															ChatColor.GRAY + "and " + ChatColor.LIGHT_PURPLE
																	+ pdata.specialBlocks.size() + ChatColor.GRAY
																	+ " special blocks!");
											pdata.specialBlocksShop.setItem(4, stats.build());

											player.openInventory(pdata.specialBlocksShop);
											plugin.shopping.add(player.getName());
										}
										else {
											player.sendMessage(plugin.customization.messages.get("no_disguise_selector"));
											player.closeInventory();
										}
									} else if (XMaterial.END_PORTAL_FRAME.isSimilar(clicked)) {
										// END_PORTAL_FRAME leads to the perk group selector and
										// BEACON to the karma shop; other items in the main shop
										// do nothing.
										player.openInventory(plugin.perkGroupSelector);
										plugin.shopping.add(player.getName());
									} else if (clicked.getType().equals(Material.BEACON)) {
										player.openInventory(plugin.karmaShop);
										plugin.shopping.add(player.getName());
									}
								} else if (Utils.compareItem(clicked,
										Customization.getInstance().items.get("Back"))) {
									if (inventoryName.equals(plugin.customization.inventories.get("Perks")))
										player.openInventory(plugin.perkGroupSelector);
									else
										player.openInventory(plugin.shopInventory);
									plugin.shopping.add(player.getName());
								} else if (inventoryName.equals(plugin.customization.inventories.get("Hider-Chance"))) {
									// Only the wool buttons react: raw slot 8 increases the
									// chance, and any other wool slot (slot 0) decreases it.
									if (clicked.getType().name().contains("WOOL")) {
										PlayerData pdata = plugin.playerData.get(player.getName());
										int current = pdata.hiderChance;
										int plus = -1;
										int minus = -1;
										// Finds the tiers just below and just above the current
										// chance, which relies on shopChances iterating its keys
										// in ascending order. With keys 10, 20, 30 and current 20,
										// minus becomes 10 and plus 30. A value left at -1 means
										// that direction is locked and the click does nothing.
										for (int chance : Config.getInstance().shopChances.keySet()) {
											if (chance < current)
												minus = chance;
											if (chance > current) {
												plus = chance;
												break;
											}
										}
										if (event.getRawSlot() == 8) {
											if (plus != -1) {
												// The price charged is the price of the target tier,
												// for decreases as well as increases. On success the
												// same open inventory is redrawn in place.
												int price = Config.getInstance().shopChances.get(plus);
												if (pdata.hasCoins(player, price)) {
													pdata.removeCoins(player, price);
													pdata.hiderChance = plus;
													player.sendMessage(plugin.customization.messages.get("successful_purchase"));
													fillChanceShop(player, inventory);
												} else
													player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
											}
										} else {
											if (minus != -1) {
												int price = Config.getInstance().shopChances.get(minus);
												if (pdata.hasCoins(player, price)) {
													pdata.removeCoins(player, price);
													pdata.hiderChance = minus;
													player.sendMessage(plugin.customization.messages.get("successful_purchase"));
													fillChanceShop(player, inventory);
												} else
													player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
											}
										}
									}
								} else if (inventoryName.equals(plugin.customization.inventories.get("Special-Blocks"))) {
									// shopSpecial keys have no lore, so the clicked icon is
									// compared after its lore is cleared; the original icon goes
									// to slot 4 of the confirm screen.
									ItemStack item = new ItemStackBuilder(clicked.clone()).clearLore().build();
									if (Config.getInstance().shopSpecial.containsKey(item)) {
										Inventory purchase = Bukkit.createInventory(null, 9,
												plugin.customization.inventories.get("Block-Purchase"));
										purchase.setItem(0, yes);
										purchase.setItem(4, clicked);
										purchase.setItem(8, no);
										player.openInventory(purchase);
										plugin.shopping.add(player.getName());
									}
								} else if (inventoryName.equals(plugin.customization.inventories.get("Perk-Type-Selector"))) {
									PlayerData pdata = plugin.playerData.get(player.getName());
									ItemStack stats = new ItemStackBuilder(Material.EMERALD)
											.setName(ChatColor.GREEN + "Stats")
											.addLore(ChatColor.GRAY + "You currently have " + ChatColor.GREEN
                                                            + plugin.playerData.get(player.getName()).getCoins(player)
													+ ChatColor.GRAY + " coins!",
													ChatColor.GRAY + "and " + ChatColor.LIGHT_PURPLE + pdata.perks.size()
															+ ChatColor.GRAY + " perks!")
											.build();
									// A diamond sword opens the seeker perks and a grass block the
									// hider perks, each with a fresh stats item in slot 4.
									if (clicked.getType().equals(Material.DIAMOND_SWORD)) {
										pdata.seekerPerksShop.setItem(4, stats);
										player.openInventory(pdata.seekerPerksShop);
									} else if (clicked.getType().equals(XMaterial.GRASS_BLOCK.parseMaterial())) {
										pdata.hiderPerksShop.setItem(4, stats);
										player.openInventory(pdata.hiderPerksShop);
									}
									plugin.shopping.add(player.getName());
								} else if (inventoryName.equals(plugin.customization.inventories.get("Perks"))) {
									Perk selected = null;
									// Only icons equal to a perk's unpurchased item open a confirm
									// screen, so clicks on already-bought perks do nothing.
									for (Perk perk : Perk.values()) {
										if (perk.unpurchased.equals(clicked)) {
											selected = perk;
											break;
										}
									}
									if (selected != null) {
										Inventory purchase = Bukkit.createInventory(null, 9,
												ChatColor.DARK_RED + "Confirm perk purchase!");
										purchase.setItem(0, yes);
										purchase.setItem(4, clicked);
										purchase.setItem(8, no);
										player.openInventory(purchase);
										plugin.shopping.add(player.getName());
									}
								} else if (inventoryName.equals(plugin.customization.inventories.get("Karma-Shop"))) {
									// Any item in the karma shop opens a coins confirm screen,
									// with the clicked item in slot 4.
									Inventory purchase = Bukkit.createInventory(null, 9,
											ChatColor.DARK_RED + "Confirm coins purchase!");
									purchase.setItem(0, yes);
									purchase.setItem(4, clicked);
									purchase.setItem(8, no);
									player.openInventory(purchase);
									plugin.shopping.add(player.getName());
								} else if (inventoryName.equals(plugin.customization.inventories.get("Block-Purchase"))) {
									if (clicked.equals(yes)) {
										// The item to buy is read back from slot 4 of the confirm
										// screen and its lore is cleared to look up the price.
										ItemStack item = new ItemStackBuilder(
												inventory.getItem(4).clone()).clearLore().build();
										if (Config.getInstance().shopSpecial.containsKey(item)) {
											PlayerData pdata = plugin.playerData.get(player.getName());
											int price = Config.getInstance().shopSpecial.get(item);
											if (pdata.hasCoins(player, price)) {
												// Removes the displayed stack, lore included, from
												// the player's special-blocks shop so it cannot be
												// bought again, and stores the lore-free item as
												// owned.
												pdata.specialBlocksShop.remove(inventory.getItem(4));
												pdata.specialBlocks.add(item);
												pdata.removeCoins(player, price);
												ItemStack stats = new ItemStackBuilder(Material.EMERALD)
														.setName(ChatColor.GREEN + "Stats")
														.addLore(ChatColor.GRAY + "You currently have " + ChatColor.GREEN
                                                                        + plugin.playerData.get(player.getName())
																.getCoins(player) + ChatColor.GRAY + " coins!",
																ChatColor.GRAY + "and " + ChatColor.LIGHT_PURPLE
																		+ pdata.specialBlocks.size() + ChatColor.GRAY
																		+ " special blocks!")
														.build();
												pdata.specialBlocksShop.setItem(4, stats);
												player.sendMessage(plugin.customization.messages.get("successful_purchase"));
												player.openInventory(pdata.specialBlocksShop);
												plugin.shopping.add(player.getName());
											} else
												player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
										}
									} else if (clicked.equals(no)) {
										player.openInventory(
												plugin.playerData.get(player.getName()).specialBlocksShop);
										plugin.shopping.add(player.getName());
									}
								} else if (inventoryName.equals(ChatColor.DARK_RED + "Confirm perk purchase!")) {
									Perk selected = null;
									// The perk is identified again from the item in slot 4 of the
									// confirm screen.
									for (Perk perk : Perk.values()) {
										if (perk.unpurchased.equals(inventory.getItem(4))) {
											selected = perk;
											break;
										}
									}
									PlayerData pdata = plugin.playerData.get(player.getName());
									if (clicked.equals(yes)) {
										if (pdata.hasCoins(player, selected.cost)) {
											pdata.perks.add(selected);
											pdata.removeCoins(player, selected.cost);

                                            // Achievements are checked against the new number of
                                            // owned perks.
                                            AchievementsManager.getInstance().checkPlayer(player,
                                                    AchievementsManager.AchievementType.PERKS_PURCHASED, pdata.perks.size());

											ItemStack stats = new ItemStackBuilder(Material.EMERALD)
													.setName(ChatColor.GREEN + "Stats")
													.addLore(ChatColor.GRAY + "You currently have " + ChatColor.GREEN
                                                                    + plugin.playerData.get(player.getName())
															.getCoins(player) + ChatColor.GRAY + " coins!",
															ChatColor.GRAY + "and " + ChatColor.LIGHT_PURPLE
																	+ pdata.perks.size() + ChatColor.GRAY + " perks!")
													.build();

											if (selected.hider) {
												pdata.hiderPerksShop.setItem(4, stats);
												// Scans slots 19..25 of the perk shop and swaps the
												// first unpurchased icon of this perk for its
												// purchased icon.
												for (int i = 19; i < 26; i++) {
													if (pdata.hiderPerksShop.getItem(i).equals(selected.unpurchased)) {
														pdata.hiderPerksShop.setItem(i, selected.purchased);
														break;
													}
												}
												if (selected.equals(Perk.DisguiseSelector)) {
	                                                // The DisguiseSelector item is handed over at once,
	                                                // but in bungee mode only after an arena has been
	                                                // selected.
	                                                if (Config.getInstance().bungeeEnabled) {
	                                                    if (plugin.bungeeMode.selectedArena != null)
	                                                        player.getInventory()
	                                                                .addItem(Perk.DisguiseSelector.purchased);
	                                                }else player.getInventory().addItem(Perk.DisguiseSelector.purchased);
	                                            }
											} else {
												pdata.seekerPerksShop.setItem(4, stats);
												for (int i = 19; i < 26; i++) {
													if (pdata.seekerPerksShop.getItem(i).equals(selected.unpurchased)) {
														pdata.seekerPerksShop.setItem(i, selected.purchased);
														break;
													}
												}
											}
											player.sendMessage(plugin.customization.messages.get("successful_purchase"));
											player.openInventory(selected.hider
													? plugin.playerData.get(player.getName()).hiderPerksShop
													: plugin.playerData.get(player.getName()).seekerPerksShop);
											plugin.shopping.add(player.getName());
										} else
											player.sendMessage(plugin.customization.messages.get("not_enough_coins"));
									} else if (clicked.equals(no)) {
										player.openInventory(selected.hider
												? plugin.playerData.get(player.getName()).hiderPerksShop
												: plugin.playerData.get(player.getName()).seekerPerksShop);
										plugin.shopping.add(player.getName());
									}
								} else if (inventoryName.equals(ChatColor.DARK_RED + "Confirm coins purchase!")) {
									if (clicked.equals(yes)) {
										// The karma cost is the second word of the first lore line
										// and the coins the first word of the display name, both
										// without colours. For example, lore "Cost: 50" with name
										// "500 Coins" costs 50 karma and gives 500 coins.
										int karmaCost = Integer.valueOf(ChatColor.stripColor(
												inventory.getItem(4).getItemMeta().getLore().get(0).split(" ")[1]));
										PlayerData pdata = plugin.playerData.get(player.getName());
										if (pdata.karma >= karmaCost) {
											pdata.karma -= karmaCost;

											pdata.addCoins(player, Integer.parseInt(ChatColor.stripColor(inventory
													.getItem(4).getItemMeta().getDisplayName().split(" ")[0])));
											player.sendMessage(plugin.customization.messages.get("successful_purchase"));
											player.openInventory(plugin.karmaShop);
											plugin.shopping.add(player.getName());
										} else
											player.sendMessage(plugin.customization.messages.get("not_enough_karma"));
									} else if (clicked.equals(no)) {
										player.openInventory(plugin.karmaShop);
										plugin.shopping.add(player.getName());
									}
								}
							}
						}
		}
	}

	/**
	 * Redraws the hider-chance menu for the player: stats in slot 4, increase in slot 8, decrease
	 * in slot 0. Button lore shows the target tier and its price, or "Locked" when none exists.
	 */
	public void fillChanceShop(Player player, Inventory inventory) {
		int current = plugin.playerData.get(player.getName()).hiderChance;
		inventory.setItem(4,
				new ItemStackBuilder(Material.EMERALD).setName(ChatColor.GREEN + "Stats")
						.addLore(ChatColor.GRAY + "Your current hider chance is: " + ChatColor.YELLOW + current + "%",
								ChatColor.GRAY + "You currently have " + ChatColor.GREEN
                                        + plugin.playerData.get(player.getName()).getCoins(player)
										+ ChatColor.GRAY + " coins!")
						.build());

		// Uses the same ascending neighbour search as the click handler, so the button text
		// matches what a click would buy. With keys 10, 20 and current 10, plus is 20 and minus
		// stays -1.
		int plus = -1;
		int minus = -1;
		for (int chance : Config.getInstance().shopChances.keySet()) {
			if (chance < current)
				minus = chance;
			if (chance > current) {
				plus = chance;
				break;
			}
		}

		ItemStackBuilder plus_item = new ItemStackBuilder(XMaterial.LIME_WOOL.parseItem())
				.setName(ChatColor.GREEN + "Increase (+)");

		if (plus == -1)
			plus_item.addLore(ChatColor.RED + "Locked");
		else
			plus_item
					.addLore(ChatColor.GRAY + "This will increase the chance", ChatColor.GRAY + "of you becoming a hider to",
							ChatColor.YELLOW + String.valueOf(plus) + "%")
					.addLore(" ", ChatColor.GOLD + "Price: " + ChatColor.YELLOW
							+ Config.getInstance().shopChances.get(plus));
		// The increase button sits in slot 8, which the click handler treats as the increase
		// button.
		inventory.setItem(8, plus_item.build());

		ItemStackBuilder minus_item = new ItemStackBuilder(XMaterial.RED_WOOL.parseItem())
				.setName(ChatColor.RED + "Decrease (-)");
		if (minus == -1)
			minus_item.addLore(ChatColor.RED + "Locked");
		else
			minus_item.addLore(ChatColor.GRAY + "This will decrease the chance", ChatColor.GRAY + "of you becoming a hider to")
					.addLore(ChatColor.YELLOW + String.valueOf(minus) + "%", " ", ChatColor.GOLD + "Price: "
							+ ChatColor.YELLOW + Config.getInstance().shopChances.get(minus));
		// The decrease button sits in slot 0, where any wool click other than slot 8 counts as a
		// decrease.
		inventory.setItem(0, minus_item.build());
	}
}
