// Stand-in for Minecraft's class_2398 (≈ParticleTypes), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2396<?> field_11220 = new class_2396<>("totem_of_undying");
    public static final class_2396<?> field_11205 = new class_2396<>("crit");
    public static final class_2396<?> field_11208 = new class_2396<>("enchanted_hit");
    public static final class_2396<?> field_11236 = new class_2396<>("explosion");
    public static final class_2396<?> field_11221 = new class_2396<>("explosion_emitter");
}
