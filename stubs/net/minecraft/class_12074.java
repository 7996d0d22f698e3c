// Stand-in for Minecraft's class_12074 (≈BlockOutlineRenderState), used only to compile, run and test the mod here.
package net.minecraft;

public record class_12074(boolean comp_4934) {
}
