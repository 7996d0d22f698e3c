// Stand-in for Minecraft's class_3675 (≈InputConstants), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    /** ≈InputConstants.Type: field_1668 KEYSYM, field_1671 SCANCODE, field_1672 MOUSE */
    public enum class_307 {
        field_1668, field_1671, field_1672;

        public class_306 method_1447(int value) { return new class_306(this, value); }
    }

    /** ≈InputConstants.Key */
    public record class_306(class_307 type, int value) {
        public class_307 method_1442() { return type; }

        public int method_1444() { return value; }
    }
}
