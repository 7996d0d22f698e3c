/*
 * Hooks both ends of method_3056: the HEAD hook may end the call early with a null result. The
 * RETURN hook passes the options and whatever particle was returned to VisualHooks.styleParticle.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Particle amount and style. */
@Mixin(net.minecraft.class_702.class)
public abstract class ParticleEngineMixin {

    /** Drops the particle before it is created when VisualHooks says so;
     *  particles that are created get styled at RETURN. */
    @org.spongepowered.asm.mixin.injection.Inject(method = "method_3056", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void spectra$amount(net.minecraft.class_2394 options,
                                double x, double y, double z, double xd, double yd, double zd,
                                org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_703> cir) {
        // Setting a return value on a cancellable callback ends the call here, so no particle is
        // constructed.
        if (com.calvoria.platform.VisualHooks.dropParticle(options))
            cir.setReturnValue(null);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_3056", at = @org.spongepowered.asm.mixin.injection.At("RETURN"))
    private void spectra$style(net.minecraft.class_2394 options, double x, double y, double z,
                               double xd, double yd, double zd,
                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_703> cir) {
        // cir.getReturnValue() is passed as is, with no null check in this hook.
        com.calvoria.platform.VisualHooks.styleParticle(options, cir.getReturnValue());
    }
}
