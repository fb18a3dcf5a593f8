// Stand-in for Minecraft, written for this project: named tags; a missing or mistyped key reads as empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, new IntTag(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public int getInt(String key) {
        return tags.get(key) instanceof IntTag tag ? tag.value() : 0;
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag tag ? tag.value() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list under the key if its elements are of the given type, else an empty list. */
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && list.stream().allMatch(tag -> tag.getId() == elementType) ? list : new ListTag();
    }
}
