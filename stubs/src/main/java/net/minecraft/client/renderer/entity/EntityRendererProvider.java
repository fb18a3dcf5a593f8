// Stand-in for Minecraft's client, written for this project: what a renderer is built with; nothing is drawn here.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    final class Context {
    }
}
