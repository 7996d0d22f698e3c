// Stand-in for Minecraft's class_1735 (≈Slot), used only to compile, run and test the mod here.
package net.minecraft;

public class class_1735 {
    public int field_7873;
    public int field_7872;

    public boolean method_51306() { return true; }
}
