// Stand-in for Minecraft, written for this project: a world's noise state; biome sources here need no noise.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    public Climate.Sampler sampler() {
        return sampler;
    }
}
