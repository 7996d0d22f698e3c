/*
 * Recognises the vanilla title screen class and logs a one-time diagnostic line for each screen
 * class seen at each call site. The seen keys live in a static set that only grows.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

/** Screen hooks: detects the vanilla title screen and logs each new screen class once. */
public final class HomeMenuHook {

    private static final Set<String> SEEN = new HashSet<>();

    private HomeMenuHook() {}

    public static boolean isMainMenu(class_437 screen) {
        // Tested first, so a SpectraHomeScreen is never reported, even if it is also a class_442.
        if (screen instanceof SpectraHomeScreen) return false;
        return screen instanceof class_442;
    }

    /** One-line diagnostic per new screen class (deduped per call site): the class, its superclass
     *  chain, whether a world is loaded, and the title. Grep: {@code SPECTRA screen}. */
    public static void logScreen(String where, class_437 screen) {
        if (screen == null) return;
        String name = screen.getClass().getName();
        // The key joins where and the class name with no separator; Set.add returns false for a
        // repeat, which ends the call.
        if (!SEEN.add(where + name)) return;
        StringBuilder chain = new StringBuilder();
        // Walks superclasses up to but not including Object, producing text like " < A < B".
        for (Class<?> c = screen.getClass().getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
            chain.append(" < ").append(c.getName());
        }
        class_310 mc = class_310.method_1551();
        Spectra.LOGGER.info("SPECTRA screen [{}] {}{} (inWorld={}, title='{}')",
                where, name, chain, mc.field_1687 != null, screen.method_25440().getString());
    }
}
