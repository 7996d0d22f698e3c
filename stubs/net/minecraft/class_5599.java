// Stand-in for Minecraft's class_5599 (≈EntityModelSet), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_5599 {
}
