// Stand-in for Minecraft's class_1799 (≈ItemStack), used only to compile, run and test the mod here.
package net.minecraft;

/**
 * An empty stack is one with a null item or a count of zero or less; the count is fixed at
 * construction here, unlike Minecraft, where a stack's count can be changed.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private final int count;
    private int damage;

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return item == null || count <= 0; }

    public class_1792 method_7909() { return item; }

    public boolean method_31574(class_1792 item) { return !method_7960() && this.item == item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public boolean method_7963() { return !method_7960() && item.maxDamage() > 0; }

    public int method_7936() { return method_7960() ? 0 : item.maxDamage(); }

    public int method_7919() { return damage; }

    /** setDamageValue */
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); }

    @Override public String toString() { return method_7960() ? "empty" : count + " " + item; }
}
