// Stand-in for Minecraft's class_3940 (≈SingleQuadParticle), used only to compile, run and test the mod here.
package net.minecraft;

public class class_3940 extends class_703 {
    public float rCol = 1f, gCol = 1f, bCol = 1f, alpha = 1f, quadSize = 0.2f;

    /** setColor */
    public void method_74305(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    /** scale: multiplies the size */
    public class_703 method_3087(float scale) {
        quadSize *= scale;
        return this;
    }

    /** setAlpha */
    protected void method_74308(float alpha) { this.alpha = alpha; }
}
