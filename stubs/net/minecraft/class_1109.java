// Stand-in for Minecraft's class_1109 (≈SimpleSoundInstance), used only to compile, run and test the mod here.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch) {
    /** forUI */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return new class_1109(sound.comp_349(), pitch);
    }
}
