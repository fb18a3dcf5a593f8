/*
 * Tests CarvingPiece, which wraps another piece. While one chunk generates, it turns the wrapped
 * box to air inside that chunk's box and then lets the wrapped piece place its own blocks. It
 * saves the wrapped piece in a nested tag, loads it back through the piece registry and moves it
 * together with itself. The mod is started first so the carving type is registered for loading.
 */
package com.mivolia.expeditioncore.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mivolia.expeditioncore.TestGame;

import java.util.HashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CarvingPieceTest {
    static final StructurePieceSerializationContext CONTEXT = new StructurePieceSerializationContext();

    @BeforeAll
    static void start() {
        TestGame.start();
    }

    static StructurePiece load(CompoundTag tag) {
        // Looks the type up by the tag's id, the way saved pieces are read back.
        return BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse(tag.getString("id"))).load(CONTEXT, tag);
    }

    @Test
    void carvesTheWrappedBoxInTheChunkThenPlacesTheWrappedPiece() {
        ServerLevel level = new ServerLevel(new RegistryAccess(), new HashMap<>());
        // Stone covers the room, x 10..20 and y 60..65, plus x 8..9 and y 59 and 66 around it, so
        // every carved block shows as air.
        for (int x = 8; x <= 20; x++) {
            for (int y = 59; y <= 66; y++) {
                for (int z = 0; z <= 3; z++) {
                    level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 2);
                }
            }
        }
        // The room spans chunks 0 and 1 on x; only chunk 0, and within it x up to 13, is generated now.
        CarvingPiece piece = new CarvingPiece(new TestGame.Room(new BoundingBox(10, 60, 0, 20, 65, 3)));
        // The box is chunk 0's column cut off at x 13, as the comment above says.
        piece.postProcess(level, level.structureManager(), null, null, new BoundingBox(0, -64, 0, 13, 319, 15), new ChunkPos(0, 0), null);
        assertEquals(Blocks.AIR, block(level, 11, 62));
        assertEquals(Blocks.AIR, block(level, 13, 65));
        // x 14 is inside the room but outside the box being generated, so it stays stone, as does
        // x 16.
        assertEquals(Blocks.STONE, block(level, 14, 62));
        assertEquals(Blocks.STONE, block(level, 16, 62));
        // x 9 lies just outside the room on x.
        assertEquals(Blocks.STONE, block(level, 9, 62));
        // y 66 and y 59 lie just above and just below the room's y 60..65.
        assertEquals(Blocks.STONE, block(level, 11, 66));
        assertEquals(Blocks.STONE, block(level, 11, 59));
        // The room's own block, at its lowest corner, is placed after the carving.
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(10, 60, 0)).getBlock());
    }

    static Block block(ServerLevel level, int x, int y) {
        return level.getBlockState(new BlockPos(x, y, 2)).getBlock();
    }

    @Test
    void savesLoadsAndMovesWithItsWrappedPiece() {
        TestGame.Room room = new TestGame.Room(new BoundingBox(10, 60, 0, 20, 65, 3));
        room.setOrientation(Direction.EAST);
        CarvingPiece piece = new CarvingPiece(room);
        CompoundTag tag = piece.createTag(CONTEXT);
        // load goes through the carving type, which has to rebuild the wrapped Room from the
        // nested tag.
        CarvingPiece loaded = assertInstanceOf(CarvingPiece.class, load(tag));
        assertInstanceOf(TestGame.Room.class, loaded.getDelegate());
        assertEquals(room.getBoundingBox(), loaded.getDelegate().getBoundingBox());
        // The wrapped piece's orientation survives the round trip.
        assertEquals(Direction.EAST, loaded.getDelegate().getOrientation());

        // Moving by 1,-2,3 turns x 10..20 into 11..21, y 60..65 into 58..63 and z 0..3 into 3..6,
        // for the wrapper and the wrapped piece alike.
        loaded.move(1, -2, 3);
        assertEquals(new BoundingBox(11, 58, 3, 21, 63, 6), loaded.getBoundingBox());
        assertEquals(new BoundingBox(11, 58, 3, 21, 63, 6), loaded.getDelegate().getBoundingBox());
        // Moving the first piece also moves the room object passed to it, so the wrapper holds
        // that same room rather than a copy.
        piece.move(1, -2, 3);
        assertEquals(new BoundingBox(11, 58, 3, 21, 63, 6), piece.getBoundingBox());
        assertEquals(new BoundingBox(11, 58, 3, 21, 63, 6), room.getBoundingBox());

        // The nested tag belongs to the tag createTag returned, so changing its id changes what
        // load reads; an unknown wrapped id fails with IllegalStateException.
        tag.getCompound("wrapped").putString("id", "test:missing");
        assertThrows(IllegalStateException.class, () -> load(tag));
    }
}
