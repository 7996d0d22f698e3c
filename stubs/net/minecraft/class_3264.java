// Stand-in for Minecraft's class_3264 (≈PackType), used only to compile, run and test the mod here.
package net.minecraft;

/** CLIENT_RESOURCES, SERVER_DATA */
public enum class_3264 {
    field_14188, field_14190
}
