// Stand-in for Minecraft, written for this project: any level, on the server or the client.
package net.minecraft.world.level;

public interface LevelAccessor {
}
