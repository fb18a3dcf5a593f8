// Stand-in for Minecraft, written for this project: handed to structure pieces; nothing here uses it.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
