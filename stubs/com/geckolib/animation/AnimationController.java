// Stand-in for GeckoLib's AnimationController (animation library, not on Maven Central): asks its handler which clip to play; keeps the clip and the seek time.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.base.GeoRenderState;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private double animationTime = -1;
    private PlayState lastState;

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() { return name; }
    public int transitionTicks() { return transitionTicks; }
    public void setAnimation(RawAnimation animation) { currentAnimation = animation; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    /** Seeks the current clip to the time in seconds. */
    public void setAnimationTime(double seconds) { animationTime = seconds; }
    public double getAnimationTime() { return animationTime; }
    public PlayState lastState() { return lastState; }

    /** One frame: the handler picks the clip for this state. */
    public PlayState process(T animatable, GeoRenderState state) {
        Boolean moving = state.getGeckolibData(DataTickets.IS_MOVING);
        lastState = handler.handle(new AnimationTest<>(animatable, state, this, moving != null && moving));
        return lastState;
    }
}
