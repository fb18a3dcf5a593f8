/*
 * Registers a structure placement type that keeps the random-spread grid of cells but picks each
 * cell's structure chunk by biome. Placement checks and locate queries both turn a cell into one
 * candidate chunk. That candidate is computed once per structure state and cell, then cached. The
 * search walks the cell's offsets in a seeded order and tests the biome at each candidate and its
 * margin ring, then the inherited interactions with other structures. The biome source is read by
 * reflection from the structure state, and locate queries, which get only a seed, reuse the last
 * live state seen by a placement check; when either is unavailable the inherited random-spread
 * result is used.
 */
package com.mivolia.expeditioncore.worldgen;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mivolia.expeditioncore.ExpeditionCore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * {@code random_spread} placement whose candidate chunk in each cell must lie in one of the
 * structure's biomes.
 *
 * <p>Cell offsets are visited in a seeded permutation: a random {@code start} and a random
 * {@code step} coprime to the number of offsets, then {@code (start + iteration * step) % count}.
 * The first chunk whose biome (and surrounding ring, see {@code biome_margin_chunks}) matches and
 * that passes the interactions with other structures becomes the cell's candidate; if none does,
 * the cell gets no structure. Without a readable biome source the vanilla random-spread selection
 * is used.
 */
public class BiomeAnchoredPlacement extends RandomSpreadStructurePlacement {
    public static final DeferredRegister<StructurePlacementType<?>> TYPES = DeferredRegister
        .create(Registries.STRUCTURE_PLACEMENT, "expedition_core");

    /**
     * The inner lambda implements StructurePlacementType, whose single method returns CODEC; the
     * outer one is the supplier DeferredRegister calls when registering.
     */
    public static final Supplier<StructurePlacementType<BiomeAnchoredPlacement>> TYPE = TYPES.register(
        "biome_anchored",
        () -> () -> BiomeAnchoredPlacement.CODEC
    );
    /**
     * Used when biome_margin_chunks is absent: with 1, the anchor and its eight direct neighbours
     * form a 3×3 block of chunks that must all match.
     */
    public static final int DEFAULT_BIOME_MARGIN_CHUNKS = 1;

    /**
     * Decodes nine fields in constructor order, then rejects any spacing not above separation, so
     * every decoded placement has a cell interior of at least one chunk.
     */
    public static final MapCodec<BiomeAnchoredPlacement> CODEC = RecordCodecBuilder.<BiomeAnchoredPlacement>mapCodec(
        instance -> codec(instance)
            .apply(instance, BiomeAnchoredPlacement::new)
    ).validate(BiomeAnchoredPlacement::validate);

