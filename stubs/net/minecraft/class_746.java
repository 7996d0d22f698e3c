// Stand-in for Minecraft's class_746 (≈LocalPlayer), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    public class_746(UUID uuid) { method_5826(uuid); }
}
