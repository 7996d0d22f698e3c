// Stand-in for Minecraft's class_1297 (≈Entity), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot;
    private boolean invisible;

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /** setPos */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setYRot (degrees; 0 faces south) */
    public void method_36456(float yRot) { this.yRot = yRot; }

    /** The horizontal direction the entity faces. */
    public class_2350 method_5735() { return class_2350.method_10150(yRot); }

    public boolean method_5767() { return invisible; }

    public void method_5648(boolean invisible) { this.invisible = invisible; }
}
