// Stand-in for Minecraft's class_1309 (≈LivingEntity), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public Collection<class_1293> method_6026() { return Collections.unmodifiableCollection(effects.values()); }

    /** addEffect: replaces an instance of the same effect. */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579().comp_349(), effect);
        return true;
    }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    /** setItemSlot */
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
}
