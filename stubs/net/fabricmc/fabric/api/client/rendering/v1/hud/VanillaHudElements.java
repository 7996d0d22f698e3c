// Stand-in for Fabric API's VanillaHudElements, used only to compile, run and test the mod here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final class_2960 CROSSHAIR = class_2960.method_60656("crosshair");
    public static final class_2960 HOTBAR = class_2960.method_60656("hotbar");
    public static final class_2960 STATUS_EFFECTS = class_2960.method_60656("status_effects");
}
