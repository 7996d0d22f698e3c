// Stand-in for Minecraft's class_1306 (≈HumanoidArm), used only to compile, run and test the mod here.
package net.minecraft;

/** LEFT, RIGHT */
public enum class_1306 {
    field_6182, field_6183;

    public class_1306 method_5928() { return this == field_6182 ? field_6183 : field_6182; }
}
