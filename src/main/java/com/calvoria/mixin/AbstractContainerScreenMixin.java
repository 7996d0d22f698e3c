/*
 * Wraps the container screen's method_71085 in a scaled pose and can replace the slot highlight
 * drawn by method_64241 and method_64242. The HEAD hook pushes a matrix only while the ui settings
 * report the animation as running. It records the push in spectra$pushed and sets the shared
 * InterfaceHooks.animating flag, which ScreenMixin reads to draw the backdrop outside the pose.
 * The RETURN hook pops only when a push happened and always clears the flag. Both highlight hooks
 * read the hovered slot from field_2787.
 */
package com.calvoria.mixin;

import com.calvoria.core.SpectraCore;

import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Container screens: an open animation around the menu center, and an optional
 * custom slot highlight replacing the stock back and front highlight.
 */
@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin {
    @org.spongepowered.asm.mixin.Shadow protected class_1735 field_2787;
    @org.spongepowered.asm.mixin.Shadow protected int field_2776;
    @org.spongepowered.asm.mixin.Shadow protected int field_2800;
    @org.spongepowered.asm.mixin.Shadow protected int field_2792;
    @org.spongepowered.asm.mixin.Shadow protected int field_2779;

    /** Time of the first rendered frame; the open animation scales around the menu center. */
    @org.spongepowered.asm.mixin.Unique private long spectra$openedAt;
    /**
     * Set only when the HEAD hook pushed a matrix, so the RETURN hook pops exactly once per push
     * and never pops when nothing was pushed.
     */
    @org.spongepowered.asm.mixin.Unique private boolean spectra$pushed;

    @Inject(method = "method_71085", at = @At("HEAD"))
    private void spectra$animHead(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick,
                                  org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Reset first so an early return below leaves the RETURN hook with nothing to pop.
        spectra$pushed = false;
        if (!SpectraCore.isReady()) return;
        long now = net.minecraft.class_156.method_658();
        // Zero means no frame has been rendered yet, so the first frame starts the clock and sees
        // an elapsed time of 0.
        if (spectra$openedAt == 0) spectra$openedAt = now;
        var s = SpectraCore.get().ui();
        long elapsed = now - spectra$openedAt;
        if (!s.animating(elapsed)) return;
        float[] tr = s.openTransform(elapsed);
        // The menu center: with field_2776 = 10 and field_2792 = 176, cx is 10 + 88 = 98; cy is
        // found the same way from field_2800 and field_2779.
        float cx = field_2776 + field_2792 / 2f;
        float cy = field_2800 + field_2779 / 2f;
        var pose = g.method_51448();
        pose.pushMatrix();
        // Translate to the center, scale by tr[0] on both axes, then translate back, so the menu
        // grows around its center; tr[1] is added before the scale, so that vertical offset is not
        // scaled.
        pose.translate(cx, cy + tr[1]);
        pose.scale(tr[0], tr[0]);
        pose.translate(-cx, -cy);
        spectra$pushed = true;
        com.calvoria.platform.InterfaceHooks.animating = true;
    }

    @Inject(method = "method_71085", at = @At("RETURN"))
    private void spectra$animReturn(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick,
                                    org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (spectra$pushed) {
            g.method_51448().popMatrix();
            spectra$pushed = false;
        }
        // Cleared even when nothing was pushed, so the flag never outlives this frame.
        com.calvoria.platform.InterfaceHooks.animating = false;
    }

    @Inject(method = "method_64241", at = @At("HEAD"), cancellable = true)
    private void spectra$highlightBack(net.minecraft.class_332 g,
                                       org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!SpectraCore.isReady() || !SpectraCore.get().ui().customHighlight.value()) return;
        // The stock back highlight is skipped even when nothing is drawn below, for example with
        // no hovered slot or with fills turned off.
        ci.cancel();
        var s = SpectraCore.get().ui();
        var slot = field_2787;
        if (slot != null && slot.method_51306() && s.highlightFills()) {
            // Fills the 16x16 slot area starting at the slot's corner coordinates.
            g.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, s.highlightFill());
        }
    }

    @Inject(method = "method_64242", at = @At("HEAD"), cancellable = true)
    private void spectra$highlightFront(net.minecraft.class_332 g,
                                        org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!SpectraCore.isReady() || !SpectraCore.get().ui().customHighlight.value()) return;
        ci.cancel();
        var s = SpectraCore.get().ui();
        var slot = field_2787;
        if (slot != null && slot.method_51306() && s.highlightOutlines()) {
            int x = slot.field_7873 - 1, y = slot.field_7872 - 1;
            // Alpha is forced to full, so the outline is opaque whatever alpha is configured.
            int c = s.highlightColor.argb() | 0xFF000000;
            // Four 1-pixel bars make an 18x18 frame one pixel outside the 16x16 slot; the side
            // bars span only rows 1 to 16, so the corners are not drawn twice.
            g.method_25294(x, y, x + 18, y + 1, c);
            g.method_25294(x, y + 17, x + 18, y + 18, c);
            g.method_25294(x, y + 1, x + 1, y + 17, c);
            g.method_25294(x + 17, y + 1, x + 18, y + 17, c);
        }
    }
}
