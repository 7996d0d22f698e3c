// Stand-in for Minecraft's class_2394 (≈ParticleOptions), used only to compile, run and test the mod here.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
