// Stand-in for Minecraft's class_757 (≈GameRenderer), used only to compile, run and test the mod here.
package net.minecraft;

public class class_757 {
    private final class_4608 overlay = new class_4608();

    public class_4608 method_22975() { return overlay; }
}
