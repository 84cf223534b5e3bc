// Stand-in for GeckoLib's PlayState (animation library, not on Maven Central): plain behaviour.
package com.geckolib.animation.object;

public enum PlayState {
    CONTINUE, STOP
}
