// Stand-in for Minecraft, written for this project: a level that world generation writes blocks into.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends LevelAccessor {
    BlockState getBlockState(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    int getMinBuildHeight();

    /** Exclusive. */
    int getMaxBuildHeight();
}
