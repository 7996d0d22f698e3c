// Stand-in for Minecraft's class_304 (≈KeyMapping), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Counts clicks: a key press routed by class_310.keyPressed adds one, method_1436 takes one. */
public class class_304 {
    private static final Map<String, class_304> ALL = new LinkedHashMap<>();

    private final String name;
    private final class_3675.class_306 key;
    private int clickCount;

    public class_304(String name, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.name = name;
        this.key = type.method_1447(keyCode);
        ALL.put(name, this);
    }

    /** consumeClick */
    public boolean method_1436() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** ≈KeyMapping.click(key): every mapping bound to that key gets a click. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 m : ALL.values()) if (m.key.equals(key)) m.clickCount++;
    }

    public String method_1431() { return name; }

    /** The key it is bound to now. */
    public class_3675.class_306 boundKey() { return key; }

    /** ≈KeyMapping.Category */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
