// Stand-in for Minecraft, written for this project: where a structure set may place its structures.
package net.minecraft.world.level.levelgen.structure.placement;

import com.google.gson.JsonElement;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class StructurePlacement {
    /** Reads "type" and decodes the rest with the codec of that registered placement type. */
    public static final Codec<StructurePlacement> CODEC = json -> {
        JsonElement type = json.isJsonObject() ? json.getAsJsonObject().get("type") : null;
        StructurePlacementType<?> placementType = type == null ? null : BuiltInRegistries.STRUCTURE_PLACEMENT.get(ResourceLocation.parse(type.getAsString()));
        if (placementType == null) {
            return DataResult.error(() -> "Unknown structure placement type: " + type);
        }
        return placementType.codec().decode(json.getAsJsonObject()).map(placement -> placement);
    };

    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    /**
     * This stub drops locateOffset and frequencyReductionMethod, while Minecraft keeps both and
     * lets the reduction method decide the frequency roll.
     */
    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency,
            int salt, Optional<ExclusionZone> exclusionZone) {
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    /** Decodes salt and frequency (default 1); the locate offset, reduction method and exclusion zone take their defaults. */
    protected static <S extends StructurePlacement> Products.P5<RecordCodecBuilder.Mu<S>, Vec3i, FrequencyReductionMethod, Float, Integer, Optional<ExclusionZone>> placementCodec(
            RecordCodecBuilder.Instance<S> instance) {
        // Minecraft reads locate_offset, frequency_reduction_method and exclusion_zone from the
        // JSON when they are present, while this stub ignores those fields.
        return instance.group(
            MapCodec.unit(Vec3i.ZERO).forGetter(placement -> Vec3i.ZERO),
            MapCodec.unit(FrequencyReductionMethod.DEFAULT).forGetter(placement -> FrequencyReductionMethod.DEFAULT),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).forGetter(StructurePlacement::frequency),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(StructurePlacement::salt),
            MapCodec.unit(Optional.<ExclusionZone>empty()).forGetter(placement -> ((StructurePlacement) placement).exclusionZone));
    }

    protected float frequency() {
        return frequency;
    }

    protected int salt() {
        return salt;
    }

    /** The placement's chunk, then the frequency roll, then the other structures' say. */
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int x, int z) {
        if (!isPlacementChunk(state, x, z)) {
            return false;
        }
        if (frequency < 1.0F) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureWithSalt(state.getLevelSeed(), x, z, salt);
            if (random.nextFloat() >= frequency) {
                return false;
            }
        }
        return applyInteractionsWithOtherStructures(state, x, z);
    }

    public boolean applyInteractionsWithOtherStructures(ChunkGeneratorStructureState state, int x, int z) {
        return exclusionZone.isEmpty() || !state.hasStructureChunkInRange(exclusionZone.get().otherSet(), x, z, exclusionZone.get().chunkCount());
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z);

    public abstract StructurePlacementType<?> type();

    public enum FrequencyReductionMethod { DEFAULT }

    /** No structure where the other set has one within chunkCount chunks. */
    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {}
}
