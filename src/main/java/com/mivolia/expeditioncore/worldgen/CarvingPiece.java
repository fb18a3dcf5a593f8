/*
 * Wraps another structure piece and, before the wrapped piece builds, sets to air every block of
 * the shared bounding box inside the chunk being generated. The wrapper copies the delegate's
 * depth, box and orientation and moves both pieces together. It saves the delegate's own tag
 * inside its own, so loading rebuilds the pair through the piece-type registry.
 */
package com.mivolia.expeditioncore.worldgen;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CarvingPiece extends StructurePiece {
    public static final DeferredRegister<StructurePieceType> TYPES = DeferredRegister
        .create(BuiltInRegistries.STRUCTURE_PIECE, "expedition_core");

    public static final Supplier<StructurePieceType> TYPE = TYPES.register("carving", () -> CarvingPiece::new);

    /**
     * Does all real placement; move keeps its box equal to the wrapper's.
     */
    private final StructurePiece delegate;

    public CarvingPiece(StructurePiece delegate) {
        // Copies depth, box and orientation so the wrapper and the delegate cover the same space.
        // The box is a copy, as move shifts each piece's box in place and both pieces are moved.
        super(TYPE.get(), delegate.getGenDepth(), delegate.getBoundingBox().moved(0, 0, 0));
        this.delegate = delegate;
        this.setOrientation(delegate.getOrientation());
    }

    public CarvingPiece(StructurePieceSerializationContext pContext, CompoundTag pTag) {
        super(TYPE.get(), pTag);

        // The nested tag is the delegate's full createTag output, whose id entry names its piece
        // type in the registry.
        var root = pTag.getCompound("wrapped");
        var location = ResourceLocation.parse(root.getString("id"));

        var holder = BuiltInRegistries.STRUCTURE_PIECE.get(location);

        if (holder == null) {
            // An unregistered id stops loading rather than leaving the wrapper without a delegate.
            throw new IllegalStateException("Unknown wrapped structure piece type: " + location);
        }

        this.delegate = holder.load(pContext, root);
        // Orientation comes from the wrapper's own saved data, restored by the super constructor,
        // so both pieces agree after a reload.
        this.delegate.setOrientation(this.getOrientation());
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext pContext, CompoundTag pTag) {
        pTag.put("wrapped", this.delegate.createTag(pContext));
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        var boundingBox = this.getBoundingBox();

        // Carving is clipped to the piece box, the current chunk's 16×16 columns and the build
        // height; a box spanning x 10..40 in chunk 1 (blocks 16..31) carves x 16..31.
        if (boundingBox != null && box != null && boundingBox.intersects(box)) {
            int minX = Math.max(boundingBox.minX(), chunkPos.getMinBlockX());
            int minZ = Math.max(boundingBox.minZ(), chunkPos.getMinBlockZ());
            int maxX = Math.min(boundingBox.maxX(), chunkPos.getMinBlockX() + 15);
            int maxZ = Math.min(boundingBox.maxZ(), chunkPos.getMinBlockZ() + 15);
            int minY = Math.max(boundingBox.minY(), level.getMinBuildHeight());
            int maxY = Math.min(boundingBox.maxY(), level.getMaxBuildHeight() - 1);

            if (minX <= maxX && minY <= maxY && minZ <= maxZ) {
                BlockState air = Blocks.AIR.defaultBlockState();
                var mutable = new BlockPos.MutableBlockPos();

                for (int y = minY; y <= maxY; y++) {
                    for (int x = minX; x <= maxX; x++) {
                        for (int z = minZ; z <= maxZ; z++) {
                            mutable.set(x, y, z);

                            // The clamps don't use the passed box, so each position is checked
                            // against it before carving.
                            if (box.isInside(mutable)) {
                                // UPDATE_KNOWN_SHAPE alone sends no neighbour notifications and
                                // skips shape updates while the volume is cleared.
                                level.setBlock(mutable, air, Block.UPDATE_KNOWN_SHAPE);
                            }
                        }
                    }
                }
            }
        }

        // The delegate runs after the carve so its blocks land in the cleared space; in the other
        // order the carve would erase them.
        this.delegate.postProcess(level, structureManager, chunkGenerator, random, box, chunkPos, pos);
    }

    @Override
    public void move(int pX, int pY, int pZ) {
        // Both boxes shift by the same amount, keeping the carved volume aligned with the
        // delegate's blocks.
        super.move(pX, pY, pZ);
        this.delegate.move(pX, pY, pZ);
    }

    @Override
    public StructurePieceType getType() {
        return TYPE.get();
    }

    public StructurePiece getDelegate() {
        return this.delegate;
    }
}
