/*
 * Holds one level's set of unlocked instance ids as a SavedData record. Ids are marked dirty only
 * when they are newly added. save writes them as a string list under one key, and load rebuilds
 * the set from that list. factory pairs both for the data-storage lookup in StructureProtection.
 */
package com.mivolia.expeditioncore.protection;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists which protected-structure instances have been unlocked, per level.
 * An instance is keyed by structure type plus placement chunk, so each generated
 * copy of a structure unlocks independently.
 */
public class StructureProtectionData extends SavedData {

    private static final String UNLOCKED_KEY = "Unlocked";

    private final Set<String> unlocked = new HashSet<>();

    public boolean isUnlocked(String instanceId) {
        return unlocked.contains(instanceId);
    }

    public void unlock(String instanceId) {
        // Set.add returns false for a duplicate id, so repeated unlocks do not mark the data dirty
        // or trigger another save.
        if (unlocked.add(instanceId)) {
            this.setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (String id : unlocked) {
            list.add(StringTag.valueOf(id));
        }
        tag.put(UNLOCKED_KEY, list);
        return tag;
    }

    public static StructureProtectionData load(CompoundTag tag, HolderLookup.Provider registries) {
        StructureProtectionData data = new StructureProtectionData();
        // Asking for string-typed entries yields an empty list when the key is absent, so loading
        // data with no unlocks produces an empty set.
        ListTag list = tag.getList(UNLOCKED_KEY, Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            data.unlocked.add(list.getString(i));
        }
        return data;
    }

    /**
     * The constructor supplies fresh data for a level with nothing saved yet, and load supplies it
     * when saved data exists.
     */
    public static SavedData.Factory<StructureProtectionData> factory() {
        return new SavedData.Factory<>(
                StructureProtectionData::new,
                StructureProtectionData::load
        );
    }
}
