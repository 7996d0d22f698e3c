// Stand-in for Minecraft's class_4608 (≈OverlayTexture), used only to compile, run and test the mod here.
package net.minecraft;

public class class_4608 {
}
