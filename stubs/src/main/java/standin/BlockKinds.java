// Stand-in server (stubs/, see README): which materials carry a block state (signs, skulls).
package standin;

import org.bukkit.Material;

final class BlockKinds {
    private BlockKinds() {
    }

    static boolean isSign(Material type) {
        return type != null && type.name().contains("SIGN");
    }

    static boolean isSkull(Material type) {
        return type != null && (type.name().contains("SKULL") || type.name().endsWith("_HEAD"));
    }

    static int kind(Material type) {
        return isSign(type) ? 1 : isSkull(type) ? 2 : 0;
    }
}
