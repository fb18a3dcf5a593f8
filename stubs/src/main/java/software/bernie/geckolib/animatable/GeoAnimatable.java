// Stand-in for GeckoLib, written for this project: something GeckoLib animates.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public interface GeoAnimatable {
    AnimatableInstanceCache getAnimatableInstanceCache();
}
