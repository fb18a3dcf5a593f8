/*
 * Drives structure protection through the game event bus and the command dispatcher. Each test
 * starts from a fresh level with two starts of the tower, the first with two rooms and the second
 * further east, plus one ruin start. Only the tower is protected, at margin 0. Locks are held per
 * start, so unlocking one copy leaves the other locked, and unlocks go into the level's saved data
 * under expedition_core_protection. protect and the creative bypass setting are global, so tests
 * that change them set them back.
 */
package com.mivolia.expeditioncore.protection;

import static com.mivolia.expeditioncore.protection.StructureProtection.isLocked;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivolia.expeditioncore.TestGame;
import com.mivolia.expeditioncore.config.ExpeditionConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StructureProtectionTest {
    static final ResourceKey<Structure> TOWER = TestGame.key("tower");
    static final ResourceKey<Structure> RUIN = TestGame.key("ruin");
    /**
     * The action-bar text a player gets when a break or a place is stopped.
     */
    static final String LOCKED = "This structure is locked.";
    // The first tower has two rooms, x 0..9 and x 20..29; the second stands at x 160..169; the ruin is never protected.
    static final BlockPos IN_FIRST = new BlockPos(5, 65, 5);
    static final BlockPos IN_SECOND = new BlockPos(165, 65, 5);
    static final BlockPos IN_RUIN = new BlockPos(325, 65, 5);
    /**
     * Same x as the first room, but at z 50, far past the z 0..9 that every room covers.
     */
    static final BlockPos OUTSIDE = new BlockPos(5, 65, 50);

    final Structure tower = new Structure(HolderSet.direct());
    /**
     * The saved-data map behind the level; a second ServerLevel built on the same map sees what
     * the first one saved, which the reload test relies on.
     */
    final Map<String, CompoundTag> saved = new HashMap<>();
    RegistryAccess registries;
    ServerLevel level;
    StructureStart first;

    @BeforeEach
    void setUp() {
        TestGame.start();
        Structure ruin = new Structure(HolderSet.direct());
        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);
        structures.register(TOWER.location(), tower);
        structures.register(RUIN.location(), ruin);
        registries = new RegistryAccess(structures);
        level = new ServerLevel(registries, saved);
        // Kept so tests can unlock this start directly; its overall box spans both rooms, x 0..29.
        first = TestGame.addStart(level, tower, new ChunkPos(0, 0), new BoundingBox(0, 60, 0, 9, 70, 9), new BoundingBox(20, 60, 0, 29, 70, 9));
        TestGame.addStart(level, tower, new ChunkPos(10, 0), new BoundingBox(160, 60, 0, 169, 70, 9));
        TestGame.addStart(level, ruin, new ChunkPos(20, 0), new BoundingBox(320, 60, 0, 329, 70, 9));
        // Resets the margin to 0 before each test, because the margin test changes this global
        // setting.
        StructureProtection.protect(TOWER, 0);
    }

    static boolean cancelled(Event event) {
        // Only cancellable events may be passed here, since the cast throws for any other kind.
        return ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
    }

    ServerPlayer player(BlockPos pos, boolean creative) {
        return new ServerPlayer(level, pos, creative);
    }

    int run(String command, CommandSourceStack source) throws CommandSyntaxException {
        // Every command is run under the mod's protection literal, on a freshly built dispatcher.
        return TestGame.commands().execute("expedition_core protection " + command, source);
    }

    @Test
    void eachCopyLocksAndUnlocksOnItsOwn() {
        assertTrue(isLocked(level, IN_FIRST));
        // findLockedStart returns the very start object that was added, not an equal one.
        assertSame(first, StructureProtection.findLockedStart(level, IN_FIRST).orElseThrow());
        assertTrue(StructureProtection.unlock(level, TOWER, first));
        // A second unlock of the same start returns false, so the result tells whether anything
        // changed.
        assertFalse(StructureProtection.unlock(level, TOWER, first));
        assertTrue(StructureProtection.isUnlocked(level, TOWER, first));
        assertFalse(isLocked(level, IN_FIRST));
        assertTrue(isLocked(level, IN_SECOND));
        // unlockAt finds the tower start under the position; the second call finds nothing locked
        // there and returns false.
        assertTrue(StructureProtection.unlockAt(level, IN_SECOND, TOWER));
        assertFalse(StructureProtection.unlockAt(level, IN_SECOND, TOWER));
        assertFalse(isLocked(level, IN_SECOND));
    }

    @Test
    void marginRulesAndUnprotectedStructures() {
        // x 9 is the first room's last column; x 11 sits in the gap before the second room begins
        // at x 20.
        BlockPos edge = new BlockPos(9, 65, 5);
        BlockPos between = new BlockPos(11, 65, 5);
        // A negative margin still locks the room's own edge block, so the box does not shrink
        // below its own size.
        StructureProtection.protect(TOWER, -3);
        assertTrue(isLocked(level, edge));
        assertFalse(isLocked(level, between));
        StructureProtection.protect(TOWER, 2);
        // Margin 2 widens each room by 2 on each side: x 11 is exactly 2 past x 9.
        assertTrue(isLocked(level, between));
        // The margin also reaches past the tower's overall box, here above it and into the chunk west of it.
        assertTrue(isLocked(level, new BlockPos(-2, 72, 5)));
        // x -3 is 3 past x 0, one column beyond the margin.
        assertFalse(isLocked(level, new BlockPos(-3, 65, 5)));
        StructureProtection.protect(TOWER, 0);
        // After protect is called again with 0, the gap opens again, so the latest margin is the
        // one that counts.
        assertFalse(isLocked(level, between));

        assertFalse(isLocked(level, IN_RUIN));
        // The ruin was never protected, so there is nothing to unlock.
        assertFalse(StructureProtection.unlockAt(level, IN_RUIN, RUIN));
        assertFalse(isLocked(level, OUTSIDE));
    }

    @Test
    void breakInsideIsCancelledWithTheLockedText() {
        ServerPlayer player = player(IN_FIRST, false);
        assertTrue(cancelled(new BlockEvent.BreakEvent(level, IN_FIRST, player)));
        // The player receives exactly one action-bar message.
        assertEquals(List.of(LOCKED), player.actionBar());
    }

    @Test
    void breakRules() {
        // A creative player with the default bypass on may break.
        assertFalse(cancelled(new BlockEvent.BreakEvent(level, IN_FIRST, player(IN_FIRST, true))));
        ExpeditionConfig.SERVER.creativeBypass.set(false);
        try {
            assertTrue(cancelled(new BlockEvent.BreakEvent(level, IN_FIRST, player(IN_FIRST, true))));
        } finally {
            ExpeditionConfig.SERVER.creativeBypass.set(true);
        }
        // A break with no player is still cancelled.
        assertTrue(cancelled(new BlockEvent.BreakEvent(level, IN_FIRST, null)));
        assertFalse(cancelled(new BlockEvent.BreakEvent(level, OUTSIDE, player(OUTSIDE, false))));
        // A level accessor that is not a ServerLevel lets the break through.
        assertFalse(cancelled(new BlockEvent.BreakEvent(new LevelAccessor() {}, IN_FIRST, player(IN_FIRST, false))));
        // Once this start is unlocked, survival players may break inside it.
        StructureProtection.unlock(level, TOWER, first);
        assertFalse(cancelled(new BlockEvent.BreakEvent(level, IN_FIRST, player(IN_FIRST, false))));
    }

    @Test
    void entityPlaceStopsPlayersLikeBreaksAndOtherEntitiesSilently() {
        ServerPlayer survival = player(IN_FIRST, false);
        assertTrue(cancelled(new BlockEvent.EntityPlaceEvent(level, IN_FIRST, survival)));
        assertEquals(List.of(LOCKED), survival.actionBar());
        ServerPlayer creative = player(IN_FIRST, true);
        assertFalse(cancelled(new BlockEvent.EntityPlaceEvent(level, IN_FIRST, creative)));
        // An allowed place sends no message.
        assertEquals(List.of(), creative.actionBar());
        // A non-player entity is stopped too, but has no action bar to be told on.
        assertTrue(cancelled(new BlockEvent.EntityPlaceEvent(level, IN_FIRST, new Mob(IN_FIRST) {})));
        assertFalse(cancelled(new BlockEvent.EntityPlaceEvent(level, OUTSIDE, new Mob(OUTSIDE) {})));
    }

    @Test
    void fluidPlaceIsCancelledInsideOnly() {
        assertTrue(cancelled(new BlockEvent.FluidPlaceBlockEvent(level, IN_FIRST)));
        assertFalse(cancelled(new BlockEvent.FluidPlaceBlockEvent(level, OUTSIDE)));
    }

    @Test
    void explosionLosesExactlyTheLockedPositions() {
        StructureProtection.unlockAt(level, IN_SECOND, TOWER);
        // The block at 25,61,2 lies in the first tower's second room, x 20..29. The list must be
        // mutable, because the handler removes entries from it.
        List<BlockPos> affected = new ArrayList<>(List.of(IN_FIRST, OUTSIDE, IN_SECOND, new BlockPos(25, 61, 2)));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
        // Survivors keep their order; the unlocked second tower's position stays.
        assertEquals(List.of(OUTSIDE, IN_SECOND), affected);
    }

    @Test
    void statusReportsTheStructureWhereThePlayerStands() throws CommandSyntaxException {
        // Permission level 2, the lowest level the commands accept.
        CommandSourceStack source = new CommandSourceStack(player(IN_FIRST, false), 2);
        // status returns 1 for a protected structure whether it is locked or unlocked, and its
        // text names the structure key.
        assertEquals(1, run("status", source));
        StructureProtection.unlock(level, TOWER, first);
        assertEquals(1, run("status", source));
        // The ruin, never protected, gives 0 just like an empty spot; only the first source's
        // messages are checked below.
        assertEquals(0, run("status", new CommandSourceStack(player(IN_RUIN, false), 2)));
        assertEquals(List.of("Locked: test:tower", "Unlocked: test:tower"), source.told());
    }

    @Test
    void commandsNeedPermissionLevelTwoAndAPlayer() throws CommandSyntaxException {
        CommandSourceStack plain = new CommandSourceStack(player(IN_FIRST, false), 1);
        // Below level 2 the command does not parse for this source, so the dispatcher throws
        // instead of returning 0.
        assertThrows(CommandSyntaxException.class, () -> run("status", plain));
        assertThrows(CommandSyntaxException.class, () -> run("unlock", plain));
        // A source with no player throws even at level 4.
        assertThrows(CommandSyntaxException.class, () -> run("status", new CommandSourceStack(null, 4)));
        CommandSourceStack outside = new CommandSourceStack(player(OUTSIDE, false), 2);
        assertEquals(0, run("status", outside));
        assertEquals(List.of("No registered structure at this position."), outside.told());
        // The failed commands left the lock in place.
        assertTrue(isLocked(level, IN_FIRST));
    }

    @Test
    void unlockUnlocksTheLockedStructureOnce() throws CommandSyntaxException {
        CommandSourceStack source = new CommandSourceStack(player(IN_FIRST, false), 2);
        assertEquals(1, run("unlock", source));
        assertFalse(isLocked(level, IN_FIRST));
        assertTrue(isLocked(level, IN_SECOND));
        // A second unlock at the same spot finds nothing locked, returns 0 and says so.
        assertEquals(0, run("unlock", source));
        assertEquals(List.of("Unlocked: test:tower", "No locked structure at this position."), source.told());
    }

    @Test
    void unlocksAreSavedWithTheLevel() {
        StructureProtection.unlock(level, TOWER, first);
        // Writes the level's data storage into the shared saved map.
        level.getDataStorage().save();
        assertTrue(saved.containsKey("expedition_core_protection"));
        ServerLevel reloaded = new ServerLevel(registries, saved);
        // The reloaded level gets new start objects at the same chunks, and the first one still
        // reads as unlocked, so the saved unlock does not depend on the original start object.
        TestGame.addStart(reloaded, tower, new ChunkPos(0, 0), new BoundingBox(0, 60, 0, 9, 70, 9));
        TestGame.addStart(reloaded, tower, new ChunkPos(10, 0), new BoundingBox(160, 60, 0, 169, 70, 9));
        assertFalse(isLocked(reloaded, IN_FIRST));
        assertTrue(isLocked(reloaded, IN_SECOND));
    }
}
