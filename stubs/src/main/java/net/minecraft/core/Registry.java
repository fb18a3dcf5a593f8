// Stand-in for Minecraft, written for this project: values by id, and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Registration is accepted at any time here, while Minecraft's registries reject it once
     * frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        }
        ids.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public T get(ResourceKey<T> key) {
        return byId.get(key.location());
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }
}
