// Stand-in for Minecraft's class_1071 (≈SkinManager), used only to compile, run and test the mod here.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

/** Every profile wears the default skin. */
public final class class_1071 {
    private static final class_8685 DEFAULT = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"));

    public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) { return () -> DEFAULT; }
}
