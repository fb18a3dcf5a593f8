// Stand-in for Minecraft, written for this project: what a world's structure placement knows: seed, biomes, structure sets.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final BiomeSource biomeSource;
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    private ChunkGeneratorStructureState(RandomState randomState, BiomeSource biomeSource, long levelSeed, List<Holder<StructureSet>> sets) {
        this.randomState = randomState;
        this.biomeSource = biomeSource;
        this.levelSeed = levelSeed;
        this.possibleStructureSets = sets;
    }

    public static ChunkGeneratorStructureState createForNormal(RandomState randomState, long seed, BiomeSource biomeSource, List<Holder<StructureSet>> sets) {
        return new ChunkGeneratorStructureState(randomState, biomeSource, seed, sets);
    }

    public long getLevelSeed() {
        return levelSeed;
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return possibleStructureSets;
    }

    public RandomState randomState() {
        return randomState;
    }

    /** Whether the set places a structure in a chunk of the square of the given radius around x, z. */
    public boolean hasStructureChunkInRange(Holder<StructureSet> set, int x, int z, int range) {
        for (int cx = x - range; cx <= x + range; cx++) {
            for (int cz = z - range; cz <= z + range; cz++) {
                if (set.value().placement().isStructureChunk(this, cx, cz)) {
                    return true;
                }
            }
        }
        return false;
    }
}
