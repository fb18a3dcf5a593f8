package com.mivolia.expeditioncore.boss.render;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animatable.instance.SingletonAnimatableInstanceCache;

/**
 * Opt-in interface for bosses that animate through GeckoLib.
 */
public interface GeoBossEntity extends GeoEntity {

    /**
     * Convenience factory for the GeckoLib animatable cache.
     */
    static AnimatableInstanceCache createCache(GeoBossEntity self) {
        // The cache is bound to the given instance, so each boss needs its own cache created from
        // itself.
        return new SingletonAnimatableInstanceCache(self);
    }
}
