// Stand-in for Minecraft's class_1657 (≈Player), used only to compile, run and test the mod here.
package net.minecraft;

public abstract class class_1657 extends class_11890 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1306 mainArm = class_1306.field_6183;
    private final float attackStrength = 1f;

    public class_1661 method_31548() { return inventory; }

    /** Attack strength 0..1 (always full here; the partial tick is ignored). */
    public float method_7261(float partialTick) { return attackStrength; }

    public class_1306 method_6068() { return mainArm; }
}
