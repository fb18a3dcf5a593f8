// Stand-in for Minecraft, written for this project.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** What saved data gets to look registries up while it is saved or loaded. */
    interface Provider {}
}
