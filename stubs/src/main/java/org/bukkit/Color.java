// Stand-in for the server API's Color (stubs/, see README): an RGB colour (fireworks, leather, potions).
package org.bukkit;

public final class Color {
    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255)
            throw new IllegalArgumentException("Colour component out of range 0-255");
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromBGR(int blue, int green, int red) {
        return new Color(red, green, blue);
    }

    public int asRGB() {
        return red << 16 | green << 8 | blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).asRGB() == asRGB();
    }

    @Override
    public int hashCode() {
        return asRGB();
    }

    @Override
    public String toString() {
        // Prints "#RRGGBB" here; Bukkit's Color prints a form starting "Color:[rgb0x".
        return String.format("#%06X", asRGB());
    }
}
