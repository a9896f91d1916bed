/*
 * Looks up, by reflection, three server methods that exist on some server versions and not others.
 * Callers must run loadMethods before reading the fields, and must check each one for null before
 * invoking it.
 */
package me.midelix.hideandseek.utils;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Server methods that only some versions have. Each stays null where the server lacks it.
 */
public class ReflectionUtils {

	public static Method setCustomModelData, sendBlockChange, setTypeAndDataMethod;

	public static void loadMethods() {
		setCustomModelData = find(ItemMeta.class, "setCustomModelData", Integer.class);
		try {
			// The BlockData class is loaded by name because older servers lack it; a missing class
			// then leaves this method null, the same as a missing method.
			sendBlockChange = find(Player.class, "sendBlockChange", Location.class, Class.forName("org.bukkit.block.data.BlockData"));
		}catch(ClassNotFoundException e) {
			sendBlockChange = null;
		}
		setTypeAndDataMethod = find(Block.class, "setTypeIdAndData", int.class, byte.class, boolean.class);
	}

	/**
	 * Returns only public methods, including inherited ones, that take exactly these parameter
	 * types; any mismatch gives null instead of an exception.
	 */
	private static Method find(Class<?> type, String name, Class<?>... parameters) {
		try {
			return type.getMethod(name, parameters);
		}catch(NoSuchMethodException e) {
			return null;
		}
	}
}
