// Stand-in for Minecraft, written for this project.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }
}
