// Stand-in for Minecraft's class_8765 (≈PlayerSkinWidget), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.function.Supplier;

/** Draws a flat figure-coloured box where the player model would be. */
public class class_8765 implements class_4068 {
    private final int width;
    private final int height;
    private final Supplier<class_8685> skin;
    private int x;
    private int y;

    public class_8765(int width, int height, class_5599 models, Supplier<class_8685> skin) {
        this.width = width;
        this.height = height;
        this.skin = skin;
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        if (skin.get() != null) g.method_25294(x, y, x + width, y + height, 0xC04A6FA5);
    }
}
