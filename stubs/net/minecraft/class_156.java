// Stand-in for Minecraft's class_156 (≈Util), used only to compile, run and test the mod here.
package net.minecraft;

import java.nio.file.Path;

public final class class_156 {
    private static final class_158 OS = new class_158();

    private class_156() {}

    /** Monotonic milliseconds. */
    public static long method_658() { return System.nanoTime() / 1_000_000L; }

    public static class_158 method_668() { return OS; }

    /** ≈Util.OS: opening a folder only prints it, no program is launched. */
    public static final class class_158 {
        public void method_60932(Path path) {
            System.out.println("opened folder " + path);
        }
    }
}
