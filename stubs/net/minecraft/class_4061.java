// Stand-in for Minecraft's class_4061 (≈AttackIndicatorStatus), used only to compile, run and test the mod here.
package net.minecraft;

/** OFF, CROSSHAIR, HOTBAR */
public enum class_4061 {
    field_18151, field_18152, field_18153
}
