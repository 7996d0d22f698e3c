// Stand-in for Minecraft's class_1144 (≈SoundManager), used only to compile, run and test the mod here.
package net.minecraft;

/** Nothing is heard. */
public final class class_1144 {
    public void method_4873(class_1109 sound) {}
}
