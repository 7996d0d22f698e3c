// Stand-in for Minecraft's class_155 (≈SharedConstants), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_155 {
    private static final class_6489 VERSION = new class_6489("1.21.11", new class_11555(75, 0));

    private class_155() {}

    public static class_6489 method_16673() { return VERSION; }
}
