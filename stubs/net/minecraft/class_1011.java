// Stand-in for Minecraft's class_1011 (≈NativeImage), used only to compile, run and test the mod here.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Real ARGB pixels in a BufferedImage; unusable once closed. */
public final class class_1011 implements AutoCloseable {
    private BufferedImage image;

    /**
     * The clear flag is ignored here: a new BufferedImage always starts as transparent black,
     * while the game's class leaves pixel memory uninitialised when clear is false.
     */
    public class_1011(int width, int height, boolean clear) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private class_1011(BufferedImage image) { this.image = image; }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not an image");
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(read, 0, 0, null);
        return new class_1011(argb);
    }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        return method_4309(new ByteArrayInputStream(bytes));
    }

    public int method_4307() { return image().getWidth(); }

    public int method_4323() { return image().getHeight(); }

    public void method_61941(int x, int y, int argb) { image().setRGB(x, y, argb); }

    /** The pixels, for drawing and tests. */
    public BufferedImage image() {
        if (image == null) throw new IllegalStateException("Image is not allocated");
        return image;
    }

    @Override public void close() { image = null; }
}
