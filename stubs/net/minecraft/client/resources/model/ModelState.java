// Stand-in for Minecraft's ModelState (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

@FunctionalInterface
public interface ModelState {
    Transformation transformation();
}
