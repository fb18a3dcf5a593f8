// Stand-in for Minecraft, written for this project: the world's biome layout, supplied by the game.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    /** x, y and z are quart positions: block positions divided by four. */
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
