// Stand-in for Minecraft's class_634 (≈ClientPacketListener), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Holds the tab list, in the order players were added. */
public final class class_634 {
    private final Map<UUID, class_640> players = new LinkedHashMap<>();

    /** Host hook: puts a player on the tab list (replacing one with the same id). */
    public void add(class_640 info) { players.put(info.method_2966().id(), info); }

    public Collection<class_640> method_2880() { return Collections.unmodifiableCollection(players.values()); }

    public class_640 method_2871(UUID id) { return players.get(id); }
}
