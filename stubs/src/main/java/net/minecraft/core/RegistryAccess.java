// Stand-in for Minecraft, written for this project: the registries a level reads.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/**
 * Minecraft's RegistryAccess is an interface; this stub holds only the registries handed in.
 */
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess(Registry<?>... registries) {
        for (Registry<?> registry : registries) {
            this.registries.put(registry.key(), registry);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.location());
        }
        return registry;
    }
}
