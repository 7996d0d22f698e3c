// Stand-in for Minecraft's class_4189 (≈AccessibilityOptionsScreen), used only to compile, run and test the mod here.
package net.minecraft;

/** A stand-in screen that returns to its parent when closed. */
public class class_4189 extends class_437 {
    private final class_437 parent;

    public class_4189(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Accessibility Settings"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
