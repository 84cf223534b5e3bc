// Stand-in for Mojang's blaze3d NativeImage (renderer, not on Maven Central): a blank image written as PNG.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    public NativeImage(int width, int height) { image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); }

    public void writeToFile(Path path) throws IOException { ImageIO.write(image, "png", path.toFile()); }

    /**
     * Frees nothing here, unlike NativeImage, which frees its native memory.
     */
    @Override public void close() {}
}
