// Stand-in for Minecraft's class_320 (≈User), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.UUID;

public final class class_320 {
    private final String name;
    private final UUID uuid;

    public class_320(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String method_1676() { return name; }

    public UUID method_44717() { return uuid; }
}
