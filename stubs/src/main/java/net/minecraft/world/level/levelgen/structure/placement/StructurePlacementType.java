// Stand-in for Minecraft, written for this project: a registered kind of placement, known by its codec.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface StructurePlacementType<P extends StructurePlacement> {
    MapCodec<P> codec();
}
