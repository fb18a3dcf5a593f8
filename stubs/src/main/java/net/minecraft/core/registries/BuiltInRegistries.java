// Stand-in for Minecraft, written for this project: the game's fixed registries that this project uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class BuiltInRegistries {
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = new Registry<>(Registries.STRUCTURE_PIECE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = new Registry<>(Registries.STRUCTURE_PLACEMENT);

    private BuiltInRegistries() {}
}
