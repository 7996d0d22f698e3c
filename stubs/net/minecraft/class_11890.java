// Stand-in for Minecraft's class_11890 (≈Avatar), used only to compile, run and test the mod here.
package net.minecraft;

public abstract class class_11890 extends class_1309 {
}
