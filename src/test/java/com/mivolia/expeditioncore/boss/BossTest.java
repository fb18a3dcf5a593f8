/*
 * Tests boss phases and the GeckoLib glue. A BossPhase fires when the health fraction is at or
 * below its threshold, and it rejects thresholds outside 0..1 and a null callback. Each
 * GeoBossEntity owns a separate animation cache that points back at it, and a GeoBossRenderer
 * hands back the model it was built with.
 */
package com.mivolia.expeditioncore.boss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivolia.expeditioncore.boss.render.GeoBossEntity;
import com.mivolia.expeditioncore.boss.render.GeoBossRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.model.GeoModel;

class BossTest {
    @Test
    void phaseActivatesAtAndBelowItsThreshold() {
        BossPhase phase = new BossPhase(0.6F, mob -> {});
        // The bound is inclusive: 0.6 activates and 0.61 does not.
        assertTrue(phase.shouldActivate(0.6F));
        assertTrue(phase.shouldActivate(0.1F));
        assertFalse(phase.shouldActivate(0.61F));
    }

    @Test
    void phaseRefusesThresholdsOutsideZeroToOneAndNoCallback() {
        // 60 is refused, so thresholds are fractions of health, not percentages.
        assertThrows(IllegalArgumentException.class, () -> new BossPhase(60F, mob -> {}));
        assertThrows(IllegalArgumentException.class, () -> new BossPhase(-0.1F, mob -> {}));
        assertThrows(NullPointerException.class, () -> new BossPhase(0.5F, null));
    }

    static class Boss extends Mob implements GeoBossEntity {
        /**
         * The field initializer runs per instance, so each boss gets its own cache, which the test
         * below checks with two bosses.
         */
        private final AnimatableInstanceCache cache = GeoBossEntity.createCache(this);

        Boss() {
            super(new BlockPos(0, 64, 0));
        }

        @Override
        public AnimatableInstanceCache getAnimatableInstanceCache() {
            return cache;
        }
    }

    static class BossRenderer extends GeoBossRenderer<Boss> {
        BossRenderer(EntityRendererProvider.Context context, GeoModel<Boss> model) {
            super(context, model);
        }
    }

    @Test
    void geoBossHasItsOwnCacheAndItsRendererItsModel() {
        Boss boss = new Boss();
        Boss other = new Boss();
        assertSame(boss, boss.getAnimatableInstanceCache().getAnimatable());
        assertNotSame(boss.getAnimatableInstanceCache(), other.getAnimatableInstanceCache());
        // An empty anonymous model; only its identity is compared.
        GeoModel<Boss> model = new GeoModel<>() {};
        assertSame(model, new BossRenderer(new EntityRendererProvider.Context(), model).getGeoModel());
    }
}
