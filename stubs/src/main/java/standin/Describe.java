// Stand-in server (stubs/, see README): plain-text descriptions of locations, items, blocks and players for the console.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;

final class Describe {
    private Describe() {
    }

    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    static String location(Location l) {
        return (l.getWorld() == null ? "?" : l.getWorld().getName()) + " " + number(l.getX()) + " " + number(l.getY())
                + " " + number(l.getZ());
    }

    static String item(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return "-";
        }
        StringBuilder s = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
        if (item.getDurability() != 0) {
            s.append(" damage ").append(item.getDurability());
        }
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                s.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            }
            if (meta.hasLore()) {
                List<String> lore = new ArrayList<String>();
                for (String line : meta.getLore()) {
                    lore.add(ChatColor.stripColor(line));
                }
                s.append(" lore[").append(String.join(" / ", lore)).append(']');
            }
            if (meta.hasEnchants()) {
                s.append(" enchanted");
            }
        }
        return s.toString();
    }

    static String slots(ItemStack[] items, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to && i < items.length; i++) {
            if (items[i] != null && items[i].getType() != Material.AIR) {
                s.append(s.length() == 0 ? "" : ", ").append(i).append(": ").append(item(items[i]));
            }
        }
        return s.length() == 0 ? "(empty)" : s.toString();
    }

    static String block(StandInBlock b) {
        StringBuilder s = new StringBuilder(b.world.getName() + " " + b.x + " " + b.y + " " + b.z + ": "
                + b.getType().name());
        BlockState state = b.getState();
        if (state instanceof Sign) {
            List<String> lines = new ArrayList<String>();
            for (String line : ((Sign) state).getLines()) {
                lines.add(ChatColor.stripColor(line));
            }
            s.append(" [").append(String.join(" | ", lines)).append("] facing ")
                    .append(StandInBlock.facing(b.world.cell(b.x, b.y, b.z)));
        } else if (state instanceof Skull) {
            s.append(" owner ").append(((StandInBlock.SkullState) state).getOwner());
        }
        return s.toString();
    }

    static List<String> sidebar(Scoreboard board) {
        List<String> lines = new ArrayList<String>();
        StandInScoreboards.Obj o = ((StandInScoreboards.Board) board).sidebar();
        if (o == null) {
            return lines;
        }
        lines.add(ChatColor.stripColor(o.getDisplayName()));
        final Map<String, Integer> scores = o.scores;
        List<String> entries = new ArrayList<String>(scores.keySet());
        Collections.sort(entries, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return scores.get(b).compareTo(scores.get(a));
            }
        });
        for (String e : entries) {
            lines.add(ChatColor.stripColor(e) + " = " + scores.get(e));
        }
        return lines;
    }

    /** What a held map shows: its renderers run on a fresh canvas. */
    static String map(StandInServer server, Player p, ItemStack item) {
        MapView view = null;
        if (item.hasItemMeta() && item.getItemMeta() instanceof MapMeta && ((MapMeta) item.getItemMeta()).hasMapView()) {
            view = ((MapMeta) item.getItemMeta()).getMapView();
        } else {
            view = server.getMap(item.getDurability());
        }
        if (!(view instanceof StandInMapView)) {
            return "no map view";
        }
        StandInMapView.Canvas canvas = ((StandInMapView) view).render(p);
        return "map #" + view.getId() + " text " + canvas.texts + ", image " + (canvas.images.isEmpty() ? "none" : canvas.images);
    }

    static List<String> player(StandInServer server, StandInPlayer p) {
        List<String> out = new ArrayList<String>();
        out.add("player " + p.getName() + (p.isOnline() ? "" : " (offline)") + (p.isOp() ? " (op)" : "") + (p.dead() ? " (dead)" : ""));
        out.add("  location: " + location(p.getLocation()) + " yaw " + number(p.getLocation().getYaw()) + " pitch "
                + number(p.getLocation().getPitch()));
        out.add("  mode: " + p.getGameMode() + ", health: " + number(p.getHealth()) + "/" + number(p.getMaxHealth())
                + ", food: " + p.getFoodLevel() + ", level: " + p.getLevel() + ", exp: " + number(p.getExp())
                + ", flying: " + p.isFlying() + " (allowed " + p.getAllowFlight() + "), fire: " + p.getFireTicks());
        List<String> effects = new ArrayList<String>();
        for (PotionEffect e : p.getActivePotionEffects()) {
            effects.add(e.getType().getName() + " " + (e.getAmplifier() + 1) + " (" + e.getDuration() + " ticks)");
        }
        out.add("  effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        ItemStack[] inv = p.getInventory().getContents();
        out.add("  held slot " + ((StandInInventory.Players) p.getInventory()).getHeldItemSlot() + ": " + item(p.getItemInHand()));
        if (p.getItemInHand().getType().name().contains("MAP")) {
            out.add("  held map: " + map(server, p, p.getItemInHand()));
        }
        out.add("  inventory: " + slots(inv, 0, 36));
        ItemStack[] armour = p.getInventory().getArmorContents();
        out.add("  armour: helmet " + item(armour[3]) + ", chestplate " + item(armour[2]) + ", leggings "
                + item(armour[1]) + ", boots " + item(armour[0]));
        if (p.view != null) {
            out.add("  open view \"" + ChatColor.stripColor(p.view.getTitle()) + "\" (" + p.view.getTopInventory().getSize()
                    + " slots): " + slots(p.view.getTopInventory().getContents(), 0, 54));
        } else {
            out.add("  open view: none");
        }
        StandInInventoryView view = (StandInInventoryView) p.getOpenInventory();
        if (view.cursor != null) {
            out.add("  cursor: " + item(view.cursor));
        }
        List<String> sidebar = sidebar(p.getScoreboard());
        out.add("  sidebar: " + (sidebar.isEmpty() ? "none" : String.join(" / ", sidebar)));
        out.add("  cannot see: " + (p.hiddenPlayers.isEmpty() ? "nobody" : String.join(", ", p.hiddenPlayers)));
        List<String> fakes = new ArrayList<String>();
        for (Map.Entry<String, String> e : p.fakeBlocks.entrySet()) {
            fakes.add(e.getKey() + " = " + e.getValue());
        }
        out.add("  fake blocks: " + (fakes.isEmpty() ? "none" : String.join(", ", fakes)));
        out.add("  disguise: " + Disguises.describe(p));
        if (!p.titles.isEmpty()) {
            out.add("  last title: " + ChatColor.stripColor(p.titles.get(p.titles.size() - 1)));
        }
        return out;
    }
}
