// Stand-in for Minecraft's class_1297 (≈Entity), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private UUID uuid = UUID.randomUUID();
    private final double x = 0, y = 0, z = 0;
    private final float yRot = 0;
    private final boolean invisible = false;

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /** The horizontal direction the entity faces (yRot in degrees; 0 faces south). */
    public class_2350 method_5735() { return class_2350.method_10150(yRot); }

    public boolean method_5767() { return invisible; }
}
