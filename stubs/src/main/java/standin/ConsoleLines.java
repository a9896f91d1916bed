// Stand-in server (stubs/, see README): the console's line vocabulary (players acting, time passing, looking around);
// any other line is a console command.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import standin.plugins.Placeholders;

public final class ConsoleLines {
    static final String HELP = "connect NAME | disconnect NAME | op NAME | deop NAME | perm NAME [-]NODE | as NAME LINE"
            + " | chat NAME TEXT | tp NAME X Y Z [WORLD] | move NAME X Y Z | hold NAME SLOT | give NAME MATERIAL [N]"
            + " | use NAME | useblock NAME X Y Z | hitblock NAME X Y Z | click NAME RAWSLOT [right|shift] | close NAME"
            + " | shoot NAME | pickup NAME | sign NAME X Y Z L1|L2|L3|L4 | place NAME X Y Z MATERIAL | break NAME X Y Z"
            + " | attack NAME TARGET [DAMAGE] | kill NAME [KILLER] | respawn NAME | tick [N] | wait SECONDS | show NAME"
            + " | block X Y Z [WORLD] | papi NAME TEXT | money NAME [AMOUNT] | ping | tab NAME|console LINE | drop NAME"
            + " | food NAME N | effects | stop; anything else is a console command";

    private final StandInServer server;

    public ConsoleLines(StandInServer server) {
        this.server = server;
    }

    /** Runs one console line; returns false for "stop". Problems with the line are printed, never thrown. */
    public boolean run(String line) {
        String typed = line;
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        String[] w = line.split("\\s+");
        String word = w[0].toLowerCase(Locale.ROOT);
        try {
            if (word.equals("stop")) {
                return false;
            }
            if (word.equals("tab")) {
                need(w, 3);
                tab(w[1], typed.replaceFirst("^\\s*\\S+\\s+\\S+\\s+", ""));
            } else if (!perform(word, w, line)) {
                server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (UsageException e) {
            server.print(e.getMessage());
        } catch (RuntimeException e) {
            Logs.severe(server.getLogger(), "Error in console line '" + line + "'", e);
        }
        return true;
    }

    private static final class UsageException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        UsageException(String message) {
            super(message);
        }
    }

    private static final Map<String, String> USAGE = new HashMap<String, String>();

    static {
        for (String u : HELP.split(" \\| ")) {
            USAGE.put(u.split(" ")[0], "Usage: " + u);
        }
    }

    private static void need(String[] w, int count) {
        if (w.length < count) {
            throw new UsageException(USAGE.get(w[0].toLowerCase(Locale.ROOT)));
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer p = server.online(name);
        if (p == null) {
            throw new UsageException("No player " + name + " is online");
        }
        return p;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new UsageException("Not a number: " + s);
        }
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new UsageException("Not a whole number: " + s);
        }
    }

    private static Material material(String s) {
        Material m = Material.matchMaterial(s);
        if (m == null) {
            throw new UsageException("Unknown material " + s);
        }
        return m;
    }

