/*
 * After the overlay's method_25394 returns, derives two timings from its timestamps. It then hands
 * the progress in field_17770, plus an alpha from Splash.alpha, to SplashRenderer, with everything
 * inside a catch-all.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Paints Spectra's splash over the loading overlay, using the overlay's progress
 * and its fade-in/fade-out timers.
 */
@Mixin(net.minecraft.class_425.class)
public abstract class LoadingOverlayMixin {
    @org.spongepowered.asm.mixin.Shadow private float field_17770;
    @org.spongepowered.asm.mixin.Shadow private long field_17771;
    @org.spongepowered.asm.mixin.Shadow private long field_18220;
    @org.spongepowered.asm.mixin.Shadow @org.spongepowered.asm.mixin.Final private boolean field_18219;

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_25394", at = @org.spongepowered.asm.mixin.injection.At("RETURN"))
    private void spectra$splash(net.minecraft.class_332 g, int mouseX, int mouseY, float partialTick,
                                org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        try {
            long now = net.minecraft.class_156.method_658();
            // A stamp of -1 or below means that timer has not started and gives -1; otherwise the
            // value is the time since it, e.g. 250 ms since field_17771 gives 0.25, while 250 ms
            // since field_18220 gives 0.5 because that one divides by 500.
            float fo = this.field_17771 > -1L ? (now - this.field_17771) / 1000.0F : -1.0F;
            float fi = this.field_18220 > -1L ? (now - this.field_18220) / 500.0F : -1.0F;
            com.calvoria.platform.SplashRenderer.render(g, this.field_17770,
                    com.calvoria.gui.home.Splash.alpha(fo, fi, this.field_18219));
        } catch (Throwable ignored) {
            // the splash must never break the loading overlay
        }
    }
}
