// Stand-in for Minecraft's class_11905 (≈CharacterEvent), used only to compile, run and test the mod here.
package net.minecraft;

/** code point, modifiers */
public record class_11905(int comp_4793, int comp_4794) {
}
