// Stand-in for Minecraft, written for this project: a reference to a value.
package net.minecraft.core;

public record Holder<T>(T value) {
    public static <T> Holder<T> direct(T value) {
        return new Holder<>(value);
    }
}
