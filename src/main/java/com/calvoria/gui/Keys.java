/*
 * Reads GLFW modifier bits. The shortcut modifier is Ctrl, or Command (Super) on macOS, so
 * shortcuts such as Ctrl+F follow the platform's habit.
 */
package com.calvoria.gui;

import java.util.Locale;

/** Keyboard modifier helpers. */
public final class Keys {

    private static final int SHIFT = 0x1;
    private static final int CONTROL = 0x2;
    private static final int SUPER = 0x8;
    private static final boolean MAC = System.getProperty("os.name", "")
            .toLowerCase(Locale.ROOT).contains("mac");

    private Keys() {
    }

    public static boolean shift(int mods) {
        return (mods & SHIFT) != 0;
    }

    /** The platform's shortcut modifier: Ctrl, or Super on macOS. */
    public static boolean shortcut(int mods) {
        return (mods & (MAC ? SUPER : CONTROL)) != 0;
    }
}
