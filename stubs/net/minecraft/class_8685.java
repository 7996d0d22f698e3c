// Stand-in for Minecraft's class_8685 (≈PlayerSkin), used only to compile, run and test the mod here.
package net.minecraft;

public record class_8685(class_2960 texture) {
}
