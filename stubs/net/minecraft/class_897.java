// Stand-in for Minecraft's class_897 (≈EntityRenderer), used only to compile, run and test the mod here.
package net.minecraft;

/** Mixin target or parameter type only; no members are needed here. */
public class class_897 {
}
