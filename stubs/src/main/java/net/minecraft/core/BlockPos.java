// Stand-in for Minecraft, written for this project: a block position.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /**
     * Copies even when immutable, while Minecraft returns this unless mutable.
     */
    public BlockPos immutable() {
        return new BlockPos(x, y, z);
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
