// Stand-in for the server API's Sign block state (stubs/, see README): four lines of text.
package org.bukkit.block;

public interface Sign extends BlockState {
    String[] getLines();

    String getLine(int index);

    void setLine(int index, String line);
}
