// Stand-in for Minecraft, written for this project: something that stands at a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public abstract class Entity {
    private final BlockPos pos;

    protected Entity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos blockPosition() {
        return pos;
    }
}
