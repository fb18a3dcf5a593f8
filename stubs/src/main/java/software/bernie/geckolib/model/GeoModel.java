// Stand-in for GeckoLib, written for this project: the model of an animatable; nothing is drawn here.
package software.bernie.geckolib.model;

import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
}
