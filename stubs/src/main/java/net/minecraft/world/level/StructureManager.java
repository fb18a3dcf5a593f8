// Stand-in for Minecraft, written for this project: the structure starts generated in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** The start of that structure whose overall box holds the position, else the invalid start. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && start.getBoundingBox().isInside(pos)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
