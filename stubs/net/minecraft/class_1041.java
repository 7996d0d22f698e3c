// Stand-in for Minecraft's class_1041 (≈Window), used only to compile, run and test the mod here.
package net.minecraft;

/** Framebuffer size in pixels and an integer GUI scale; the GUI size is the framebuffer size / scale, rounded up. */
public final class class_1041 {
    private int width;
    private int height;
    private int guiScale;

    public class_1041(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int method_4495() { return guiScale; }

    /** setGuiScale; class_310.method_15993() then re-inits the screen. */
    public void method_15997(int scale) { guiScale = Math.max(1, scale); }

    /** Host hook: framebuffer size in pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4489() { return width; }

    public int method_4506() { return height; }

    public int method_4486() { return (width + guiScale - 1) / guiScale; }

    public int method_4502() { return (height + guiScale - 1) / guiScale; }
}
