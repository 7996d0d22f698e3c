// Stand-in for Fabric API's HudElementRegistry, used only to compile, run and test the mod here.
// Keeps the HUD elements in drawing order, starting with stand-ins of the vanilla ones that draw
// plain markers: crosshair (white plus at the centre), hotbar (dark bar at the bottom, light box
// on the selected slot), status effects (a blue 24x24 box per effect, top right).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private record Entry(class_2960 id, HudElement element) {}

    private static final List<Entry> ELEMENTS = new ArrayList<>();

    static {
        ELEMENTS.add(new Entry(VanillaHudElements.CROSSHAIR, (g, d) -> {
            int x = g.method_51421() / 2, y = g.method_51443() / 2;
            g.method_25294(x - 4, y, x + 5, y + 1, 0xFFFFFFFF);
            g.method_25294(x, y - 4, x + 1, y + 5, 0xFFFFFFFF);
        }));
        ELEMENTS.add(new Entry(VanillaHudElements.HOTBAR, (g, d) -> {
            class_746 p = player();
            if (p == null) return;
            int x = g.method_51421() / 2 - 91, y = g.method_51443() - 22;
            g.method_25294(x, y, x + 182, y + 22, 0xB0202020);
            int sel = x + p.method_31548().method_67532() * 20;
            g.method_25294(sel, y, sel + 22, y + 22, 0x80FFFFFF);
        }));
        ELEMENTS.add(new Entry(VanillaHudElements.STATUS_EFFECTS, (g, d) -> {
            class_746 p = player();
            if (p == null) return;
            int i = 0;
            for (class_1293 e : p.method_6026()) {
                int x = g.method_51421() - 25 * ++i;
                g.method_25294(x, 1, x + 24, 25, 0xFF3050C0);
            }
        }));
    }

    private HudElementRegistry() {}

    private static class_746 player() {
        class_310 mc = class_310.method_1551();
        return mc == null ? null : mc.field_1724;
    }

    public static void addLast(class_2960 id, HudElement element) {
        if (indexOf(id) >= 0) throw new IllegalArgumentException("HUD element already exists: " + id);
        ELEMENTS.add(new Entry(id, element));
    }

    /** The function gets the element now under that id and returns its replacement. */
    public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        if (i < 0) throw new IllegalArgumentException("No HUD element " + id);
        ELEMENTS.set(i, new Entry(id, replacer.apply(ELEMENTS.get(i).element())));
    }

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < ELEMENTS.size(); i++) if (ELEMENTS.get(i).id().equals(id)) return i;
        return -1;
    }

    /** Host hook: draws every element in order, as the game's HUD pass does. */
    public static void render(class_332 graphics, class_9779 tickCounter) {
        for (Entry e : List.copyOf(ELEMENTS)) e.element().render(graphics, tickCounter);
    }
}
