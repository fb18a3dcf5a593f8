// Stand-in for Minecraft, written for this project: a server world holding blocks in a map, its structures and saved data.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel implements WorldGenLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final StructureManager structureManager = new StructureManager();
    private final RegistryAccess registryAccess;
    private final DimensionDataStorage dataStorage;

    /** Loads its saved data from, and saves it to, the given map of data name to tag. */
    public ServerLevel(RegistryAccess registryAccess, Map<String, CompoundTag> savedData) {
        this.registryAccess = registryAccess;
        this.dataStorage = new DimensionDataStorage(savedData, registryAccess);
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) {
            return false;
        }
        blocks.put(pos.immutable(), state);
        return true;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    @Override
    public int getMaxBuildHeight() {
        return 320;
    }
}
