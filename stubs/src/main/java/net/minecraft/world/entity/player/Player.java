// Stand-in for Minecraft, written for this project: a player, with the game mode and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    private final boolean creative;
    private final List<String> chat = new ArrayList<>();
    private final List<String> actionBar = new ArrayList<>();

    protected Player(BlockPos pos, boolean creative) {
        super(pos);
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }

    /** With overlay, the text shows above the hotbar (the action bar) rather than in chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message.getString());
    }

    public List<String> chat() {
        return chat;
    }

    public List<String> actionBar() {
        return actionBar;
    }
}
