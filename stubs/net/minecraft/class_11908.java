// Stand-in for Minecraft's class_11908 (≈KeyEvent), used only to compile, run and test the mod here.
package net.minecraft;

/** key, scancode, modifiers */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
