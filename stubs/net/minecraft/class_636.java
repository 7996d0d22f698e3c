// Stand-in for Minecraft's class_636 (≈MultiPlayerGameMode), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_636 {
    private class_1934 mode = class_1934.field_9215;

    public class_1934 method_2920() { return mode; }

    public void method_2907(class_1934 mode) { this.mode = mode; }
}
