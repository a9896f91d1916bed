// Stand-in server (stubs/, see README): what a player is disguised as, from the LibsDisguises and iDisguise stand-ins.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

final class Disguises {
    private Disguises() {
    }

    static String describe(Player p) {
        if (me.libraryaddict.disguise.DisguiseAPI.isDisguised(p)) {
            return "LibsDisguises " + me.libraryaddict.disguise.DisguiseAPI.getDisguise(p);
        }
        de.robingrether.idisguise.api.DisguiseAPI api = ((StandInServer) Bukkit.getServer()).services.load(de.robingrether.idisguise.api.DisguiseAPI.class);
        if (api != null && api.isDisguised(p)) {
            return "iDisguise " + api.getDisguise(p);
        }
        return "none";
    }

    /** A new server starts with no disguises and no placeholder expansions. */
    static void reset() {
        me.libraryaddict.disguise.DisguiseAPI.clear();
        standin.plugins.Placeholders.clear();
    }
}
