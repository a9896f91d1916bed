// Stand-in for the server API's FireworkEffect (stubs/, see README): one burst of a firework, built with a Builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final Type type;
    private final boolean flicker, trail;
    private final List<Color> colors, fadeColors;

    private FireworkEffect(Type type, boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors) {
        this.type = type;
        this.flicker = flicker;
        this.trail = trail;
        this.colors = Collections.unmodifiableList(colors);
        this.fadeColors = Collections.unmodifiableList(fadeColors);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the type can be read here; Bukkit's FireworkEffect also gives its colours, fade
     * colours, flicker and trail.
     */
    public Type getType() { return type; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FireworkEffect)) return false;
        FireworkEffect e = (FireworkEffect) o;
        return e.type == type && e.flicker == flicker && e.trail == trail && e.colors.equals(colors)
                && e.fadeColors.equals(fadeColors);
    }

    @Override
    public int hashCode() {
        return ((type.hashCode() * 31 + colors.hashCode()) * 31 + fadeColors.hashCode()) * 4 + (flicker ? 2 : 0)
                + (trail ? 1 : 0);
    }

    @Override
    public String toString() {
        return type + " " + colors + (fadeColors.isEmpty() ? "" : " fade " + fadeColors) + (flicker ? " flicker" : "")
                + (trail ? " trail" : "");
    }

    public static final class Builder {
        private Type type = Type.BALL;
        private boolean flicker, trail;
        private final List<Color> colors = new ArrayList<>(), fadeColors = new ArrayList<>();

        Builder() {
        }

        /**
         * A null type is kept here, unlike Bukkit, which rejects it with an exception.
         */
        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        /**
         * Null arrays and elements are not checked here; Bukkit rejects them, and its withFade
         * does the same.
         */
        public Builder withColor(Color... colors) {
            Collections.addAll(this.colors, colors);
            return this;
        }

        public Builder withFade(Color... colors) {
            Collections.addAll(fadeColors, colors);
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Firework effect must have at least one color");
            return new FireworkEffect(type, flicker, trail, new ArrayList<>(colors), new ArrayList<>(fadeColors));
        }
    }
}
