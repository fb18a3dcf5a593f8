// Stand-in for Minecraft, written for this project: biome positions, one per four blocks.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    public static int fromBlock(int block) {
        return block >> 2;
    }
}
