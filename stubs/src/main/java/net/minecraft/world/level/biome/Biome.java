// Stand-in for Minecraft, written for this project: a biome, known by identity.
package net.minecraft.world.level.biome;

public class Biome {
}