    /** The rest of the line after the first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private StandInBlock blockOf(StandInPlayer p, String[] w, int from) {
        return (StandInBlock) p.getWorld().getBlockAt(integer(w[from]), integer(w[from + 1]), integer(w[from + 2]));
    }

    private static ItemStack held(StandInPlayer p) {
        ItemStack item = p.getItemInHand();
        return item.getType() == Material.AIR ? null : item;
    }

    private boolean perform(String word, String[] w, String line) {
        if (word.equals("connect")) {
            need(w, 2);
            Connections.connect(server, w[1]);
        } else if (word.equals("disconnect")) {
            need(w, 2);
            Connections.quit(server, player(w[1]));
        } else if (word.equals("op") || word.equals("deop")) {
            need(w, 2);
            server.known(w[1]).setOp(word.equals("op"));
            server.print(word.equals("op") ? "Made " + w[1] + " a server operator" : "Made " + w[1] + " no longer a server operator");
        } else if (word.equals("perm")) {
            need(w, 3);
            String key = w[1].toLowerCase(Locale.ROOT);
            Map<String, Boolean> own = server.permissions.get(key);
            if (own == null) {
                own = new HashMap<String, Boolean>();
                server.permissions.put(key, own);
            }
            boolean negate = w[2].startsWith("-");
            own.put((negate ? w[2].substring(1) : w[2]).toLowerCase(Locale.ROOT), !negate);
            server.print((negate ? "Denied " : "Granted ") + w[1] + " " + (negate ? w[2].substring(1) : w[2]));
        } else if (word.equals("as")) {
            need(w, 3);
            String command = rest(line, 2);
            player(w[1]).chat(command.startsWith("/") ? command : "/" + command);
        } else if (word.equals("chat")) {
            need(w, 3);
            player(w[1]).chat(rest(line, 2));
        } else if (word.equals("tp")) {
            need(w, 5);
            StandInPlayer p = player(w[1]);
            StandInWorld world = w.length > 5 ? server.world(w[5]) : (StandInWorld) p.getWorld();
            if (world == null) {
                throw new UsageException("No world " + w[5]);
            }
            Location from = p.getLocation();
            Location to = new Location(world, num(w[2]), num(w[3]), num(w[4]), from.getYaw(), from.getPitch());
            if (!p.teleport(to)) {
                server.print("The teleport of " + p.getName() + " was cancelled");
            }
        } else if (word.equals("move")) {
            need(w, 5);
            StandInPlayer p = player(w[1]);
            Location from = p.getLocation();
            Location to = new Location(p.getWorld(), num(w[2]), num(w[3]), num(w[4]), from.getYaw(), from.getPitch());
            PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
            server.pluginManager.callEvent(event);
            if (event.isCancelled()) {
                server.print("The move of " + p.getName() + " was cancelled");
            } else {
                p.moveTo(event.getTo());
            }
        } else if (word.equals("hold")) {
            need(w, 3);
            ((StandInInventory.Players) player(w[1]).getInventory()).setHeldItemSlot(integer(w[2]));
        } else if (word.equals("give")) {
            need(w, 3);
            ItemStack item = new ItemStack(material(w[2]), w.length > 3 ? integer(w[3]) : 1);
            player(w[1]).getInventory().addItem(item);
        } else if (word.equals("use")) {
            need(w, 2);
            StandInPlayer p = player(w[1]);
            server.pluginManager.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held(p), null, null));
        } else if (word.equals("useblock") || word.equals("hitblock")) {
            need(w, 5);
            StandInPlayer p = player(w[1]);
            Action action = word.equals("useblock") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
            // The clicked face is always UP here, while a Bukkit server reports the face the
            // player actually clicked.
            server.pluginManager.callEvent(new PlayerInteractEvent(p, action, held(p), blockOf(p, w, 2), BlockFace.UP));
        } else if (word.equals("click")) {
            need(w, 3);
            click(player(w[1]), integer(w[2]), w.length > 3 ? w[3].toLowerCase(Locale.ROOT) : "left");
        } else if (word.equals("close")) {
            need(w, 2);
            player(w[1]).closeInventory();
        } else if (word.equals("shoot")) {
            need(w, 2);
            player(w[1]).launchProjectile(Arrow.class);
        } else if (word.equals("pickup")) {
            need(w, 2);
            pickup(player(w[1]));
        } else if (word.equals("sign")) {
            need(w, 6);
            sign(player(w[1]), blockOf(player(w[1]), w, 2), rest(line, 5));
        } else if (word.equals("place")) {
            need(w, 6);
            StandInPlayer p = player(w[1]);
            Block block = blockOf(p, w, 2);
            BlockState replaced = block.getState();
            block.setType(material(w[5]));
            // The block placed against is always the one below, and the held item is not used up;
            // a Bukkit server passes the clicked block and takes an item from a survival player's
            // hand.
            BlockPlaceEvent event = new BlockPlaceEvent(block, block.getRelative(BlockFace.DOWN), p.getItemInHand(), p);
            server.pluginManager.callEvent(event);
            if (event.isCancelled() || !event.canBuild()) {
                replaced.update(true);
                server.print("The placing by " + p.getName() + " was cancelled");
            }
        } else if (word.equals("break")) {
            need(w, 5);
            StandInPlayer p = player(w[1]);
            Block block = blockOf(p, w, 2);
            BlockBreakEvent event = new BlockBreakEvent(block, p);
            server.pluginManager.callEvent(event);
            if (event.isCancelled()) {
                server.print("The breaking by " + p.getName() + " was cancelled");
            } else {
                // Breaking only sets air here, with no drops, while a Bukkit server drops the
                // block's items for a survival player once the event goes through.
                block.setType(Material.AIR);
            }
        } else if (word.equals("attack")) {
            need(w, 3);
            StandInPlayer attacker = player(w[1]);
            player(w[2]).hurt(attacker, EntityDamageEvent.DamageCause.ENTITY_ATTACK, w.length > 3 ? num(w[3]) : 1);
        } else if (word.equals("kill")) {
            need(w, 2);
            StandInPlayer p = player(w[1]);
            if (!p.dead()) {
                p.setKiller(w.length > 2 ? player(w[2]) : null);
                p.die();
            }
        } else if (word.equals("respawn")) {
            need(w, 2);
            player(w[1]).respawn();
        } else if (word.equals("tick")) {
            int n = w.length > 1 ? integer(w[1]) : 1;
            for (int i = 0; i < n; i++) {
                server.tick();
            }
        } else if (word.equals("wait")) {
            need(w, 2);
            long n = Math.round(num(w[1]) * 20);
            for (long i = 0; i < n; i++) {
                server.tick();
            }
        } else if (word.equals("show")) {
            need(w, 2);
            for (String s : Describe.player(server, player(w[1]))) {
                server.print(s);
            }
        } else if (word.equals("block")) {
            need(w, 4);
            StandInWorld world = server.world(w.length > 4 ? w[4] : "world");
            if (world == null) {
                throw new UsageException("No world " + w[4]);
            }
            server.print("block " + Describe.block((StandInBlock) world.getBlockAt(integer(w[1]), integer(w[2]), integer(w[3]))));
        } else if (word.equals("papi")) {
            need(w, 3);
            String text = Placeholders.setPlaceholders(server.getOfflinePlayer(w[1]), rest(line, 2));
            server.print("papi: " + ChatColor.stripColor(text));
        } else if (word.equals("money")) {
            need(w, 2);
            Economy economy = server.services.load(Economy.class);
            if (economy == null) {
                throw new UsageException("No economy (start with --with Vault)");
            }
            if (w.length > 2 && economy instanceof standin.plugins.MemoryEconomy) {
                ((standin.plugins.MemoryEconomy) economy).setBalance(w[1], num(w[2]));
            }
            server.print("money " + w[1] + ": " + Describe.number(economy.getBalance(server.getOfflinePlayer(w[1]))));
        } else if (word.equals("ping")) {
            ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server",
                    server.getOnlinePlayers().size(), server.getMaxPlayers());
            server.pluginManager.callEvent(event);
            server.print("ping: motd \"" + ChatColor.stripColor(event.getMotd()) + "\", players " + event.getNumPlayers()
                    + "/" + event.getMaxPlayers());
        } else if (word.equals("drop")) {
            need(w, 2);
            StandInPlayer p = player(w[1]);
            ItemStack item = held(p);
            if (item == null) {
                throw new UsageException(p.getName() + " holds nothing");
            }
            Item dropped = p.getWorld().dropItem(p.getLocation(), item);
            PlayerDropItemEvent event = new PlayerDropItemEvent(p, dropped);
            server.pluginManager.callEvent(event);
            if (event.isCancelled()) {
                dropped.remove();
                server.print("The drop by " + p.getName() + " was cancelled");
            } else {
                // The whole held stack drops and the slot is emptied, whereas a Bukkit server's
                // plain drop key drops one item of the stack.
                p.getInventory().setItem(((StandInInventory.Players) p.getInventory()).getHeldItemSlot(), null);
            }
        } else if (word.equals("food")) {
            need(w, 3);
            StandInPlayer p = player(w[1]);
            FoodLevelChangeEvent event = new FoodLevelChangeEvent(p, integer(w[2]));
            server.pluginManager.callEvent(event);
            if (event.isCancelled()) {
                server.print("The food change of " + p.getName() + " was cancelled");
            } else {
                p.setFoodLevel(event.getFoodLevel());
            }
        } else if (word.equals("effects")) {
            int count = 0;
            for (World world : server.getWorlds()) {
                List<String> effects = ((StandInWorld) world).effects;
                synchronized (effects) {
                    for (String effect : effects) {
                        server.print("effect in " + world.getName() + ": " + effect);
                    }
                    count += effects.size();
                    effects.clear();
                }
            }
            if (count == 0) {
                server.print("No effects were played");
            }
        } else if (word.equals("help") && w.length == 1) {
            server.print(HELP);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The completions the command's tab completer gives a player (or the console) who has typed the line so far;
     * a line that ends in a space, or is the command alone, is completing a new word.
     */
    private void tab(String name, String line) {
        CommandSender sender = name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(name);
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = server.getPluginCommand(parts[0]);
        if (command == null) {
            throw new UsageException("Unknown command " + parts[0]);
        }
        String[] args = parts.length == 1 ? new String[] {""} : Arrays.copyOfRange(parts, 1, parts.length);
        List<String> completions = command.tabComplete(sender, parts[0], args);
        server.print("tab: " + (completions == null ? "none (a server offers the players' names)" : String.join(", ", completions)));
    }

