// Stand-in for the game's part, written for this project: starts the mod as NeoForge does and plays one protected structure.
package example;

import com.mivolia.expeditioncore.ExpeditionCore;
import com.mivolia.expeditioncore.protection.StructureProtection;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleHost {
    public static void main(String[] args) throws CommandSyntaxException {
        IEventBus modBus = BusBuilder.builder().build();
        new ExpeditionCore(modBus, new ModContainer());
        // NeoForge posts one RegisterEvent for every registry on the mod bus; this host posts only
        // these two.
        modBus.post(new RegisterEvent(BuiltInRegistries.STRUCTURE_PLACEMENT));
        modBus.post(new RegisterEvent(BuiltInRegistries.STRUCTURE_PIECE));

        ResourceKey<Structure> towerKey = ResourceKey.create(Registries.STRUCTURE, ResourceLocation.fromNamespaceAndPath("example", "tower"));
        Structure tower = new Structure(HolderSet.direct());
        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
        structures.register(towerKey.location(), tower);
        ServerLevel level = new ServerLevel(new RegistryAccess(structures), new HashMap<>());
        StructurePiece room = new StructurePiece(null, 0, new BoundingBox(0, 60, 0, 15, 80, 15)) {
            @Override
            protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {}

            @Override
            public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                    RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {}
        };
        level.structureManager().addStart(new StructureStart(tower, new ChunkPos(0, 0), List.of(room)));
        StructureProtection.protect(towerKey, 0);

        BlockPos inside = new BlockPos(5, 64, 5);
        ServerPlayer player = new ServerPlayer(level, inside, false);
        BlockEvent.BreakEvent breakEvent = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, inside, player));
        System.out.println("Survival player breaks a block inside " + towerKey.location() + ": cancelled=" + breakEvent.isCanceled()
            + ", action bar: " + player.actionBar());

        CommandDispatcher<CommandSourceStack> dispatcher = NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>())).getDispatcher();
        CommandSourceStack operator = new CommandSourceStack(player, 2);
        for (String command : List.of("status", "unlock", "status")) {
            int result = dispatcher.execute("expedition_core protection " + command, operator);
            System.out.println("/expedition_core protection " + command + " -> " + operator.told().get(operator.told().size() - 1) + " (" + result + ")");
        }
    }
}
