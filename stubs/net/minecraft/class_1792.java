// Stand-in for Minecraft's class_1792 (≈Item), used only to compile, run and test the mod here.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;
    private final int maxDamage;

    /** maxDamage 0 = not damageable */
    public class_1792(class_2960 id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    public int maxDamage() { return maxDamage; }

    @Override public String toString() { return id.toString(); }
}
