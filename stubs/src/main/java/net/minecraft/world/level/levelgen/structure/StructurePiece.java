// Stand-in for Minecraft, written for this project: one part of a structure, which saves to a tag and places its blocks.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    private final StructurePieceType type;
    private final int genDepth;
    private final BoundingBox boundingBox;
    private Direction orientation;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = boundingBox;
    }

    /** Reads back what createTag wrote. */
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        int[] box = tag.getIntArray("BB");
        this.type = type;
        this.genDepth = tag.getInt("GD");
        this.boundingBox = new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]);
        int orientation = tag.getInt("O");
        this.orientation = orientation < 0 ? null : Direction.values()[orientation];
    }

    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(getType()).toString());
        BoundingBox b = boundingBox;
        tag.putIntArray("BB", new int[] {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()});
        // This stub saves and loads the orientation by enum ordinal, while Minecraft uses the
        // horizontal data value (south 0, west 1, north 2, east 3), so the two read the same
        // number as different directions.
        tag.putInt("O", orientation == null ? -1 : orientation.ordinal());
        tag.putInt("GD", genDepth);
        addAdditionalSaveData(context, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos);

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public int getGenDepth() {
        return genDepth;
    }

    public Direction getOrientation() {
        return orientation;
    }

    /**
     * This stub only stores the direction, while Minecraft's setter also picks the piece's mirror
     * and rotation from it.
     */
    public void setOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    public void move(int x, int y, int z) {
        boundingBox.move(x, y, z);
    }

    public StructurePieceType getType() {
        return type;
    }
}
