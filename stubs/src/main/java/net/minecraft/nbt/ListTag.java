// Stand-in for Minecraft, written for this project: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public String getString(int index) {
        return index < size() && get(index) instanceof StringTag string ? string.value() : "";
    }
}
