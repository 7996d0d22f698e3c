// Stand-in for Minecraft's class_1041 (≈Window), used only to compile, run and test the mod here.
package net.minecraft;

/** Framebuffer size in pixels and an integer GUI scale; the GUI size is the framebuffer size / scale, rounded up. */
public final class class_1041 {
    private final int width;
    private final int height;
    private final int guiScale;

    public class_1041(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int method_4495() { return guiScale; }

    public int method_4486() { return (width + guiScale - 1) / guiScale; }

    public int method_4502() { return (height + guiScale - 1) / guiScale; }
}
