// Stand-in for Minecraft's class_7532 (≈PlayerFaceRenderer), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    /** A flat skin-tone square. */
    public static void method_52722(class_332 g, class_8685 skin, int x, int y, int size) {
        g.method_25294(x, y, x + size, y + size, 0xFFB5835A);
    }
}
