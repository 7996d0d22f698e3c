// Stand-in for Minecraft's class_309 (≈KeyboardHandler), used only to compile, run and test the mod here.
package net.minecraft;

/** Holds the clipboard text in memory. */
public final class class_309 {
    private String clipboard = "";

    public String method_1460() { return clipboard; }

    public void method_1455(String text) { clipboard = text == null ? "" : text; }
}
