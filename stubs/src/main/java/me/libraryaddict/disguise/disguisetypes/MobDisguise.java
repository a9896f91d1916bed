// Stand-in for LibsDisguises' MobDisguise (stubs/, see README): a disguise as a mob.
package me.libraryaddict.disguise.disguisetypes;

public class MobDisguise extends Disguise {
    public MobDisguise(DisguiseType type) {
        super(type);
        if (!type.isMob()) throw new IllegalArgumentException("DisguiseType " + type + " is not a mob disguise");
    }
}
