// Stand-in for Minecraft's class_1934 (≈GameType), used only to compile, run and test the mod here.
package net.minecraft;

/** SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR */
public enum class_1934 {
    field_9215, field_9220, field_9216, field_9219
}
