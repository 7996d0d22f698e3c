// Stand-in for Minecraft's class_4068 (≈Renderable), used only to compile, run and test the mod here.
package net.minecraft;

@FunctionalInterface
public interface class_4068 {
    void method_25394(class_332 graphics, int mouseX, int mouseY, float delta);
}
