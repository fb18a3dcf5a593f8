// Stand-in for Minecraft, written for this project: a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_KNOWN_SHAPE = 16;

    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
