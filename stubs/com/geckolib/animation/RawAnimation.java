// Stand-in for GeckoLib's RawAnimation (animation library, not on Maven Central): a sequence of named clips with how each plays.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    public enum LoopType { PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }

    public record Stage(String animationName, LoopType loopType) {}

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String name) { stages.add(new Stage(name, LoopType.PLAY_ONCE)); return this; }
    public RawAnimation thenPlayAndHold(String name) { stages.add(new Stage(name, LoopType.HOLD_ON_LAST_FRAME)); return this; }
    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, LoopType.LOOP)); return this; }
    public List<Stage> getAnimationStages() { return stages; }

    @Override public boolean equals(Object o) { return o instanceof RawAnimation r && r.stages.equals(stages); }
    @Override public int hashCode() { return stages.hashCode(); }
    @Override public String toString() { return "RawAnimation" + stages; }
}
