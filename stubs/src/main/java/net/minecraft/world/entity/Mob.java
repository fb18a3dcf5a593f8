// Stand-in for Minecraft, written for this project: a creature, such as a boss.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public abstract class Mob extends Entity {
    protected Mob(BlockPos pos) {
        super(pos);
    }
}
