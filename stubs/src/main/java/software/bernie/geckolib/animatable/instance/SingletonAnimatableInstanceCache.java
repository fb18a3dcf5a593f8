// Stand-in for GeckoLib, written for this project: the cache of an animatable that is its own single instance.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class SingletonAnimatableInstanceCache extends AnimatableInstanceCache {
    public SingletonAnimatableInstanceCache(GeoAnimatable animatable) {
        super(animatable);
    }
}
