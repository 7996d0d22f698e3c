// Stand-in for Minecraft's class_1268 (≈InteractionHand), used only to compile, run and test the mod here.
package net.minecraft;

/** MAIN_HAND, OFF_HAND */
public enum class_1268 {
    field_5808, field_5810
}
