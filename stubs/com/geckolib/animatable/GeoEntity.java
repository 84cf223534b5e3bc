// Stand-in for GeckoLib's GeoEntity (animation library, not on Maven Central): plain behaviour.
package com.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
