package me.midelix.hideandseek.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import me.midelix.hideandseek.Config;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * Shared helpers. The one Random is used for colours and intervals.
 */
public class Utils {

	public static final Random random = new Random();

	private static final ChatColor[] goodColors = {ChatColor.AQUA, ChatColor.GREEN, ChatColor.GOLD, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW, ChatColor.RED};

	public static String colorize(String text) {
		// Null passes through unchanged. '&' codes become section-sign colour codes.
		return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * Reads an item line of the resource files: "MATERIAL : amount : name:Name : lore:Line : enchant:NAME:LEVEL".
	 * The amount field is there only when withAmount is set; each lore field adds one line, and
	 * unknown fields are ignored. Potions are written "SPLASH_POTION:TYPE:extended:upgraded".
	 */
	public static ItemStack getItemStack(String line, boolean withAmount, boolean colorize) {
		// Splits only on colon with spaces around it, so the bare colons inside "name:Name" and
		// potion parts stay within one field.
		String[] split = line.split(" : ");
		String[] material = split[0].trim().split(":");
		// An unknown material name leaves the Optional empty, and get throws
		// NoSuchElementException.
		ItemStack item = XMaterial.matchXMaterial(material[0]).get().parseItem();
		// Only the four-part potion form is read. A material with any other number of parts keeps
		// its default potion data.
		if(material.length == 4 && item.getItemMeta() instanceof PotionMeta) {
			PotionMeta meta = (PotionMeta) item.getItemMeta();
			meta.setBasePotionData(new PotionData(PotionType.valueOf(material[1]), Boolean.parseBoolean(material[2]), Boolean.parseBoolean(material[3])));
			item.setItemMeta(meta);
		}
		if(withAmount)
			item.setAmount(Integer.parseInt(split[1].trim()));
		ItemStackBuilder builder = new ItemStackBuilder(item);
		for(int i = withAmount ? 2 : 1; i < split.length; i++) {
			// The limit of 2 keeps later colons in the value, so "name:A:B" gives the name "A:B".
			String[] field = split[i].split(":", 2);
			String value = field.length > 1 ? (colorize ? colorize(field[1]) : field[1]) : "";
			if(field[0].equalsIgnoreCase("name"))
				builder.setName(value);
			else if(field[0].equalsIgnoreCase("lore"))
				builder.addLore(value);
			else if(field[0].equalsIgnoreCase("enchant"))
				builder.addEnchantment(Enchantment.getByName(field[1].split(":")[0].toUpperCase()), Integer.parseInt(field[1].split(":")[1]));
		}
		return builder.build();
	}

	public static void playSound(Player player, String key) {
		Sound sound = Config.getInstance().sounds.get(key);
		if(sound != null)
			player.playSound(player.getLocation(), sound, 1F, 1F);
	}

	public static List<Player> getOnlinePlayers() {
		// A copy, so callers may change it without touching the server's collection.
		return new ArrayList<>(Bukkit.getOnlinePlayers());
	}

	/**
	 * The online players among the given names, in their order.
	 */
	public static ArrayList<Player> getPlayers(Collection<String> names) {
		ArrayList<Player> players = new ArrayList<>();
		for(String name : names) {
			Player player = Bukkit.getPlayerExact(name);
			if(player != null)
				players.add(player);
		}
		return players;
	}

	public static boolean isNumber(String text) {
		try {
			// Accepts signs such as "-3" or "+5". Null, blanks, decimals and values beyond int
			// range give false.
			Integer.parseInt(text);
			return true;
		}catch(NumberFormatException e) {
			return false;
		}
	}

	public static void error(String message) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.RED + message);
	}

	public static ChatColor getGoodColor() {
		return goodColors[random.nextInt(goodColors.length)];
	}

	/**
	 * Both ends included.
	 */
	public static int getRandomFromInterval(int min, int max) {
		// min 3 and max 5 gives 3, 4 or 5. max below min throws IllegalArgumentException.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Same type and same display name; used for the fixed hotbar and menu items.
	 */
	public static boolean compareItem(ItemStack first, ItemStack second) {
		// Two nulls also compare as different.
		if(first == null || second == null || first.getType() != second.getType())
			return false;
		ItemMeta a = first.getItemMeta(), b = second.getItemMeta();
		String nameA = a != null && a.hasDisplayName() ? a.getDisplayName() : null;
		String nameB = b != null && b.hasDisplayName() ? b.getDisplayName() : null;
		// Two items of the same type without display names count as equal.
		return nameA == null ? nameB == null : nameA.equals(nameB);
	}

	/**
	 * The block positions of a circle (or sphere) of the radius around the centre, height layers
	 * high (a sphere ignores height), hollow keeping only the outer shell, raised by plusY.
	 */
	public static List<Location> getCircle(Location center, int radius, int height, boolean hollow, boolean sphere, int plusY) {
		List<Location> points = new ArrayList<>();
		int cx = center.getBlockX(), cy = center.getBlockY(), cz = center.getBlockZ();
		for(int x = cx - radius; x <= cx + radius; x++)
			for(int z = cz - radius; z <= cz + radius; z++)
				for(int y = sphere ? cy - radius : cy; y < (sphere ? cy + radius : cy + height); y++) {
					double dist = (cx - x) * (cx - x) + (cz - z) * (cz - z) + (sphere ? (cy - y) * (cy - y) : 0);
					// Strictly inside the radius. For radius 2, each layer holds the 9 blocks with
					// dx² + dz² ≤ 2, and hollow drops only the centre, leaving 8. Radius 0 gives
					// no points.
					if(dist < radius * radius && !(hollow && dist < (radius - 1) * (radius - 1)))
						points.add(new Location(center.getWorld(), x, y + plusY, z));
				}
		return points;
	}

	/**
	 * The walls, floor and ceiling of a 3x3x3 room 10 blocks above the location; the first point is
	 * the middle of the ceiling.
	 */
	public static ArrayList<Location> getRoom(Location location) {
		ArrayList<Location> points = new ArrayList<>();
		Location base = new Location(location.getWorld(), location.getBlockX(), location.getBlockY() + 10, location.getBlockZ());
		// The ceiling middle comes first, and the loop skips it so it is never added twice.
		points.add(base.clone().add(0, 3, 0));
		// A 5x5x5 shell around a 3x3x3 inside: 125 - 27 = 98 blocks in all, with the ceiling
		// middle counted once.
		for(int x = -2; x <= 2; x++)
			for(int y = -1; y <= 3; y++)
				for(int z = -2; z <= 2; z++)
					if((Math.abs(x) == 2 || Math.abs(z) == 2 || y == -1 || y == 3) && !(x == 0 && y == 3 && z == 0))
						points.add(base.clone().add(x, y, z));
		return points;
	}
}
