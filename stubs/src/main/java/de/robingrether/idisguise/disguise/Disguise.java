// Stand-in for iDisguise's Disguise (stubs/, see README): one disguise, of a type.
package de.robingrether.idisguise.disguise;

public abstract class Disguise {
    protected final DisguiseType type;

    protected Disguise(DisguiseType type) {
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
