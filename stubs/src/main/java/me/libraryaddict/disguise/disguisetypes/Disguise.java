// Stand-in for LibsDisguises' Disguise (stubs/, see README): one disguise, of a type.
package me.libraryaddict.disguise.disguisetypes;

public abstract class Disguise {
    private final DisguiseType type;

    protected Disguise(DisguiseType type) {
        if (type == null) throw new IllegalArgumentException("Disguise type cannot be null");
        this.type = type;
    }

    public DisguiseType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.name();
    }
}
