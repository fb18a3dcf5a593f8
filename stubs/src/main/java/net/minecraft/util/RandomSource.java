// Stand-in for Minecraft, written for this project: a seeded source of random numbers.
package net.minecraft.util;

public interface RandomSource {
    void setSeed(long seed);

    int nextInt(int bound);

    float nextFloat();
}
