/*
 * Adds operator diagnostics that report or clear the lock on the protected structure at the
 * executing player's block position. Both subcommands read the player's level and position and ask
 * StructureProtection. The status subcommand checks for a locked match before any registered
 * match. The unlock subcommand acts only on a locked match and delegates the persisted unlock to
 * StructureProtection.unlock. Each returns 1 when a structure was found and 0 otherwise.
 */
package com.mivolia.expeditioncore.protection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Operator diagnostics for structure protection, registered under the mod
 * namespace:
 * <ul>
 *   <li>{@code /expedition_core protection status} — reports the lock state of the
 *       protected structure the executing player stands in</li>
 *   <li>{@code /expedition_core protection unlock} — operator shortcut that unlocks the
 *       stood-in structure directly</li>
 * </ul>
 */
public final class StructureProtectionCommand {

    private StructureProtectionCommand() {}

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The gamemaster permission check sits on the protection node, so both status and unlock
        // beneath it require it.
        dispatcher.register(Commands.literal("expedition_core")
                .then(Commands.literal("protection")
                        .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("status")
                                .executes(ctx -> status(ctx.getSource())))
                        .then(Commands.literal("unlock")
                                .executes(ctx -> unlock(ctx.getSource())))));
    }

    private static int status(CommandSourceStack source) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, such as the console, so
        // the command fails instead of guessing a position.
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // The locked lookup must come first, because locateRegistered matches a structure whether
        // or not it is locked and would report a locked one as unlocked.
        Optional<StructureProtection.Located> locked = StructureProtection.locateLocked(level, pos);
        if (locked.isPresent()) {
            source.sendSuccess(() -> Component.literal("Locked: " + locked.get().key().location()), false);
            return 1;
        }
        Optional<StructureProtection.Located> located = StructureProtection.locateRegistered(level, pos);
        if (located.isPresent()) {
            source.sendSuccess(() -> Component.literal("Unlocked: " + located.get().key().location()), false);
            return 1;
        }
        // The message is sent as a success, but the 0 result tells callers that nothing matched.
        source.sendSuccess(() -> Component.literal("No registered structure at this position."), false);
        return 0;
    }

    private static int unlock(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // Only a locked instance qualifies, so running this on an already unlocked structure
        // reports that nothing was found.
        Optional<StructureProtection.Located> locked = StructureProtection.locateLocked(level, pos);
        if (locked.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No locked structure at this position."), false);
            return 0;
        }
        StructureProtection.Located located = locked.get();
        // The boolean result is ignored, since the lookup just above found this instance still
        // locked.
        StructureProtection.unlock(level, located.key(), located.start());
        source.sendSuccess(() -> Component.literal("Unlocked: " + located.key().location()), false);
        return 1;
    }
}
