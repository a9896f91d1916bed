// Stand-in for the server API's PotionData (stubs/, see README): a potion's base type, extended and upgraded flags.
package org.bukkit.potion;

public final class PotionData {
    private final PotionType type;
    private final boolean extended, upgraded;

    public PotionData(PotionType type) {
        this(type, false, false);
    }

    /**
     * Bukkit also rejects a null type and flags the type cannot take; this stub rejects only both
     * flags together.
     */
    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        if (extended && upgraded) throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionType getType() { return type; }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionData && ((PotionData) o).type == type && ((PotionData) o).extended == extended
                && ((PotionData) o).upgraded == upgraded;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 4 + (extended ? 2 : 0) + (upgraded ? 1 : 0);
    }

    @Override
    public String toString() {
        return type + (extended ? " extended" : "") + (upgraded ? " upgraded" : "");
    }
}