    /**
     * Joins the five inherited placement fields from placementCodec with the four spread and
     * margin fields into one product, so apply can call the nine-argument constructor; the order
     * here must match the constructor's parameters.
     */
    private static Products.P9<
        RecordCodecBuilder.Mu<BiomeAnchoredPlacement>,
        Vec3i,
        StructurePlacement.FrequencyReductionMethod,
        Float,
        Integer,
        Optional<StructurePlacement.ExclusionZone>,
        Integer,
        Integer,
        RandomSpreadType,
        Integer
    > codec(RecordCodecBuilder.Instance<BiomeAnchoredPlacement> instance) {
        Products.P5<
            RecordCodecBuilder.Mu<BiomeAnchoredPlacement>,
            Vec3i,
            StructurePlacement.FrequencyReductionMethod,
            Float,
            Integer,
            Optional<StructurePlacement.ExclusionZone>
        > common = placementCodec(instance);
        // The caps keep the cell search bounded: spacing 4096 with separation 0 gives 4096 × 4096
        // = 16,777,216 offsets, still within int, and the margin ring reaches at most 8 chunks
        // out.
        Products.P4<
            RecordCodecBuilder.Mu<BiomeAnchoredPlacement>,
            Integer,
            Integer,
            RandomSpreadType,
            Integer
        > anchored = instance.group(
            Codec.intRange(0, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::spacing),
            Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::separation),
            RandomSpreadType.CODEC.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(RandomSpreadStructurePlacement::spreadType),
            Codec.intRange(0, 8).optionalFieldOf("biome_margin_chunks", DEFAULT_BIOME_MARGIN_CHUNKS)
                .forGetter(BiomeAnchoredPlacement::biomeMarginChunks)
        );
        return new Products.P9<>(
            common.t1(),
            common.t2(),
            common.t3(),
            common.t4(),
            common.t5(),
            anchored.t1(),
            anchored.t2(),
            anchored.t3(),
            anchored.t4()
        );
    }

    /**
     * Distance in chunks from the anchor to each of the eight ring samples; 0 turns the ring off.
     */
    private final int biomeMarginChunks;

    public BiomeAnchoredPlacement(
        Vec3i locateOffset,
        StructurePlacement.FrequencyReductionMethod frequencyReductionMethod,
        float frequency,
        int salt,
        Optional<StructurePlacement.ExclusionZone> exclusionZone,
        int spacing,
        int separation,
        RandomSpreadType spreadType,
        int biomeMarginChunks
    ) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone, spacing, separation, spreadType);
        this.biomeMarginChunks = biomeMarginChunks;
    }

    /**
     * Equal values are rejected too, because spacing minus separation is the side of the candidate
     * square and must be at least 1.
     */
    private static DataResult<BiomeAnchoredPlacement> validate(BiomeAnchoredPlacement placement) {
        return placement.spacing() <= placement.separation()
            ? DataResult.error(() -> "Spacing has to be larger than separation")
            : DataResult.success(placement);
    }

    public int biomeMarginChunks() {
        return this.biomeMarginChunks;
    }

    /**
     * Chunk (x, z) passes only if it is exactly its cell's candidate, so each cell yields at most
     * one chunk.
     */
    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState structureState, int x, int z) {
        // Remember the live state that uses this placement, so the seed-only
        // getPotentialStructureChunk path below can recover it.
        if (placementInState(structureState)) {
            // Recorded only when this state lists the placement, so states that don't use it never
            // replace the shared reference.
            LAST_KNOWN_STATE = new WeakReference<>(structureState);
        }

        BiomeSource biomeSource = biomeSourceOf(structureState);
        if (biomeSource == null) {
            warnNoBiomeSourceOnce();
            // No readable biome source: fall back to the unmodified vanilla random-spread cell.
            return super.isPlacementChunk(structureState, x, z);
        }

        int spacing = this.spacing();
        // floorDiv keeps negative chunks in the right cell: with spacing 10, chunk -1 is in cell
        // -1, where plain division would give 0.
        int cellX = Math.floorDiv(x, spacing);
        int cellZ = Math.floorDiv(z, spacing);
        ChunkPos anchored = candidateChunk(structureState, cellX, cellZ);
        return anchored != null && anchored.x == x && anchored.z == z;
    }

    @Override
    public ChunkPos getPotentialStructureChunk(long seed, int regionX, int regionZ) {
        // No state is passed here, so resolve it from the most recently captured live state;
        // otherwise use the vanilla candidate.
        ChunkGeneratorStructureState state = LAST_KNOWN_STATE.get();
        // The shared reference may hold a state with another seed, or one without this placement,
        // so all three are checked; a cell with no biome candidate also falls through to the
        // inherited chunk.
        if (state != null && state.getLevelSeed() == seed && placementInState(state) && biomeSourceOf(state) != null) {
            ChunkPos anchored = candidateChunk(state, Math.floorDiv(regionX, this.spacing()), Math.floorDiv(regionZ, this.spacing()));
            if (anchored != null) {
                return anchored;
            }
        }
        return super.getPotentialStructureChunk(seed, regionX, regionZ);
    }

    @Override
    public StructurePlacementType<?> type() {
        return TYPE.get();
    }

    // ---- candidate selection -------------------------------------------------------------------

    // Cached candidates per structure state, keyed weakly so an entry goes away with its state.
    private final Map<ChunkGeneratorStructureState, ConcurrentHashMap<Long, Long>> candidateCache = new WeakHashMap<>();
    // Most recently used live state, for the seed-only getPotentialStructureChunk path.
    private static volatile WeakReference<ChunkGeneratorStructureState> LAST_KNOWN_STATE = new WeakReference<>(null);

    /**
     * Shared by every instance, so the missing-biome-source warning is logged at most once per
     * class load.
     */
    private static final AtomicBoolean WARNED_NO_BIOME_SOURCE = new AtomicBoolean(false);

    // ChunkGeneratorStructureState's biome source, located by field type rather than by name.
    private static final Field BIOME_SOURCE = findBiomeSourceField();

    /**
     * Takes the first declared field whose type is exactly BiomeSource and stops there even if
     * making it accessible fails, leaving null; a null field makes biomeSourceOf return null and
     * its callers fall back.
     */
    private static Field findBiomeSourceField() {
        Field found = null;
        for (Field field : ChunkGeneratorStructureState.class.getDeclaredFields()) {
            if (field.getType() == BiomeSource.class) {
                try {
                    field.setAccessible(true);
                    found = field;
                } catch (RuntimeException e) {
                    ExpeditionCore.LOGGER.warn("Unable to access ChunkGeneratorStructureState biome source field", e);
                }
                break;
            }
        }
        if (found == null) {
            ExpeditionCore.LOGGER.warn(
                "No BiomeSource field found on ChunkGeneratorStructureState; biome_anchored placement falls back to vanilla random-spread candidate selection"
            );
        }
        return found;
    }

    /**
     * Packs the cell into a long key and caches the result, or NO_CANDIDATE for an empty cell.
     * Repeated placement checks across the cell's chunks then compute it only once per state.
     */
    private ChunkPos candidateChunk(ChunkGeneratorStructureState state, int cellX, int cellZ) {
        ConcurrentHashMap<Long, Long> perCell;
        // WeakHashMap is not thread-safe, so the per-state lookup is locked; the per-cell maps are
        // concurrent and used outside the lock.
        synchronized (this.candidateCache) {
            perCell = this.candidateCache.computeIfAbsent(state, ignored -> new ConcurrentHashMap<>());
        }
        // Bounds memory: past 65,536 cells the whole per-state map is dropped and entries are
        // rebuilt on demand.
        if (perCell.size() > MAX_CACHE_ENTRIES) {
            perCell.clear();
        }
        long key = pack(cellX, cellZ);
        Long cached = perCell.get(key);
        if (cached != null) {
            // The Long is unboxed for ==, so the sentinel is compared by value.
            return cached == NO_CANDIDATE ? null : unpack(cached);
        }
        ChunkPos computed = computeCandidate(state, cellX, cellZ);
        // putIfAbsent keeps whichever value was stored first when two threads computed the same
        // cell.
        perCell.putIfAbsent(key, computed == null ? NO_CANDIDATE : pack(computed.x, computed.z));
        return computed;
    }

    /**
     * Offsets form a range × range square starting separation / 2 chunks in from the cell origin.
     * They are visited in the seeded permutation, and the first offset that passes the biome test
     * and the inherited interaction check is returned, or null.
     */
    private ChunkPos computeCandidate(ChunkGeneratorStructureState state, int cellX, int cellZ) {
        List<HolderSet<Biome>> structureBiomes = structureBiomesOf(state);
        if (structureBiomes.isEmpty()) {
            return null; // placement not referenced by any structure set in this state
        }
        BiomeSource biomeSource = biomeSourceOf(state);
        if (biomeSource == null) {
            return null; // no readable biome source: give up, never pick unbiomed
        }

        int spacing = this.spacing();
        int separation = this.separation();
        int range = spacing - separation;
        if (range <= 0) {
            return null; // no usable cell interior
        }

        // Candidates start separation / 2 chunks into the cell.
        int minCellOffset = separation / 2;
        // Example: spacing 10, separation 4, cell (2, -1) gives range 6, count 36 and
        // minCellOffset 2, so candidates cover chunks 22..27 in x and -8..-3 in z.
        int cellOriginX = cellX * spacing;
        int cellOriginZ = cellZ * spacing;

        int count = range * range;
        // The zero seed is replaced at once by setLargeFeatureWithSalt from the level seed, cell
        // and salt, so a cell's search order is fixed for a world.
        WorldgenRandom offsetRandom = new WorldgenRandom(new LegacyRandomSource(0L));
        offsetRandom.setLargeFeatureWithSalt(state.getLevelSeed(), cellX, cellZ, this.salt());
        int startOffset = offsetRandom.nextInt(count);
        // start and step are drawn in this order from the one random; swapping the calls changes
        // every cell's search order.
        int offsetStep = coprimeStep(offsetRandom, count);

        // The sampler and quart Y are the same for every candidate; hoist them.
        Climate.Sampler sampler = state.randomState().sampler();
        // Biomes are sampled at block Y 64, quart 16, for every candidate and ring point.
        int quartY = QuartPos.fromBlock(64);

        for (int iteration = 0; iteration < count; ++iteration) {
            // Since step is coprime to count, iterations 0..count-1 hit each index once; with
            // count 36, start 5 and step 7 the order is 5, 12, 19, 26, 33, then (5 + 35) % 36 = 4.
            // The long product avoids int overflow, as count × step can reach about 2^48.
            int index = (int) ((startOffset + (long) iteration * offsetStep) % count);
            // Row-major split: index 19 with range 6 gives offset x 1, z 3.
            int chunkOffsetX = index % range;
            int chunkOffsetZ = index / range;
            int candidateX = cellOriginX + minCellOffset + chunkOffsetX;
            int candidateZ = cellOriginZ + minCellOffset + chunkOffsetZ;
            if (!isValidChunk(biomeSource, sampler, structureBiomes, candidateX, candidateZ, quartY)) {
                continue;
            }
            // A chunk failing the inherited interaction check doesn't end the search; the next
            // offset in the permutation is tried.
            if (super.applyInteractionsWithOtherStructures(state, candidateX, candidateZ)) {
                return new ChunkPos(candidateX, candidateZ);
            }
        }
        return null; // no qualifying biome anchor in this cell: emit nothing rather than mis-anchor
    }

    private boolean isValidChunk(
        BiomeSource biomeSource,
        Climate.Sampler sampler,
        List<HolderSet<Biome>> structureBiomes,
        int chunkX,
        int chunkZ,
        int quartY
    ) {
        // The anchor chunk and the eight chunks around it, biomeMarginChunks away, must all be in
        // one of the structure's biomes.
        if (!isBiomeValidAt(biomeSource, sampler, structureBiomes, chunkX, chunkZ, quartY)) {
            return false;
        }
        int margin = this.biomeMarginChunks;
        if (margin <= 0) {
            return true;
        }
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                // With margin 2 and anchor (10, 10), samples include (8, 8), (10, 12) and (12, 8);
                // chunks between the anchor and the ring are not sampled.
                if (!isBiomeValidAt(biomeSource, sampler, structureBiomes, chunkX + dx * margin, chunkZ + dz * margin, quartY)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A chunk matches if its centre biome is in any structure's set, so structures sharing this
     * placement allow the union of their biomes. Example: chunk 3 has centre block 56, quart 14.
     */
    private static boolean isBiomeValidAt(
        BiomeSource biomeSource,
        Climate.Sampler sampler,
        List<HolderSet<Biome>> structureBiomes,
        int chunkX,
        int chunkZ,
        int quartY
    ) {
        // Sample the biome at the chunk centre.
        Holder<Biome> biome = biomeSource.getNoiseBiome(QuartPos.fromBlock((chunkX << 4) + 8), quartY, QuartPos.fromBlock((chunkZ << 4) + 8), sampler);
        for (HolderSet<Biome> biomes : structureBiomes) {
            if (biomes.contains(biome)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws steps in 1..count-1 until one is coprime to count. After 64 misses it returns 1, which
     * is coprime to any count and walks the cell in order from start; a count of 1 also gets step
     * 1.
     */
    private static int coprimeStep(RandomSource random, int count) {
        if (count <= 1) {
            return 1;
        }
        for (int attempt = 0; attempt < 64; ++attempt) {
            int step = random.nextInt(count - 1) + 1;
            if (gcd(step, count) == 1) {
                return step;
            }
        }
        return 1;
    }

    /**
     * Euclid's remainder loop; gcd(6, 36) goes (36, 6) then (6, 0) and returns 6.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int next = a % b;
            a = b;
            b = next;
        }
        return a;
    }

    private static final int MAX_CACHE_ENTRIES = 65_536;
    /**
     * Stored for cells whose search found nothing, so empty cells are cached instead of searched
     * again.
     */
    private static final long NO_CANDIDATE = Long.MIN_VALUE;

    private static long pack(int x, int z) {
        // x fills the high 32 bits and z is masked so its sign bits don't overwrite x: pack(1, -1)
        // = 0x00000001FFFFFFFF, and unpack's arithmetic shift and int cast give back 1 and -1.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private static ChunkPos unpack(long value) {
        return new ChunkPos((int) (value >> 32), (int) value);
    }

    /**
     * Compared by identity, so only a state holding this exact placement instance counts.
     */
    private boolean placementInState(ChunkGeneratorStructureState state) {
        for (Holder<StructureSet> holder : state.possibleStructureSets()) {
            if (holder.value().placement() == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives one biome set per structure in every set using this placement; the list is empty when
     * none does, and computeCandidate then returns null.
     */
    private List<HolderSet<Biome>> structureBiomesOf(ChunkGeneratorStructureState state) {
        List<HolderSet<Biome>> result = new ArrayList<>();
        for (Holder<StructureSet> holder : state.possibleStructureSets()) {
            StructureSet set = holder.value();
            if (set.placement() != this) {
                continue;
            }
            for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                result.add(entry.structure().value().biomes());
            }
        }
        return result;
    }

    private static void warnNoBiomeSourceOnce() {
        if (WARNED_NO_BIOME_SOURCE.compareAndSet(false, true)) {
            ExpeditionCore.LOGGER.warn(
                "Unable to read ChunkGeneratorStructureState biome source; biome_anchored placement falls back to vanilla random-spread candidate selection"
            );
        }
    }

    /**
     * Null when the field wasn't found or can't be read; a read failure also triggers the one-time
     * warning.
     */
    private static BiomeSource biomeSourceOf(ChunkGeneratorStructureState structureState) {
        if (BIOME_SOURCE == null) {
            return null;
        }
        try {
            return (BiomeSource) BIOME_SOURCE.get(structureState);
        } catch (ReflectiveOperationException | RuntimeException e) {
            warnNoBiomeSourceOnce();
            return null;
        }
    }
}
