// Stand-in for GeckoLib, written for this project: an animated entity.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
