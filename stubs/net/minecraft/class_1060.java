// Stand-in for Minecraft's class_1060 (≈TextureManager), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Registered textures by id; a texture replaced or released is closed. */
public final class class_1060 {
    private final Map<class_2960, class_1044> textures = new LinkedHashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void method_4615(class_2960 id) {
        class_1044 old = textures.remove(id);
        if (old != null) old.close();
    }

    /** The registered texture, or null (no resource loading here). */
    public class_1044 method_4619(class_2960 id) { return textures.get(id); }
}
