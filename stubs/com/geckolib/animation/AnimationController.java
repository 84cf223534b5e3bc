// Stand-in for GeckoLib's AnimationController (animation library, not on Maven Central): asks its handler which clip to play; keeps the clip, found in the model, and the seek time.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private Animation currentClip;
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
    /** A different animation starts unseeked. */
    public void setAnimation(RawAnimation animation) {
        if (!animation.equals(currentAnimation)) animationTime = -1;
        currentAnimation = animation;
    }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    /** Seeks the current clip to the time in seconds. */
    public void setAnimationTime(double seconds) { animationTime = seconds; }
    public double getAnimationTime() { return animationTime; }
    /** The clip now playing, from the model's animation file; null when the file lacks it. */
    public Animation getCurrentAnimation() { return currentClip; }
    public PlayState lastState() { return lastState; }

    /** One frame: the handler picks the clip for this state, and the clip is looked up in the model's animation file. */
    public PlayState process(T animatable, GeoRenderState state, GeoModel<T> model) {
        Boolean moving = state.getGeckolibData(DataTickets.IS_MOVING);
        lastState = handler.handle(new AnimationTest<>(animatable, state, this, moving != null && moving));
        // Only the first stage is looked up and the time never advances, unlike GeckoLib, which
        // plays each stage in turn.
        currentClip = currentAnimation == null || currentAnimation.getAnimationStages().isEmpty() ? null
                : model.getBakedAnimation(animatable, currentAnimation.getAnimationStages().getFirst().animationName());
        return lastState;
    }
}
