// Stand-in for GeckoLib, written for this project: the animation state of one animatable.
package software.bernie.geckolib.animatable.instance;

import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;

    protected AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public GeoAnimatable getAnimatable() {
        return animatable;
    }
}
