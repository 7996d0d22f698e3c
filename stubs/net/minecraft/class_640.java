// Stand-in for Minecraft's class_640 (≈PlayerInfo), used only to compile, run and test the mod here.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_640 {
    private final GameProfile profile;
    private final int latency;

    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile method_2966() { return profile; }

    public int method_2959() { return latency; }
}
