// Stand-in for Minecraft's class_1304 (≈EquipmentSlot), used only to compile, run and test the mod here.
package net.minecraft;

/** MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD */
public enum class_1304 {
    field_6173, field_6171, field_6166, field_6172, field_6174, field_6169
}
