// Stand-in for Minecraft's class_4066 (≈ParticleStatus), used only to compile, run and test the mod here.
package net.minecraft;

/** ALL, DECREASED, MINIMAL */
public enum class_4066 {
    field_18197, field_18198, field_18199
}
