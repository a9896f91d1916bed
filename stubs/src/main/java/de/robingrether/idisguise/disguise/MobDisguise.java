// Stand-in for iDisguise's MobDisguise (stubs/, see README): a disguise as a mob.
package de.robingrether.idisguise.disguise;

public class MobDisguise extends Disguise {
    public MobDisguise(DisguiseType type) {
        super(type);
        if (type == DisguiseType.FALLING_BLOCK) throw new IllegalArgumentException(type + " is not a mob");
    }
}
