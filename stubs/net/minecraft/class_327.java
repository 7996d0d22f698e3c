// Stand-in for Minecraft's class_327 (≈Font), used only to compile, run and test the mod here.
package net.minecraft;

/** A fixed-pitch font: every character is 6 GUI px wide (as class_332 draws it), lines are 9 px. */
public final class class_327 {
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }
}
