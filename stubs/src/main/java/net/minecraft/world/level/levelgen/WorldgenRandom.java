// Stand-in for Minecraft, written for this project: world generation's random numbers, seeded per cell.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource random;

    public WorldgenRandom(RandomSource random) {
        this.random = random;
    }

    /** The same level seed, cell and salt always give the same numbers; another cell or salt gives others. */
    public void setLargeFeatureWithSalt(long levelSeed, int x, int z, int salt) {
        setSeed(levelSeed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL) ^ (salt * 0x165667B19E3779F9L));
    }

    @Override
    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    @Override
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    @Override
    public float nextFloat() {
        return random.nextFloat();
    }
}
