// Stand-in for Minecraft's class_11555 (≈PackFormat), used only to compile, run and test the mod here.
package net.minecraft;

/** major, minor */
public record class_11555(int comp_4416, int comp_4417) {
}
