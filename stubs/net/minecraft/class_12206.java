// Stand-in for Minecraft's class_12206 (≈EnvironmentAttributes), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_12206 {
    private class_12206() {}

    public static final class_12197<Integer> field_63746 = new class_12197<>("sky_color");
    public static final class_12197<Integer> field_63742 = new class_12197<>("fog_color");
    public static final class_12197<Integer> field_64126 = new class_12197<>("cloud_color");
}
