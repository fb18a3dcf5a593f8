/*
 * Checks startup from end to end. After TestGame.start, each of the three mod types must be the
 * very object the built-in registry holds under its mod id. A break posted on the game bus inside
 * a protected structure must also come back cancelled, which shows the protection listeners were
 * added.
 */
package com.mivolia.expeditioncore;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivolia.expeditioncore.protection.StructureProtection;
import com.mivolia.expeditioncore.worldgen.BiomeAnchoredPlacement;
import com.mivolia.expeditioncore.worldgen.CarvingPiece;
import com.mivolia.expeditioncore.worldgen.IsolatedSpreadPlacement;

import java.util.HashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.Test;

class ExpeditionCoreTest {
    @Test
    void startRegistersTheTypesAndProtectionListeners() {
        TestGame.start();
        // assertSame needs the deferred holder's value and the registry entry to be one object,
        // not merely equal ones.
        assertSame(BiomeAnchoredPlacement.TYPE.get(), BuiltInRegistries.STRUCTURE_PLACEMENT.get(ResourceLocation.parse("expedition_core:biome_anchored")));
        assertSame(IsolatedSpreadPlacement.TYPE.get(), BuiltInRegistries.STRUCTURE_PLACEMENT.get(ResourceLocation.parse("expedition_core:isolated_spread")));
        assertSame(CarvingPiece.TYPE.get(), BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse("expedition_core:carving")));

        ResourceKey<Structure> key = TestGame.key("start_tower");
        Structure tower = new Structure(HolderSet.direct());
        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
        structures.register(key.location(), tower);
        ServerLevel level = new ServerLevel(new RegistryAccess(structures), new HashMap<>());
        // One room, x and z 0..9 and y 60..70, started at chunk 0,0; the position checked below
        // lies in its middle.
        TestGame.addStart(level, tower, new ChunkPos(0, 0), new BoundingBox(0, 60, 0, 9, 70, 9));
        // Margin 0 locks only the room's own blocks.
        StructureProtection.protect(key, 0);
        BlockPos inside = new BlockPos(5, 65, 5);
        // A survival player, since creative is false, so the default creative bypass cannot let
        // the break through.
        ServerPlayer player = new ServerPlayer(level, inside, false);
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, inside, player)).isCanceled());
    }
}
