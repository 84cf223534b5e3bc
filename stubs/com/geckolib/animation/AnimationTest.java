// Stand-in for GeckoLib's AnimationTest (animation library, not on Maven Central): what a controller's handler sees each frame.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;

public record AnimationTest<T extends GeoAnimatable>(T getAnimatable, GeoRenderState renderState, AnimationController<T> controller,
        boolean isMoving) {
    public void setAnimation(RawAnimation animation) { controller.setAnimation(animation); }
}
