// Stand-in for Minecraft's class_5819 (≈RandomSource), used only to compile, run and test the mod here.
package net.minecraft;

/** Mixin target or parameter type only; no members are needed here. */
public interface class_5819 {
}
