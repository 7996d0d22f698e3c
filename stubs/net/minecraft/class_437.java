// Stand-in for Minecraft's class_437 (≈Screen), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 implements class_4068 {
    private final class_2561 title;
    private final List<class_4068> renderables = new ArrayList<>();
    /** Fabric's per-screen events (afterRender, allowMouseClick), dropped at each init as Fabric does. */
    public final Map<Class<?>, Object> fabricEvents = new HashMap<>();

    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) { this.title = title; }

    public class_2561 method_25440() { return title; }

    /** init(minecraft, width, height): drops widgets and per-screen events, runs method_25426, fires AFTER_INIT. */
    public final void method_25423(class_310 minecraft, int width, int height) {
        field_22787 = minecraft;
        field_22793 = minecraft.field_1772;
        field_22789 = width;
        field_22790 = height;
        renderables.clear();
        fabricEvents.clear();
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    protected void method_25426() {}

    /** removed: called when another screen replaces this one. */
    public void method_25432() {}

    protected <T extends class_4068> T method_37063(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** Draws the widgets; the background is drawn before, by method_25420. */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_4068 r : renderables) r.method_25394(g, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        if (field_22787.field_1687 == null) method_57728(g, delta);
        else method_52752(g);
        method_57734(g);
    }

    /** renderPanorama: a flat sky-blue stand-in. */
    protected void method_57728(class_332 g, float delta) {
        g.method_25294(0, 0, field_22789, field_22790, 0xFF6B8FC8);
    }

    /** renderMenuBackground: a translucent dark layer. */
    protected void method_57734(class_332 g) {
        g.method_25294(0, 0, field_22789, field_22790, 0x60000000);
    }

    /** renderTransparentBackground (in a world). */
    public void method_52752(class_332 g) {
        g.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
    }

    public boolean method_25402(class_11909 event, boolean doubleClick) { return false; }

    public boolean method_25406(class_11909 event) { return false; }

    public boolean method_25403(class_11909 event, double dragX, double dragY) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /** Esc (256) closes the screen when it allows it. */
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25400(class_11905 event) { return false; }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    public boolean method_25422() { return true; }
}
