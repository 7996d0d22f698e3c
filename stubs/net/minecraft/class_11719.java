// Stand-in for Minecraft's class_11719 (≈FontDescription), used only to compile, run and test the mod here.
package net.minecraft;

public interface class_11719 {
    /** ≈FontDescription.Resource: a font by its id. */
    record class_11721(class_2960 id) implements class_11719 {}
}
