// Stand-in for Minecraft's class_9779 (≈DeltaTracker), used only to compile, run and test the mod here.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float method_60637(boolean runsNormally);
}
