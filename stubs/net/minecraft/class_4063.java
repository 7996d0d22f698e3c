// Stand-in for Minecraft's class_4063 (≈CloudStatus), used only to compile, run and test the mod here.
package net.minecraft;

/** OFF, FAST, FANCY */
public enum class_4063 {
    field_18162, field_18163, field_18164
}
