// Stand-in for TitleManager's TitleManagerAPI (stubs/, see README): implemented by the stand-in TitleManager plug-in object.
package io.puharesource.mc.titlemanager.api.v2;

import org.bukkit.entity.Player;

public interface TitleManagerAPI {
    void sendTitle(Player player, String title);
}
