// Stand-in for Minecraft, written for this project: handed to pieces while they save and load; nothing here reads it.
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {
}
