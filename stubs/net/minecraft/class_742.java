// Stand-in for Minecraft's class_742 (≈AbstractClientPlayer), used only to compile, run and test the mod here.
package net.minecraft;

public abstract class class_742 extends class_1657 {
}
