// Stand-in for Minecraft's class_1293 (≈MobEffectInstance), used only to compile, run and test the mod here.
package net.minecraft;

/** Duration in ticks; -1 is infinite. */
public final class class_1293 {
    private final class_6880<class_1291> effect;
    private final int duration;
    private final int amplifier;
    private final boolean visible;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.visible = visible;
    }

    public class_6880<class_1291> method_5579() { return effect; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public boolean method_5581() { return visible; }

    public boolean method_48559() { return duration == -1; }
}
