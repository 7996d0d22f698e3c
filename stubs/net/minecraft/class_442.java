// Stand-in for Minecraft's class_442 (≈TitleScreen), used only to compile, run and test the mod here.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() { super(class_2561.method_43470("Title Screen")); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        String t = "MINECRAFT";
        g.method_51433(field_22793, t, (field_22789 - field_22793.method_1727(t)) / 2, field_22790 / 4, 0xFFFFFFFF, true);
        super.method_25394(g, mouseX, mouseY, delta);
    }

    @Override public boolean method_25421() { return false; }

    @Override public boolean method_25422() { return false; }
}
