// Stand-in for the server API's MinecraftFont (stubs/, see README): the default map font.
package org.bukkit.map;

public class MinecraftFont extends MapFont {
    public static final MinecraftFont Font = new MinecraftFont();
}
