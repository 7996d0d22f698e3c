// Stand-in for Minecraft's class_6880 (≈Holder), used only to compile, run and test the mod here.
package net.minecraft;

/** value() */
public record class_6880<T>(T comp_349) {
}
