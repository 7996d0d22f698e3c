// Stand-in for Minecraft's class_1043 (≈DynamicTexture), used only to compile, run and test the mod here.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.function.Supplier;

/** A texture over its own image; upload only counts, the image is what gets drawn. */
public class class_1043 extends class_1044 {
    private final Supplier<String> label;
    private class_1011 pixels;
    private int uploads;

    public class_1043(Supplier<String> label, class_1011 pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public class_1011 method_4525() { return pixels; }

    public void method_4524() { uploads++; }

    public int uploads() { return uploads; }

    @Override public GpuTexture method_68004() {
        return pixels == null ? null : new GpuTexture(label.get(), pixels.method_4307(), pixels.method_4323());
    }

    @Override public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
