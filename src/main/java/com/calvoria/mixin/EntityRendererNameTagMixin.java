/*
 * Passes the name component returned for each player entity through BadgeHooks.nametag, together
 * with the id from method_5667, and returns whatever that gives back.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Nametag hook: lets BadgeHooks decorate the name component of players.
 */
@Mixin(net.minecraft.class_897.class)
public abstract class EntityRendererNameTagMixin {
    @org.spongepowered.asm.mixin.injection.Inject(
            method = "method_62426(Lnet/minecraft/class_1297;)Lnet/minecraft/class_2561;",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"), cancellable = true)
    private void spectra$badge(net.minecraft.class_1297 entity,
                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_2561> cir) {
        // Non-player entities keep the stock name unchanged.
        if (!(entity instanceof net.minecraft.class_1657 p)) return;
        cir.setReturnValue(com.calvoria.platform.BadgeHooks.nametag(p.method_5667(), cir.getReturnValue()));
    }
}
