// Stand-in for Minecraft's class_703 (≈Particle), used only to compile, run and test the mod here.
package net.minecraft;

public class class_703 {
}
