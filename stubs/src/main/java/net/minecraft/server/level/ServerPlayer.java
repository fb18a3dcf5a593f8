// Stand-in for Minecraft, written for this project: a player on the server, in a level.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, BlockPos pos, boolean creative) {
        super(pos, creative);
        this.level = level;
    }

    public ServerLevel serverLevel() {
        return level;
    }
}
