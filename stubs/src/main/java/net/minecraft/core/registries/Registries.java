// Stand-in for Minecraft, written for this project: the keys of the registries this project uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class Registries {
    public static final ResourceKey<Registry<Structure>> STRUCTURE = ResourceKey.createRegistryKey(ResourceLocation.parse("worldgen/structure"));
    public static final ResourceKey<Registry<StructurePlacementType<?>>> STRUCTURE_PLACEMENT = ResourceKey.createRegistryKey(ResourceLocation.parse("worldgen/structure_placement"));
    public static final ResourceKey<Registry<StructurePieceType>> STRUCTURE_PIECE = ResourceKey.createRegistryKey(ResourceLocation.parse("worldgen/structure_piece"));

    private Registries() {}
}
