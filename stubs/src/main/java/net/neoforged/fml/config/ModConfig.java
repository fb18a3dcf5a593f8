// Stand-in for NeoForge's mod loader, written for this project.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
