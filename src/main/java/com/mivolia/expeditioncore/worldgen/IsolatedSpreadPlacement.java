/*
 * Adds an isolation rule to random-spread structure placement: a chunk that passes the normal
 * spread and exclusion checks is rejected when another random-spread structure set could place a
 * structure within isolationChunks chunks of it. Only other sets with frequency of at least 1.0
 * and spacing of at least 8 are considered. The codec adds an optional isolation radius to the
 * inherited fields. At class load, reflection looks up the generator state's biome source and the
 * placement frequency getter. With a biome source, a nearby candidate counts only if its centre
 * biome suits one of that set's structures; without one, the plain range scan is used.
 */
package com.mivolia.expeditioncore.worldgen;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mivolia.expeditioncore.ExpeditionCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class IsolatedSpreadPlacement extends RandomSpreadStructurePlacement {
    /**
     * type() resolves TYPE through this register, so it only works once TYPES has registered its
     * entries.
     */
    public static final DeferredRegister<StructurePlacementType<?>> TYPES = DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, "expedition_core");
    /**
     * The inner lambda is the StructurePlacementType itself and reads CODEC only when called,
     * which avoids touching CODEC before its initializer (declared below) has run.
     */
    public static final Supplier<StructurePlacementType<IsolatedSpreadPlacement>> TYPE = TYPES.register("isolated_spread", () -> () -> IsolatedSpreadPlacement.CODEC);
    /**
     * Decodes the nine fields through codec(instance), then validate rejects any result whose
     * spacing is not larger than its separation.
     */
    public static final MapCodec<IsolatedSpreadPlacement> CODEC = RecordCodecBuilder.<IsolatedSpreadPlacement>mapCodec(instance -> codec(instance).apply(instance, IsolatedSpreadPlacement::new)).validate(IsolatedSpreadPlacement::validate);

    private final int isolationChunks;

    /**
     * Joins the five shared placement fields with four extra ones into one nine-field product, so
     * apply can call the nine-argument constructor; the field order here must match the
     * constructor's parameter order. spacing and separation range over 0..4096, spread_type
     * defaults to LINEAR, and isolation_chunks ranges over 0..32 with a default of 6.
     */
    private static Products.P9<RecordCodecBuilder.Mu<IsolatedSpreadPlacement>, Vec3i, FrequencyReductionMethod, Float, Integer, Optional<ExclusionZone>, Integer, Integer, RandomSpreadType, Integer> codec(RecordCodecBuilder.Instance<IsolatedSpreadPlacement> instance) {
        Products.P5<RecordCodecBuilder.Mu<IsolatedSpreadPlacement>, Vec3i, FrequencyReductionMethod, Float, Integer, Optional<ExclusionZone>> placement = placementCodec(instance);
        Products.P4<RecordCodecBuilder.Mu<IsolatedSpreadPlacement>, Integer, Integer, RandomSpreadType, Integer> extra = instance.group(Codec.intRange(0, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing), Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation), RandomSpreadType.CODEC.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(RandomSpreadStructurePlacement::spreadType), Codec.intRange(0, 32).optionalFieldOf("isolation_chunks", 6).forGetter(IsolatedSpreadPlacement::isolationChunks));
        return new Products.P9<>(placement.t1(), placement.t2(), placement.t3(), placement.t4(), placement.t5(), extra.t1(), extra.t2(), extra.t3(), extra.t4());
    }

    public IsolatedSpreadPlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType, int isolationChunks) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, spacing, separation, spreadType);
        this.isolationChunks = isolationChunks;
    }

    private static DataResult<IsolatedSpreadPlacement> validate(IsolatedSpreadPlacement placement) {
        // For example, spacing 10 with separation 10 fails, while 10 with 9 passes.
        return placement.spacing() <= placement.separation() ? DataResult.error(() -> "Spacing has to be larger than separation") : DataResult.success(placement);
    }

    public int isolationChunks() {
        return this.isolationChunks;
    }

    @Override
    public boolean applyInteractionsWithOtherStructures(ChunkGeneratorStructureState structureState, int x, int z) {
        // The inherited checks run first, so the isolation scan only runs for chunks that survive
        // them.
        if (!super.applyInteractionsWithOtherStructures(structureState, x, z)) {
            return false;
        }
        if (ISOLATION_QUERY.get()) {
            // An isolation check is already running on this thread; don't recurse into another one
            return true;
        }

        // Set before scanning and cleared in finally, so an exception cannot leave the flag set
        // and silently turn off isolation for later checks on this thread.
        ISOLATION_QUERY.set(Boolean.TRUE);
        try {
            // A null result selects the plain range scan for every set below.
            BiomeSource biomeSource = biomeSourceOf(structureState);

            for (Holder<StructureSet> set : structureState.possibleStructureSets()) {
                // Compared by identity: only this exact placement object is skipped.
                if (set.value().placement() == this) {
                    continue; // skip our own set
                }

                StructurePlacement placement = set.value().placement();
                if (!(placement instanceof RandomSpreadStructurePlacement other)) {
                    continue;
                }

                // only placements with full frequency and a spacing of at least 8 chunks can block us
                if (frequencyOf(other) < 1.0F || other.spacing() < 8) {
                    continue;
                }

                // The range is a square: with isolationChunks 6, chunks from x-6 to x+6 and z-6 to
                // z+6, 13 by 13, are scanned.
                boolean blocked = biomeSource == null
                        ? structureState.hasStructureChunkInRange(set, x, z, isolationChunks)
                        : hasRealStructureChunkInRange(structureState, biomeSource, set, other, x, z, isolationChunks);

                if (blocked) {
                    return false;
                }
            }

            return true;
        } finally {
            ISOLATION_QUERY.set(Boolean.FALSE);
        }
    }

    // Same scan as ChunkGeneratorStructureState#hasStructureChunkInRange, but a candidate chunk only
    // counts if the biome at its centre matches the biome filter of one of the set's structures.
    private static boolean hasRealStructureChunkInRange(ChunkGeneratorStructureState structureState, BiomeSource biomeSource, Holder<StructureSet> set, RandomSpreadStructurePlacement other, int x, int z, int range) {
        // Collects each structure's biome filter once, before the chunk loops; a set with no
        // structures never blocks.
        List<StructureSet.StructureSelectionEntry> entries = set.value().structures();
        List<HolderSet<Biome>> structureBiomes = new ArrayList<>(entries.size());
        for (StructureSet.StructureSelectionEntry entry : entries) {
            structureBiomes.add(entry.structure().value().biomes());
        }

        Climate.Sampler sampler = structureState.randomState().sampler();
        // Every biome sample is taken at block height 64, which is quart 16.
        int quartY = QuartPos.fromBlock(64);

        for (int cx = x - range; cx <= x + range; cx++) {
            // Chunk centre on X: for cx = 3, blockX is 56 and quartX is 14.
            int blockX = (cx << 4) + 8;
            int quartX = QuartPos.fromBlock(blockX);

            for (int cz = z - range; cz <= z + range; cz++) {
                // The cheaper spread test runs first, so the biome is sampled only for chunks that
                // really are candidates.
                if (!other.isStructureChunk(structureState, cx, cz)) {
                    continue;
                }

                int blockZ = (cz << 4) + 8;
                int quartZ = QuartPos.fromBlock(blockZ);
                Holder<Biome> biome = biomeSource.getNoiseBiome(quartX, quartY, quartZ, sampler);

                // One matching structure is enough to block the chunk.
                for (HolderSet<Biome> biomes : structureBiomes) {
                    if (biomes.contains(biome)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns null when the field was not found or cannot be read; each failed read logs a
     * warning.
     */
    private static BiomeSource biomeSourceOf(ChunkGeneratorStructureState structureState) {
        if (BIOME_SOURCE == null) {
            return null;
        }

        try {
            return (BiomeSource) BIOME_SOURCE.get(structureState);
        } catch (ReflectiveOperationException | RuntimeException e) {
            ExpeditionCore.LOGGER.warn("Unable to read ChunkGeneratorStructureState biome source", e);
            return null;
        }
    }

    @Override
    public StructurePlacementType<?> type() {
        return TYPE.get();
    }

    /**
     * Kept per thread, so checks running at the same time on different threads do not see each
     * other's flag.
     */
    private static final ThreadLocal<Boolean> ISOLATION_QUERY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    // Reached reflectively; null when the lookup failed.
    private static final Field BIOME_SOURCE;
    private static final Method FREQUENCY;

    static {
        // Use the first BiomeSource-typed field declared on ChunkGeneratorStructureState.
        Field biomeSource = null;
        // Matches only a field whose declared type is exactly BiomeSource, not a subclass, and
        // stops at the first one.
        for (Field field : ChunkGeneratorStructureState.class.getDeclaredFields()) {
            if (field.getType() != BiomeSource.class) {
                continue;
            }

            try {
                // If this throws, the warning is logged, biomeSource stays null, and the break
                // still ends the search.
                field.setAccessible(true);
                biomeSource = field;
            } catch (RuntimeException e) {
                ExpeditionCore.LOGGER.warn("Unable to access ChunkGeneratorStructureState biome source field", e);
            }

            break;
        }

        if (biomeSource == null) {
            ExpeditionCore.LOGGER.warn("No BiomeSource field found on ChunkGeneratorStructureState; isolation checks will count every candidate chunk");
        }

        BIOME_SOURCE = biomeSource;

        Method frequency = null;
        try {
            // If the method is missing or cannot be made accessible, FREQUENCY stays null and
            // frequencyOf reports 1.0.
            frequency = StructurePlacement.class.getDeclaredMethod("frequency");
            frequency.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            ExpeditionCore.LOGGER.warn("Unable to access StructurePlacement#frequency(); assuming frequency 1.0 for isolation checks", e);
        }

        FREQUENCY = frequency;
    }

    /**
     * Falling back to 1.0 keeps other sets eligible to block rather than skipping them.
     */
    private static float frequencyOf(StructurePlacement placement) {
        if (FREQUENCY == null) {
            return 1.0F;
        }

        try {
            // The reflective call returns a boxed Float, which is unboxed for the return.
            return (Float) FREQUENCY.invoke(placement);
        } catch (ReflectiveOperationException | RuntimeException e) {
            ExpeditionCore.LOGGER.warn("Unable to read structure placement frequency", e);
            return 1.0F;
        }
    }
}
