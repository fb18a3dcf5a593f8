package com.mivolia.expeditioncore.boss;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.world.entity.Mob;

/**
 * A health-threshold gated phase of a boss fight. The threshold is a fraction
 * of max health in {@code [0.0, 1.0]}.
 *
 * <p>{@link #healthThreshold()} is validated on construction to lie within the
 * inclusive range {@code [0.0, 1.0]} rather than silently clamped, so a value
 * given as a percentage (e.g. {@code 60} instead of {@code 0.60}) fails at
 * construction time.
 */
public record BossPhase(float healthThreshold, Consumer<Mob> onEnter) {

    public BossPhase {
        Objects.requireNonNull(onEnter, "onEnter callback must not be null");
        if (healthThreshold < 0.0F || healthThreshold > 1.0F) {
            throw new IllegalArgumentException(
                    "healthThreshold must be between 0.0 and 1.0, got " + healthThreshold
            );
        }
    }

    /**
     * Whether this phase's condition is currently satisfied for the given
     * health fraction. Uses {@code <=} rather than {@code <} so that an exact
     * threshold hit (e.g. 0.60 health -> a phase gated at 0.60) counts.
     */
    public boolean shouldActivate(float healthFraction) {
        // A threshold of 1.0 activates at full health, while 0.0 activates only once the fraction
        // reaches 0 or below.
        return healthFraction <= healthThreshold;
    }
}
