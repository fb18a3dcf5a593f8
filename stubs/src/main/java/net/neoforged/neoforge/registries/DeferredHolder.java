// Stand-in for NeoForge, written for this project: a registry entry that exists once its RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    final ResourceKey<R> key;
    private T value;

    DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry object not present: " + key.location());
        }
        return value;
    }
}
