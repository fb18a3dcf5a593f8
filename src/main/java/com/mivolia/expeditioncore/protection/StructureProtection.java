package com.mivolia.expeditioncore.protection;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Registry and query facade for protected structures.
 *
 * <p>A protected structure is registered once and is then locked wherever it
 * has been generated in any level. Breaking or placing blocks inside a locked
 * structure is cancelled by {@link StructureProtectionEvents} until that
 * specific instance is unlocked via {@link #unlock}.
 *
 * <p>Unlock state is persisted per level through {@link StructureProtectionData}
 * and keyed by structure type plus placement chunk, so each generated copy of a
 * structure unlocks independently.
 */
public final class StructureProtection {

    /**
     * Maps each protected structure type to its margin. Keys are unique, so protecting a type
     * again replaces its margin.
     */
    private static final Map<ResourceKey<Structure>, Integer> PROTECTED = new ConcurrentHashMap<>();
    /**
     * Name of the saved-data entry in each level's data storage; renaming it leaves previously
     * saved unlocks unread.
     */
    private static final String DATA_NAME = "expedition_core_protection";

    private StructureProtection() {}

    /**
     * Registers a structure type for protection. The structure stays locked
     * wherever it is placed until unlocked.
     *
     * @param structure the structure to protect
     * @param margin extra blocks added on every side of each piece's bounding
     *        box when matching a position; negative values are treated as 0.
     *        Pass 0 to match exactly.
     */
    public static void protect(ResourceKey<Structure> structure, int margin) {
        // A negative margin is clamped because inflating a box by a negative amount would shrink
        // it.
        PROTECTED.put(Objects.requireNonNull(structure, "structure must not be null"), Math.max(0, margin));
    }

    public static boolean isLocked(ServerLevel level, BlockPos pos) {
        return locateLocked(level, pos).isPresent();
    }

    /**
     * Finds the locked protected structure containing the position, if any.
     */
    public static Optional<StructureStart> findLockedStart(ServerLevel level, BlockPos pos) {
        return locateLocked(level, pos).map(Located::start);
    }

    /**
     * Looks up the given registered protected structure containing the position
     * (locked or already unlocked) and unlocks that specific instance.
     *
     * <p>Returns {@code false} both if the structure is not registered or does not
     * cover the position, and if the instance there is already unlocked.
     */
    public static boolean unlockAt(ServerLevel level, BlockPos pos, ResourceKey<Structure> structure) {
        Optional<Located> located = locateRegistered(level, pos, structure);
        if (located.isEmpty()) {
            return false;
        }
        Located found = located.get();
        return unlock(level, found.key(), found.start());
    }

    /**
     * Unlocks a specific structure instance permanently.
     *
     * @return {@code true} if this call actually performed the unlock,
     *         {@code false} if the instance was already unlocked
     */
    public static boolean unlock(ServerLevel level, ResourceKey<Structure> structure, StructureStart start) {
        StructureProtectionData data = data(level);
        String id = instanceId(structure, start);
        // Checking first lets the return value report whether this call performed the unlock.
        if (data.isUnlocked(id)) {
            return false;
        }
        data.unlock(id);
        return true;
    }

    public static boolean isUnlocked(ServerLevel level, ResourceKey<Structure> structure, StructureStart start) {
        return data(level).isUnlocked(instanceId(structure, start));
    }

    /**
     * @return whether no structure types have been registered for protection
     */
    static boolean isEmpty() {
        // Cheap early-out so event handlers skip all structure lookups when nothing is registered.
        return PROTECTED.isEmpty();
    }

    /**
     * @return the registered structure containing the position,
     *         regardless of whether it is currently locked
     */
    static Optional<Located> locateRegistered(ServerLevel level, BlockPos pos) {
        // Returning here also avoids the registry lookup when nothing is registered.
        if (PROTECTED.isEmpty()) {
            return Optional.empty();
        }
        Registry<Structure> registry = structureRegistry(level);
        // Map iteration order is unspecified, so where two registered types cover the same
        // position, which one is returned is not fixed.
        for (Map.Entry<ResourceKey<Structure>, Integer> entry : PROTECTED.entrySet()) {
            Located located = locateIn(level, registry, pos, entry.getKey(), entry.getValue());
            if (located != null) {
                return Optional.of(located);
            }
        }
        return Optional.empty();
    }

    static Optional<Located> locateLocked(ServerLevel level, BlockPos pos) {
        // Returning before data(level) avoids creating the saved data for levels where nothing is
        // registered.
        if (PROTECTED.isEmpty()) {
            return Optional.empty();
        }
        Registry<Structure> registry = structureRegistry(level);
        StructureProtectionData data = data(level);
        for (Map.Entry<ResourceKey<Structure>, Integer> entry : PROTECTED.entrySet()) {
            Located located = locateIn(level, registry, pos, entry.getKey(), entry.getValue());
            // An unlocked instance does not end the search, so an overlapping locked structure of
            // another registered type still wins.
            if (located != null && !data.isUnlocked(instanceId(located.key(), located.start()))) {
                return Optional.of(located);
            }
        }
        return Optional.empty();
    }

    /**
     * @return the specific registered structure covering the position (locked or not)
     */
    private static Optional<Located> locateRegistered(ServerLevel level, BlockPos pos, ResourceKey<Structure> structure) {
        Integer margin = PROTECTED.get(structure);
        if (margin == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(locateIn(level, structureRegistry(level), pos, structure, margin));
    }

    private static Located locateIn(
            ServerLevel level,
            Registry<Structure> registry,
            BlockPos pos,
            ResourceKey<Structure> key,
            int margin
    ) {
        Structure structure = registry.get(key);
        // A registered key absent from this level's registry counts as no match rather than an
        // error.
        if (structure == null) {
            return null;
        }
        // The margin can reach past a structure's overall box and into the next chunks, so the
        // starts referenced by every chunk within the margin of the position are tested.
        for (int chunkX = (pos.getX() - margin) >> 4; chunkX <= (pos.getX() + margin) >> 4; chunkX++) {
            for (int chunkZ = (pos.getZ() - margin) >> 4; chunkZ <= (pos.getZ() + margin) >> 4; chunkZ++) {
                for (StructureStart start : level.structureManager()
                        .startsForStructure(new ChunkPos(chunkX, chunkZ), candidate -> candidate == structure)) {
                    if (start == null || !start.isValid()) {
                        continue;
                    }
                    // Each piece is tested on its own box grown by the margin. Example: margin 2
                    // turns a piece spanning x 10..20 into x 8..22, and likewise on y and z.
                    for (StructurePiece piece : start.getPieces()) {
                        if (piece.getBoundingBox().inflatedBy(margin).isInside(pos)) {
                            return new Located(key, start);
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Registry<Structure> structureRegistry(ServerLevel level) {
        return level.registryAccess().registryOrThrow(Registries.STRUCTURE);
    }

    private static StructureProtectionData data(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(StructureProtectionData.factory(), DATA_NAME);
    }

    private static String instanceId(ResourceKey<Structure> key, StructureStart start) {
        // The ID depends only on type and placement chunk, so it stays stable across reloads.
        // Example: "mymod:tower" in chunk (3, 1) gives "mymod:tower@4294967299", from z shifted 32
        // bits plus x. Changing this format orphans saved unlocks.
        return key.location() + "@" + start.getChunkPos().toLong();
    }

    /**
     * Pairs the registered type key with the start found at the queried position.
     */
    record Located(ResourceKey<Structure> key, StructureStart start) {}
}
