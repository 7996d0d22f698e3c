// Stand-in for Minecraft's class_1076 (≈LanguageManager), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_1076 {
}
