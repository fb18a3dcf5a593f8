// Stand-in for Minecraft, written for this project: one generated copy of a structure, placed from a chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /** The smallest box holding every piece. */
    public BoundingBox getBoundingBox() {
        // Unlike Minecraft, this stub works the box out again on every call and adds no widening
        // for the structure's terrain adaptation.
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.getBoundingBox();
            box = new BoundingBox(Math.min(box.minX(), b.minX()), Math.min(box.minY(), b.minY()), Math.min(box.minZ(), b.minZ()),
                Math.max(box.maxX(), b.maxX()), Math.max(box.maxY(), b.maxY()), Math.max(box.maxZ(), b.maxZ()));
        }
        return box;
    }
}
