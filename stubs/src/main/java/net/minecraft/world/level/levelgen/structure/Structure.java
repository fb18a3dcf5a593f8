// Stand-in for Minecraft, written for this project: a kind of structure and the biomes it generates in.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;

public class Structure {
    private final HolderSet<Biome> biomes;

    public Structure(HolderSet<Biome> biomes) {
        this.biomes = biomes;
    }

    public HolderSet<Biome> biomes() {
        return biomes;
    }
}
