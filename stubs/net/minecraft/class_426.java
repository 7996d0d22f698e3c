// Stand-in for Minecraft's class_426 (≈LanguageSelectScreen), used only to compile, run and test the mod here.
package net.minecraft;

/** A stand-in screen that returns to its parent when closed. */
public class class_426 extends class_437 {
    private final class_437 parent;

    public class_426(class_437 parent, class_315 options, class_1076 languages) {
        super(class_2561.method_43470("Language"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
