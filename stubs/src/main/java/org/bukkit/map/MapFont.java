// Stand-in for the server API's MapFont (stubs/, see README): a font for map text.
package org.bukkit.map;

public class MapFont {
}
