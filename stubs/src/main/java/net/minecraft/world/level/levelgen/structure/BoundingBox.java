// Stand-in for Minecraft, written for this project: a box of blocks, both corners inclusive.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public BoundingBox inflatedBy(int amount) {
        return new BoundingBox(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public BoundingBox moved(int x, int y, int z) {
        return new BoundingBox(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public boolean isInside(Vec3i pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
            && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public boolean intersects(BoundingBox other) {
        return maxX >= other.minX && minX <= other.maxX && maxY >= other.minY && minY <= other.maxY
            && maxZ >= other.minZ && minZ <= other.maxZ;
    }
}
