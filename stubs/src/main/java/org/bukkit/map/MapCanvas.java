// Stand-in for the server API's MapCanvas (stubs/, see README): the 128x128 surface a renderer draws on.
package org.bukkit.map;

import java.awt.Image;

public interface MapCanvas {
    void drawImage(int x, int y, Image image);

    void drawText(int x, int y, MapFont font, String text);
}
