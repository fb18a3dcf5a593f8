// Stand-in for Minecraft, written for this project: Java's own linear congruential generator.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource extends Random implements RandomSource {
    public LegacyRandomSource(long seed) {
        super(seed);
    }
}
