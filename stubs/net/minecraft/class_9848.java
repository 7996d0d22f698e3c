// Stand-in for Minecraft's class_9848 (≈ARGB), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_9848 {
    private class_9848() {}

    /** White with the given alpha 0..1. */
    public static int method_61317(float alpha) {
        return ((int) Math.floor(alpha * 255f) & 0xFF) << 24 | 0xFFFFFF;
    }
}
