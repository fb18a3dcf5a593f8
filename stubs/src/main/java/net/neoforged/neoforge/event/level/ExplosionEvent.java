// Stand-in for NeoForge, written for this project: an explosion about to break its affected blocks.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final LevelAccessor level;

    protected ExplosionEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;

        /** The list is the explosion's own, so what listeners remove is not broken. */
        public Detonate(LevelAccessor level, List<BlockPos> affectedBlocks) {
            super(level);
            this.affectedBlocks = affectedBlocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }
    }
}
