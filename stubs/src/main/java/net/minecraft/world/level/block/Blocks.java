// Stand-in for Minecraft, written for this project: the blocks this project and its tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();

    private Blocks() {}
}
