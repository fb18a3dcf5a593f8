// Stand-in for Minecraft, written for this project: one seeded candidate chunk in each spacing-sized cell.
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency,
            int salt, Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    public RandomSpreadType spreadType() {
        return spreadType;
    }

    /** The candidate of the cell holding chunk x, z: offset by spreadType within spacing - separation. */
    public ChunkPos getPotentialStructureChunk(long seed, int x, int z) {
        int cellX = Math.floorDiv(x, spacing);
        int cellZ = Math.floorDiv(z, spacing);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(seed, cellX, cellZ, salt());
        int range = spacing - separation;
        int offsetX = spreadType.evaluate(random, range);
        int offsetZ = spreadType.evaluate(random, range);
        return new ChunkPos(cellX * spacing + offsetX, cellZ * spacing + offsetZ);
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) {
        ChunkPos candidate = getPotentialStructureChunk(state.getLevelSeed(), x, z);
        return candidate.x == x && candidate.z == z;
    }

    /** Plain random spread is not among the placement types registered here. */
    @Override
    public StructurePlacementType<?> type() {
        // Minecraft returns its random-spread placement type here, while this stub throws, so
        // asking any instance of this class for its type fails.
        throw new UnsupportedOperationException("minecraft:random_spread is not registered in this stand-in");
    }
}