    /** A click on a raw slot of the open view; unless cancelled, the item moves between slot and cursor. */
    private void click(StandInPlayer p, int rawSlot, String how) {
        StandInInventoryView view = (StandInInventoryView) p.getOpenInventory();
        Inventory clicked = view.inventoryAt(rawSlot);
        ItemStack current = clicked == null ? null : clicked.getItem(view.convertSlot(rawSlot));
        boolean hasItem = !StandInInventory.empty(current);
        InventoryAction action;
        if (clicked == null) {
            action = InventoryAction.NOTHING;
        } else if (how.equals("shift")) {
            action = hasItem ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
        } else if (view.cursor == null) {
            action = hasItem ? (how.equals("right") ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL)
                    : InventoryAction.NOTHING;
        } else {
            // A cursor item here swaps with the slot's item even when both are of one type, and a
            // right click places the whole stack; a Bukkit server stacks matching items (PLACE_ALL
            // or PLACE_SOME) and places one item on a right click (PLACE_ONE).
            action = hasItem ? InventoryAction.SWAP_WITH_CURSOR : InventoryAction.PLACE_ALL;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, action);
        server.pluginManager.callEvent(event);
        if (event.isCancelled() || p.getOpenInventory() != view || clicked == null) {
            return;
        }
        int slot = view.convertSlot(rawSlot);
        current = clicked.getItem(slot);
        switch (action) {
            case PICKUP_ALL:
                view.cursor = current;
                clicked.setItem(slot, null);
                break;
            case PICKUP_HALF:
                int take = (current.getAmount() + 1) / 2;
                view.cursor = current.clone();
                view.cursor.setAmount(take);
                if (take == current.getAmount()) {
                    clicked.setItem(slot, null);
                } else {
                    current.setAmount(current.getAmount() - take);
                }
                break;
            case PLACE_ALL:
            case SWAP_WITH_CURSOR:
                ItemStack cursor = view.cursor;
                view.cursor = StandInInventory.empty(current) ? null : current;
                clicked.setItem(slot, cursor);
                break;
            case MOVE_TO_OTHER_INVENTORY:
                Inventory other = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
                clicked.setItem(slot, null);
                for (ItemStack rest : other.addItem(current).values()) {
                    clicked.setItem(slot, rest);
                }
                break;
            default:
                break;
        }
    }

