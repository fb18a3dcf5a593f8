/*
 * Tests the two mod placements by decoding them from JSON with the vanilla placement codec and
 * then asking isStructureChunk over grids of chunks. The biome source makes each chunk plains or
 * desert by its x column alone, and each structure set holds one structure allowed in one biome.
 * Biome-anchored placement gives one chunk per spacing cell, inside the structure's biome and
 * clear of other biomes by biome_margin_chunks. Isolated spread drops a candidate when another
 * set's structure for the same biome lies within isolation_chunks of it.
 */
package com.mivolia.expeditioncore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mivolia.expeditioncore.TestGame;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.IntPredicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlacementTest {
    /**
     * A fixed seed, so the chosen chunks are the same on every run.
     */
    static final long SEED = 20261217L;
    static final Biome PLAINS = new Biome();
    static final Biome DESERT = new Biome();

    @BeforeAll
    static void start() {
        TestGame.start();
    }

    static DataResult<StructurePlacement> decode(String json) {
        return StructurePlacement.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    static StructurePlacement placement(String type, String fields) {
        // Every placement gets salt 7 and a type in the mod's namespace; a decoding error leaves
        // result empty, and orElseThrow then fails the test.
        return decode("{\"type\":\"expedition_core:" + type + "\",\"salt\":7," + fields + "}").result().orElseThrow();
    }

    static StructureSet set(StructurePlacement placement, Biome biome) {
        // The structure may generate only in the given biome.
        Structure structure = new Structure(HolderSet.direct(Holder.direct(biome)));
        return new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.direct(structure), 1)), placement);
    }

    /** A world whose chunks are plains where the test says, desert elsewhere. */
    static ChunkGeneratorStructureState state(IntPredicate plainsAtChunkX, StructureSet... sets) {
        BiomeSource biomes = new BiomeSource() {
            @Override
            public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
                // Noise biome coordinates count 4-block steps, so x >> 2 is the chunk x; for
                // example, biome x 12 falls in chunk 3.
                return Holder.direct(plainsAtChunkX.test(x >> 2) ? PLAINS : DESERT);
            }
        };
        // Each set goes in as a direct holder, so the state sees every set's placement and
        // structure biomes.
        return ChunkGeneratorStructureState.createForNormal(new RandomState(), SEED, biomes, Arrays.stream(sets).map(Holder::direct).toList());
    }

    /** The structure chunks found in the square of cells -4..3 on both axes. */
    static List<ChunkPos> structureChunks(StructurePlacement placement, ChunkGeneratorStructureState state, int spacing) {
        List<ChunkPos> found = new ArrayList<>();
        // With spacing 8 this scans chunks -32..31 on both axes, 64 cells in all.
        for (int x = -4 * spacing; x < 4 * spacing; x++) {
            for (int z = -4 * spacing; z < 4 * spacing; z++) {
                if (placement.isStructureChunk(state, x, z)) {
                    found.add(new ChunkPos(x, z));
                }
            }
        }
        return found;
    }

    @Test
    void biomeAnchoredDecodesAndPlacesInTheStructuresBiome() {
        BiomeAnchoredPlacement placement = assertInstanceOf(BiomeAnchoredPlacement.class, placement("biome_anchored", "\"spacing\":8,\"separation\":2"));
        // When absent, spread_type defaults to linear and biome_margin_chunks to 1.
        assertEquals(RandomSpreadType.LINEAR, placement.spreadType());
        assertEquals(1, placement.biomeMarginChunks());
        // Plains wherever chunk x is 0 or more.
        List<ChunkPos> found = structureChunks(placement, state(x -> x >= 0, set(placement, PLAINS)), 8);
        // Cells 0..3 on x are plains, each times 8 cells on z; with the ring at 1, chunk x 0 never fits.
        assertEquals(32, found.size());
        found.forEach(chunk -> assertTrue(chunk.x >= 1, chunk::toString));
        // 32 chunks in 32 distinct cells, so each cell holds exactly one.
        assertEquals(32, found.stream().map(chunk -> Math.floorDiv(chunk.x, 8) + "," + Math.floorDiv(chunk.z, 8)).distinct().count());
        for (ChunkPos chunk : found) {
            // Asking from the cell's lowest x and from z 7 into the cell gives the same chunk, so
            // the pick depends only on the cell.
            assertEquals(chunk, placement.getPotentialStructureChunk(SEED, Math.floorDiv(chunk.x, 8) * 8, Math.floorDiv(chunk.z, 8) * 8 + 7));
        }
        BiomeAnchoredPlacement again = (BiomeAnchoredPlacement) placement("biome_anchored", "\"spacing\":8,\"separation\":2");
        // A second decode yields the same chunks, so the picks follow from the seed and salt
        // alone.
        assertEquals(found, structureChunks(again, state(x -> x >= 0, set(again, PLAINS)), 8));
    }

    @Test
    void biomeAnchoredMarginRules() {
        // Only chunk column x 3 is plains: margin 0 anchors there, any ring leaves its cell empty.
        StructurePlacement bare = placement("biome_anchored", "\"spacing\":8,\"separation\":2,\"biome_margin_chunks\":0");
        // All 8 cells along z in the x cell 0..7 land on column 3, so the pick moves to wherever
        // the biome lies in its cell.
        List<ChunkPos> found = structureChunks(bare, state(x -> x == 3, set(bare, PLAINS)), 8);
        assertEquals(8, found.size());
        found.forEach(chunk -> assertEquals(3, chunk.x));
        StructurePlacement ringed = placement("biome_anchored", "\"spacing\":8,\"separation\":2");
        // With the default margin of 1, columns 2 and 4 would also have to be plains, so no cell
        // fits.
        assertEquals(List.of(), structureChunks(ringed, state(x -> x == 3, set(ringed, PLAINS)), 8));
        // The ring is checked at the margin: with 2, plains from x 0 leaves chunk 1 out.
        StructurePlacement wide = placement("biome_anchored", "\"spacing\":8,\"separation\":2,\"biome_margin_chunks\":2");
        structureChunks(wide, state(x -> x >= 0, set(wide, PLAINS)), 8).forEach(chunk -> assertTrue(chunk.x >= 2, chunk::toString));
    }

    @Test
    void decodingRules() {
        // Every field given; spread_type is written in lower case.
        BiomeAnchoredPlacement full = (BiomeAnchoredPlacement) placement("biome_anchored", "\"spacing\":12,\"separation\":4,\"spread_type\":\"triangular\",\"biome_margin_chunks\":8");
        assertEquals(List.of(12, 4, 8), List.of(full.spacing(), full.separation(), full.biomeMarginChunks()));
        assertEquals(RandomSpreadType.TRIANGULAR, full.spreadType());
        // isolation_chunks defaults to 6 when absent.
        assertEquals(6, ((IsolatedSpreadPlacement) placement("isolated_spread", "\"spacing\":8,\"separation\":2")).isolationChunks());
        // Each of these must fail to decode: separation not below spacing (8 against 8, and 6
        // against 4), biome_margin_chunks 9 where 8 decodes, isolation_chunks 33, and an unknown
        // type.
        for (String bad : List.of(
                "\"type\":\"expedition_core:biome_anchored\",\"spacing\":8,\"separation\":8",
                "\"type\":\"expedition_core:isolated_spread\",\"spacing\":4,\"separation\":6",
                "\"type\":\"expedition_core:biome_anchored\",\"spacing\":8,\"separation\":2,\"biome_margin_chunks\":9",
                "\"type\":\"expedition_core:isolated_spread\",\"spacing\":8,\"separation\":2,\"isolation_chunks\":33",
                "\"type\":\"expedition_core:unknown\",\"spacing\":8,\"separation\":2")) {
            assertTrue(decode("{\"salt\":7," + bad + "}").error().isPresent(), bad);
        }
    }

    static RandomSpreadStructurePlacement other(float frequency, int spacing) {
        // A vanilla random spread with salt 99, separation 2 and no exclusion zone; only frequency
        // and spacing vary.
        return new RandomSpreadStructurePlacement(Vec3i.ZERO, StructurePlacement.FrequencyReductionMethod.DEFAULT, frequency, 99,
            Optional.empty(), spacing, 2, RandomSpreadType.LINEAR);
    }

    /** How many of the isolated placement's cell candidates remain structure chunks beside the other set. */
    static int placed(StructurePlacement isolated, StructureSet otherSet) {
        ChunkGeneratorStructureState state = state(x -> true, set(isolated, PLAINS), otherSet);
        int placed = 0;
        for (int cell = -8; cell < 8; cell++) {
            // Cells -8..7 along x with chunk z 8, giving 16 candidates that are each asked once.
            ChunkPos candidate = ((RandomSpreadStructurePlacement) isolated).getPotentialStructureChunk(SEED, cell * 8, 8);
            placed += isolated.isStructureChunk(state, candidate.x, candidate.z) ? 1 : 0;
        }
        return placed;
    }

    @Test
    void isolatedSpreadKeepsAwayFromOtherStructuresInTheirBiome() {
        StructurePlacement isolated = placement("isolated_spread", "\"spacing\":8,\"separation\":2");
        assertInstanceOf(IsolatedSpreadPlacement.class, isolated);
        // Spacing 8 puts one of the other set's structures within 6 chunks of every chunk.
        assertEquals(0, placed(isolated, set(other(1.0F, 8), PLAINS)));
        // A desert-only set does not count against plains candidates, so all 16 stay.
        assertEquals(16, placed(isolated, set(other(1.0F, 8), DESERT)));
    }

    @Test
    void isolationRules() {
        StructurePlacement isolated = placement("isolated_spread", "\"spacing\":8,\"separation\":2");
        // Neither a frequency of 0.5 nor spacing 7 in the other plains set blocks any candidate.
        assertEquals(16, placed(isolated, set(other(0.5F, 8), PLAINS)));
        assertEquals(16, placed(isolated, set(other(1.0F, 7), PLAINS)));
        // Far apart, one structure per 64 chunks blocks only the candidates within 6 chunks of it.
        RandomSpreadStructurePlacement sparse = other(1.0F, 64);
        ChunkGeneratorStructureState state = state(x -> true, set(isolated, PLAINS), set(sparse, PLAINS));
        // The sparse set's pick in its cell at chunk 0,0.
        ChunkPos blocker = sparse.getPotentialStructureChunk(SEED, 0, 0);
        int near = 0;
        for (int cellX = -1; cellX <= 1; cellX++) {
            for (int cellZ = -1; cellZ <= 1; cellZ++) {
                // The candidates of the 3 by 3 isolated cells around the blocker.
                ChunkPos candidate = ((RandomSpreadStructurePlacement) isolated).getPotentialStructureChunk(SEED, blocker.x + cellX * 8, blocker.z + cellZ * 8);
                // Within means at most 6 chunks on each axis, the default isolation, so the kept
                // area is a square, not a circle.
                boolean within = Math.abs(candidate.x - blocker.x) <= 6 && Math.abs(candidate.z - blocker.z) <= 6;
                near += within ? 1 : 0;
                assertEquals(!within, isolated.isStructureChunk(state, candidate.x, candidate.z), candidate::toString);
            }
        }
        // Makes sure this seed gives both blocked and kept candidates, so the check above covered
        // both outcomes.
        assertTrue(near > 0 && near < 9);
    }
}
