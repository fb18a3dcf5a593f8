// Stand-in for Minecraft, written for this project.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {}

    /** Handed to biome sources; the world's own biome layout needs no climate noise. */
    public record Sampler() {}
}
