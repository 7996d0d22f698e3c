// Stand-in for Minecraft's class_3414 (≈SoundEvent), used only to compile, run and test the mod here.
package net.minecraft;

public record class_3414(class_2960 id) {
}
