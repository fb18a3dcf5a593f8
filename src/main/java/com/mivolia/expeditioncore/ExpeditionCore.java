package com.mivolia.expeditioncore;

import com.mivolia.expeditioncore.config.ExpeditionConfig;
import com.mivolia.expeditioncore.protection.StructureProtectionCommand;
import com.mivolia.expeditioncore.protection.StructureProtectionEvents;
import com.mivolia.expeditioncore.worldgen.BiomeAnchoredPlacement;
import com.mivolia.expeditioncore.worldgen.CarvingPiece;
import com.mivolia.expeditioncore.worldgen.IsolatedSpreadPlacement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Entry point constructed by NeoForge. Hands the placement and piece types to the mod bus so they
 * are registered, and starts structure protection: its server config, block guards and commands.
 */
@Mod(ExpeditionCore.MOD_ID)
public final class ExpeditionCore {
    public static final String MOD_ID = "expedition_core";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public ExpeditionCore(IEventBus modBus, ModContainer container) {
        BiomeAnchoredPlacement.TYPES.register(modBus);
        IsolatedSpreadPlacement.TYPES.register(modBus);
        CarvingPiece.TYPES.register(modBus);
        container.registerConfig(ModConfig.Type.SERVER, ExpeditionConfig.SPEC);
        StructureProtectionEvents.register();
        NeoForge.EVENT_BUS.addListener(StructureProtectionCommand::register);
    }
}
