// Stand-in for GeckoLib's baked Animation (animation library, not on Maven Central): a clip's name, length in seconds and looping.
package com.geckolib.animation;

public record Animation(String name, double length, boolean loop) {
}
