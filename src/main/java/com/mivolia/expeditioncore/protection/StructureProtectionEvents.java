package com.mivolia.expeditioncore.protection;

import com.mivolia.expeditioncore.config.ExpeditionConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Block-interaction guard for protected structures. Any break, entity-placed
 * block, or fluid placement inside a locked structure is cancelled server-side,
 * so the structure stays intact until it is unlocked.
 *
 * Explosions are handled separately from the other block events: rather than
 * cancelling the whole blast, the affected-blocks list is filtered so protected
 * blocks survive individually while the rest of the explosion still plays out
 * normally.
 *
 * Creative-mode players bypass player-originated events when
 * {@code creativeBypass} is enabled in the server config.
 */
public final class StructureProtectionEvents {

    private StructureProtectionEvents() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(StructureProtectionEvents::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(StructureProtectionEvents::onEntityPlace);
        NeoForge.EVENT_BUS.addListener(StructureProtectionEvents::onFluidPlace);
        NeoForge.EVENT_BUS.addListener(StructureProtectionEvents::onExplosionDetonate);
    }

    private static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The cheap registry check runs before any lookup; non-server levels are ignored because
        // unlock state lives in server saved data.
        if (StructureProtection.isEmpty() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!StructureProtection.isLocked(level, event.getPos())) {
            return;
        }
        Player player = event.getPlayer();
        if (bypassed(player)) {
            return;
        }
        event.setCanceled(true);
        sendLockedMessage(player);
    }

    private static void onEntityPlace(BlockEvent.EntityPlaceEvent event) {
        if (StructureProtection.isEmpty() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!StructureProtection.isLocked(level, event.getPos())) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity instanceof Player player) {
            if (bypassed(player)) {
                return;
            }
            event.setCanceled(true);
            sendLockedMessage(player);
        } else {
            // Non-player entities get no bypass and no message; their placement is always blocked.
            event.setCanceled(true);
        }
    }

    private static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (StructureProtection.isEmpty() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (StructureProtection.isLocked(level, event.getPos())) {
            // Fluid spread has no player involved, so there is no bypass or message here.
            event.setCanceled(true);
        }
    }

    /**
     * Strips protected blocks out of an otherwise-normal explosion rather than
     * cancelling it outright: the blast still breaks blocks everywhere else.
     */
    private static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (StructureProtection.isEmpty() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Filtering rather than cancelling keeps the blast's other effects; each affected position
        // is looked up separately.
        event.getAffectedBlocks().removeIf(pos -> StructureProtection.isLocked(level, pos));
    }

    private static boolean bypassed(Player player) {
        // A null player, as in breaks not caused by a player, never bypasses.
        return player != null
                && player.isCreative()
                && ExpeditionConfig.SERVER.creativeBypass.get();
    }

    private static void sendLockedMessage(Player player) {
        if (player != null) {
            // Passing true shows the text above the hotbar instead of in chat, so repeated
            // attempts do not flood the chat.
            player.displayClientMessage(
                    Component.translatable("expedition_core.protection.locked"),
                    true
            );
        }
    }
}
