// Stand-in for NeoForge's mod loader, written for this project: the loaded mod, which loads the configs it registers.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.acceptConfig();
    }
}
