// Stand-in for Minecraft's class_11630 (≈DebugScreenEntryList), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Which debug entries are on (this stand-in's class name is a guess). */
public final class class_11630 {
    private final Set<class_2960> enabled = new HashSet<>();

    public boolean method_72772(class_2960 entry) { return enabled.contains(entry); }

    public void set(class_2960 entry, boolean on) {
        if (on) enabled.add(entry);
        else enabled.remove(entry);
    }
}
