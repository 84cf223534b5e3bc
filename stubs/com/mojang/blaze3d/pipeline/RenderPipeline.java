// Stand-in for Mojang's blaze3d RenderPipeline (renderer, not on Maven Central): a named pipeline; nothing is drawn.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
