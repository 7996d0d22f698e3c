/*
 * Cancels two methods of class_9976 before their bodies run whenever the core reports ready and
 * the atmosphere hideWeather setting is on; otherwise both run normally. The setting is read on
 * every call, so toggling it applies at once.
 */
package com.calvoria.mixin;

import com.calvoria.core.SpectraCore;

import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides falling rain and snow, and their splashes, when the atmosphere
 * "hide weather" setting is on. Both hooks cancel at HEAD.
 */
@Mixin(class_9976.class)
public abstract class WeatherEffectRendererMixin {

    @Inject(method = "method_62320", at = @At("HEAD"), cancellable = true)
    private void spectra$hideWeather(CallbackInfo ci) {
        // The && short-circuits, so SpectraCore.get() is reached only after isReady() returns
        // true; swapping the order would call get() even when it is false.
        if (SpectraCore.isReady() && SpectraCore.get().atmosphere().hideWeather.value()) ci.cancel();
    }

    @Inject(method = "method_62319", at = @At("HEAD"), cancellable = true)
    private void spectra$hideSplashes(CallbackInfo ci) {
        // Same check as the first hook, so one setting governs both methods.
        if (SpectraCore.isReady() && SpectraCore.get().atmosphere().hideWeather.value()) ci.cancel();
    }
}
