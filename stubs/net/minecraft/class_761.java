// Stand-in for Minecraft's class_761 (≈LevelRenderer), used only to compile, run and test the mod here.
package net.minecraft;

/** Counts full rebuilds (allChanged). */
public class class_761 {
    private int rebuilds;

    public void method_3279() { rebuilds++; }

    public int rebuilds() { return rebuilds; }
}
