// Stand-in for Mojang's blaze3d RenderTarget (renderer, not on Maven Central): only its size.
package com.mojang.blaze3d.pipeline;

public record RenderTarget(int width, int height) {
}
