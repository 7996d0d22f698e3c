// Stand-in for Minecraft's class_636 (≈MultiPlayerGameMode), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_636 {
    private final class_1934 mode = class_1934.field_9215;

    public class_1934 method_2920() { return mode; }
}
