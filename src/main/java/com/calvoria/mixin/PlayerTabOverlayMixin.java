/*
 * Replaces the name component returned by method_1918 with what BadgeHooks.tab gives for the
 * entry's method_2966().id() and the stock component.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Tab list hook: lets BadgeHooks decorate each player's displayed name.
 */
@Mixin(net.minecraft.class_355.class)
public abstract class PlayerTabOverlayMixin {
    @org.spongepowered.asm.mixin.injection.Inject(
            method = "method_1918", at = @org.spongepowered.asm.mixin.injection.At("RETURN"), cancellable = true)
    private void spectra$badge(net.minecraft.class_640 info,
                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_2561> cir) {
        // Runs for every entry without a readiness check, so BadgeHooks.tab is called even before
        // the core is ready.
        cir.setReturnValue(com.calvoria.platform.BadgeHooks.tab(info.method_2966().id(), cir.getReturnValue()));
    }
}
