// Stand-in for Minecraft's class_11631 (≈DebugScreenEntries), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_11631 {
    private class_11631() {}

    /** the 3D crosshair entry */
    public static final class_2960 field_61583 = class_2960.method_60656("3d_crosshair");
}