    private void pickup(StandInPlayer p) {
        StandInEntity.ItemEntity nearest = null;
        double best = 2;
        for (Entity e : ((StandInWorld) p.getWorld()).getEntities()) {
            if (e instanceof StandInEntity.ItemEntity && e.isValid()) {
                double d = e.getLocation().distance(p.getLocation());
                if (d <= best) {
                    best = d;
                    nearest = (StandInEntity.ItemEntity) e;
                }
            }
        }
        if (nearest == null) {
            server.print("No item within 2 blocks of " + p.getName());
            return;
        }
        // The remaining count is always 0 here, even when the inventory cannot take the whole
        // stack, while Bukkit gives the count left on the ground.
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(p, nearest, 0);
        server.pluginManager.callEvent(event);
        if (event.isCancelled() || !nearest.isValid()) {
            return;
        }
        Map<Integer, ItemStack> left = p.getInventory().addItem(nearest.getItemStack());
        if (left.isEmpty()) {
            nearest.remove();
        } else {
            nearest.setItemStack(left.get(0));
        }
    }

    /** Places a standing sign facing the player, then SignChangeEvent; unless cancelled the sign gets the lines. */
    private void sign(StandInPlayer p, StandInBlock block, String text) {
        String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
        for (int i = 0; i < 4; i++) {
            lines[i] = lines[i] == null ? "" : lines[i];
        }
        block.setType(Material.OAK_SIGN);
        StandInWorld.Cell cell = block.world.cell(block.x, block.y, block.z);
        double dx = p.getLocation().getX() - (block.x + 0.5);
        double dz = p.getLocation().getZ() - (block.z + 0.5);
        // The sign faces one of four directions toward the player, while a Bukkit server gives a
        // standing sign one of sixteen rotations.
        cell.facing = (Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? BlockFace.EAST : BlockFace.WEST)
                : (dz > 0 ? BlockFace.SOUTH : BlockFace.NORTH)).name();
        SignChangeEvent event = new SignChangeEvent(block, p, lines);
        server.pluginManager.callEvent(event);
        if (event.isCancelled()) {
            server.print("The sign of " + p.getName() + " was cancelled");
            return;
        }
        org.bukkit.block.Sign state = (org.bukkit.block.Sign) block.getState();
        for (int i = 0; i < 4; i++) {
            state.setLine(i, event.getLine(i) == null ? "" : event.getLine(i));
        }
        state.update(true);
    }
}
