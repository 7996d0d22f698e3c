// Stand-in for Minecraft's class_6489 (≈WorldVersion), used only to compile, run and test the mod here.
package net.minecraft;

/** The game's name and its resource pack format. */
public record class_6489(String comp_4025, class_11555 resourcePackFormat) {
    public class_11555 method_70592(class_3264 type) { return resourcePackFormat; }
}
