// Stand-in for Minecraft, written for this project: the structure starts generated in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** The starts of matching structures whose overall box reaches into the chunk, as the chunk's references list them. */
    public List<StructureStart> startsForStructure(ChunkPos chunk, Predicate<Structure> matches) {
        List<StructureStart> found = new ArrayList<>();
        for (StructureStart start : starts) {
            BoundingBox box = start.getBoundingBox();
            if (matches.test(start.getStructure()) && box.minX() >> 4 <= chunk.x && box.maxX() >> 4 >= chunk.x
                    && box.minZ() >> 4 <= chunk.z && box.maxZ() >> 4 >= chunk.z) {
                found.add(start);
            }
        }
        return found;
    }
}
