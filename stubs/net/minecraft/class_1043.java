// Stand-in for Minecraft's class_1043 (≈DynamicTexture), used only to compile, run and test the mod here.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.function.Supplier;

/** A texture over its own image; upload does nothing, the image is what gets drawn. The label is not kept. */
public class class_1043 extends class_1044 {
    private class_1011 pixels;

    public class_1043(Supplier<String> label, class_1011 pixels) {
        this.pixels = pixels;
    }

    public class_1011 method_4525() { return pixels; }

    public void method_4524() {}

    @Override public GpuTexture method_68004() {
        return pixels == null ? null : new GpuTexture(pixels.method_4307(), pixels.method_4323());
    }

    @Override public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
