/*
 * Registers Spectra's HUD with Fabric's HudElementRegistry and holds the state those elements
 * share. register replaces three vanilla elements with wrappers that choose Spectra or vanilla
 * drawing on every frame, then appends widgets and the pop flash after all vanilla elements, in
 * that order. Each draw builds a fresh Gfx from the current theme and gui scale. The hotbar
 * carries animation state between frames in SELECTION and lastFrame, and every widget reads the
 * single DATA instance that the HUD editor also uses.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.hud.CrosshairRenderer;
import com.calvoria.modules.hud.HotbarRenderer;
import com.calvoria.modules.hud.HudRenderer;
import com.calvoria.modules.hud.HudSettings;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_11631;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4061;

/** Fabric HUD wiring for the shared {@link HudRenderer}: replaces the vanilla crosshair, hotbar and
 *  status-effect elements when Spectra's versions are on, and adds the HUD widgets and the pop flash
 *  after every vanilla element so they draw on top. */
public final class HudLayer {

    /**
     * One instance for the process; the HUD editor reads this same object through data().
     */
    private static final MinecraftHudData DATA = new MinecraftHudData();
    /** Animated hotbar selection position, in slots. */
    private static final Anim SELECTION = new Anim(0f, 22f);
    /**
     * -1 marks that no frame has been drawn yet, so the first hotbar frame gets dt 0.
     */
    private static long lastFrame = -1;

    private HudLayer() {}

    /** The live HUD data provider. */
    public static MinecraftHudData data() { return DATA; }

    public static void register() {
        // Crosshair and hotbar are replaced in place under the same id: Spectra draws them when its
        // setting is on, else falls through to vanilla. Each replacement re-checks the flag per frame.
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, vanilla -> (graphics, delta) -> {
            if (useCustomCrosshair()) renderCrosshair(graphics);
            else vanilla.render(graphics, delta);
        });
        HudElementRegistry.replaceElement(VanillaHudElements.HOTBAR, vanilla -> (graphics, delta) -> {
            if (SpectraCore.isReady()
                    && SpectraCore.get().hud().hotbarEnabled.value()
                    && class_310.method_1551().field_1724 != null) {
                renderHotbar(graphics);
            } else {
                vanilla.render(graphics, delta);
            }
        });
        // The vanilla effects list is skipped when Spectra's effects list is on and set to hide it.
        HudElementRegistry.replaceElement(VanillaHudElements.STATUS_EFFECTS, vanilla -> (graphics, delta) -> {
            if (SpectraCore.isReady()) {
                HudSettings s = SpectraCore.get().hud();
                if (s.effects.enabled.value() && s.hideVanillaEffects.value()) return; // Spectra draws its effects list
            }
            vanilla.render(graphics, delta); // otherwise vanilla's own icons
        });
        // Widgets are added before the pop flash, so the flash draws above them.
        HudElementRegistry.addLast(Spectra.id("widgets"), (graphics, delta) -> renderWidgets(graphics));
        HudElementRegistry.addLast(Spectra.id("pop_flash"), (graphics, delta) -> VisualHooks.renderPopFlash(graphics));
    }

    private static Gfx gfx(class_332 graphics) {
        class_310 mc = class_310.method_1551();
        // A new Gfx on every call picks up theme changes at once; density carries the current gui
        // scale.
        Gfx g = new Gfx(new GuiGraphicsCanvas(graphics, mc.field_1772), SpectraCore.get().themes().current());
        g.density = mc.method_22683().method_4495();
        return g;
    }

    /** Spectra draws the crosshair only with its setting on, in first person and outside spectator;
     *  otherwise callers fall through to {@code vanilla.render}. */
    private static boolean useCustomCrosshair() {
        if (!SpectraCore.isReady()
                || !SpectraCore.get().hud().crosshairEnabled.value()) return false;
        class_310 mc = class_310.method_1551();
        if (!mc.field_1690.method_31044().method_31034()) return false;
        if (mc.field_1761 != null && mc.field_1761.method_2920() == class_1934.field_9219)
            return false;
        return !mc.field_61504.method_72772(class_11631.field_61583);
    }

    private static void renderCrosshair(class_332 graphics) {
        class_310 mc = class_310.method_1551();
        HudSettings s = SpectraCore.get().hud();
        float attack = -1f; // -1 = no attack indicator
        // The attack charge is read only when that option equals class_4061.field_18152; otherwise
        // CrosshairRenderer gets -1.
        if (mc.field_1724 != null && mc.field_1690.method_42565().method_41753() == class_4061.field_18152) {
            attack = mc.field_1724.method_7261(0f); // 0..1 attack charge
        }
        // Centred at half the scaled size as floats. Example: 427 x 240 gives 213.5, 120.
        CrosshairRenderer.draw(gfx(graphics),
                graphics.method_51421() / 2f, graphics.method_51443() / 2f, s, attack);
    }

    private static void renderHotbar(class_332 graphics) {
        // Frame delta for the slide, capped at 0.1 s.
        long now = SpectraCore.get().platform().millis();
        // Example: frames 16 ms apart give dt 0.016; after a 2 s pause dt is capped at 0.1, so the
        // slide advances by at most one tenth of a second.
        float dt = lastFrame < 0 ? 0f : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;

        HudSettings s = SpectraCore.get().hud();
        // Snap when smoothing is off or the selection jumps more than 4 slots; otherwise glide.
        int sel = DATA.selectedSlot();
        // Example: going from slot 0 to 8 is a jump of 8, so it snaps; going from 3 to 5 glides.
        if (!s.hotbarSmooth.value() || Math.abs(SELECTION.get() - sel) > 4f) {
            SELECTION.snap(sel);
        }
        // target sets sel as the goal and update advances by dt; the returned value, possibly
        // between slots, is the drawn position.
        float pos = SELECTION.target(sel).update(dt);
        HotbarRenderer.draw(gfx(graphics), s, DATA,
                graphics.method_51421(), graphics.method_51443(), pos);
    }

    private static void renderWidgets(class_332 graphics) {
        if (!SpectraCore.isReady()) return;   // client not warm yet
        // Widgets draw only in a world, and not while the HUD editor is open.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && !(mc.field_1755 instanceof HudEditorScreen)) {
            HudRenderer.renderAll(gfx(graphics), SpectraCore.get().hud(),
                    DATA, graphics.method_51421(), graphics.method_51443());
        }
    }

}
