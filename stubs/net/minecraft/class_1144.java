// Stand-in for Minecraft's class_1144 (≈SoundManager), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Keeps the sounds it was asked to play; nothing is heard. */
public final class class_1144 {
    private final List<class_1109> played = new ArrayList<>();

    public void method_4873(class_1109 sound) { played.add(sound); }

    public List<class_1109> played() { return List.copyOf(played); }
}
