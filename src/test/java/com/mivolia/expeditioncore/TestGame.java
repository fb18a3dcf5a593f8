/*
 * Starts the mod at most once per run, then fires the registration events on its own mod bus so
 * the deferred types reach the built-in registries. Tests then build structure starts out of Room
 * pieces, add them to a level's structure manager, and get the mod's commands by posting a
 * RegisterCommandsEvent on the game bus. start must run before a test reads the mod's types or
 * posts protection events.
 */
package com.mivolia.expeditioncore;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Plays the game's part in the tests: starts the mod once, as NeoForge does, and builds structures. */
public final class TestGame {
    /**
     * Registered when the class loads, under test:room. Room::new fits the loader shape, so saved
     * Room pieces load through the package-private tag constructor.
     */
    public static final StructurePieceType ROOM = BuiltInRegistries.STRUCTURE_PIECE.register(ResourceLocation.fromNamespaceAndPath("test", "room"), Room::new);
    /**
     * Read and set only inside the synchronized start, so test classes running side by side still
     * share one startup.
     */
    private static boolean started;

    private TestGame() {}

    public static synchronized void start() {
        if (!started) {
            // Set before the work is done, so any later call, from any test class, returns at
            // once.
            started = true;
            // A fresh mod bus: the deferred registers listen on it, and the two posts below fill
            // the placement registry first and the piece registry second.
            IEventBus modBus = BusBuilder.builder().build();
            new ExpeditionCore(modBus, new ModContainer());
            modBus.post(new RegisterEvent(BuiltInRegistries.STRUCTURE_PLACEMENT));
            modBus.post(new RegisterEvent(BuiltInRegistries.STRUCTURE_PIECE));
        }
    }

    /**
     * Every test key is in the test namespace, for example test:tower.
     */
    public static ResourceKey<Structure> key(String name) {
        return ResourceKey.create(Registries.STRUCTURE, ResourceLocation.fromNamespaceAndPath("test", name));
    }

    /**
     * Each box becomes one Room, in the order given. The start is returned so tests can unlock
     * that exact start later.
     */
    public static StructureStart addStart(ServerLevel level, Structure structure, ChunkPos chunk, BoundingBox... rooms) {
        StructureStart start = new StructureStart(structure, chunk, Arrays.stream(rooms).<StructurePiece>map(Room::new).toList());
        level.structureManager().addStart(start);
        return start;
    }

    public static CommandDispatcher<CommandSourceStack> commands() {
        // Builds a fresh dispatcher on every call and lets the registered listener fill it, so
        // each run sees the commands as they are registered now.
        return NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>())).getDispatcher();
    }

    /** A piece of its own registered type that places one stone block at its lowest corner. */
    public static class Room extends StructurePiece {
        public Room(BoundingBox box) {
            super(ROOM, 0, box);
        }

        Room(StructurePieceSerializationContext context, CompoundTag tag) {
            super(ROOM, tag);
        }

        /**
         * No fields beyond the base ones are saved, and the tag constructor reads back only those.
         */
        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {}

        @Override
        public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
                BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
            BoundingBox own = getBoundingBox();
            BlockPos corner = new BlockPos(own.minX(), own.minY(), own.minZ());
            // The corner is placed only when it lies inside the box being generated, so when a
            // room spans several chunks the stone is set once, by the chunk that holds the corner.
            if (box.isInside(corner)) {
                // Flag 2 sends the change to clients.
                level.setBlock(corner, Blocks.STONE.defaultBlockState(), 2);
            }
        }
    }
}
