// Stand-in for Minecraft, written for this project: who runs a command, with what permission, and what they are told.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final List<String> told = new ArrayList<>();

    /** The player is null for a source such as the server console. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        told.add(message.get().getString());
    }

    public List<String> told() {
        return told;
    }
}
