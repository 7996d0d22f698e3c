// Stand-in for Minecraft's class_5498 (≈CameraType), used only to compile, run and test the mod here.
package net.minecraft;

/** FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT */
public enum class_5498 {
    field_26664, field_26665, field_26666;

    public boolean method_31034() { return this == field_26664; }
}
