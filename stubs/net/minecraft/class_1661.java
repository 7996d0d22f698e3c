// Stand-in for Minecraft's class_1661 (≈Inventory), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.Arrays;

/** 36 item slots (0-8 the hotbar), then 36 feet, 37 legs, 38 chest, 39 head, 40 offhand from the player's equipment. */
public final class class_1661 {
    private static final class_1304[] EQUIPMENT = {
        class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171
    };

    private final class_1657 player;
    private final class_1799[] items = new class_1799[36];
    private final int selected = 0;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(items, class_1799.field_8037);
    }

    public int method_5439() { return items.length + EQUIPMENT.length; }

    public class_1799 method_5438(int slot) {
        return slot < items.length ? items[slot] : player.method_6118(EQUIPMENT[slot - items.length]);
    }

    /** setItem */
    public void method_5447(int slot, class_1799 stack) {
        if (slot < items.length) items[slot] = stack;
        else player.method_5673(EQUIPMENT[slot - items.length], stack);
    }

    public int method_67532() { return selected; }
}
