// Stand-in for Minecraft's Screenshot (host engine, not on Maven Central): rendering is not rebuilt, so the shot is a blank image of the target's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

public final class Screenshot {
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> consumer) {
        consumer.accept(new NativeImage(target.width(), target.height()));
    }

    private Screenshot() {}
}
