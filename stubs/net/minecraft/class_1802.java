// Stand-in for Minecraft's class_1802 (≈Items), used only to compile, run and test the mod here.
package net.minecraft;

/**
 * Only nine items are defined here, unlike Minecraft's Items, which defines every vanilla item.
 */
public final class class_1802 {
    private class_1802() {}

    private static class_1792 item(String name) { return new class_1792(class_2960.method_60656(name), 0); }

    public static final class_1792 field_8288 = item("totem_of_undying");
    public static final class_1792 field_8301 = item("end_crystal");
    public static final class_1792 field_8281 = item("obsidian");
    public static final class_1792 field_23141 = item("respawn_anchor");
    public static final class_1792 field_8801 = item("glowstone");
    public static final class_1792 field_8463 = item("golden_apple");
    public static final class_1792 field_8367 = item("enchanted_golden_apple");
    public static final class_1792 field_8634 = item("ender_pearl");
    public static final class_1792 field_8287 = item("experience_bottle");
}
