// Stand-in for the server API's PotionEffect (stubs/, see README): a status effect with duration (ticks) and amplifier.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles;

    /**
     * Bukkit's three-argument constructor makes a non-ambient effect, but this stub passes ambient
     * as true.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, true, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
        this(type, duration, amplifier, ambient, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean hasParticles() { return particles; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) return false;
        PotionEffect e = (PotionEffect) o;
        return e.type == type && e.duration == duration && e.amplifier == amplifier && e.ambient == ambient
                && e.particles == particles;
    }

    @Override
    public int hashCode() {
        return ((type.getId() * 31 + duration) * 31 + amplifier) * 4 + (ambient ? 2 : 0) + (particles ? 1 : 0);
    }

    @Override
    public String toString() {
        // Bukkit's toString has another format; here amplifier 1 prints as 2, and amplifier 0
        // prints no level.
        return type.getName() + (amplifier > 0 ? " " + (amplifier + 1) : "") + " for " + duration + "t";
    }
}
