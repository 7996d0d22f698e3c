/*
 * Rewrites the int returned by method_6028 for the client's own player through
 * PlayerSettings.swingDuration, using the configured swingSpeed. Every other entity, and a speed
 * of exactly 1.0, keeps the stock value.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Swing speed: scales the swing duration of the local player only; other
 *  entities keep the stock duration. */
@Mixin(net.minecraft.class_1309.class)
public abstract class LivingEntitySwingMixin {
    @org.spongepowered.asm.mixin.injection.Inject(method = "method_6028",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"),
            cancellable = true)
    private void spectra$swingSpeed(org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Integer> cir) {
        if (!com.calvoria.core.SpectraCore.isReady()) return;
        // The cast to Object is needed because the mixin class and the player type are unrelated
        // at compile time, so a direct reference comparison would not compile.
        if ((Object) this != net.minecraft.class_310.method_1551().field_1724) return;
        double speed = com.calvoria.core.SpectraCore.get().player().swingSpeed.get().doubleValue();
        if (speed == 1.0) return;
        cir.setReturnValue(
                com.calvoria.modules.player.PlayerSettings.swingDuration(cir.getReturnValueI(), speed));
    }

}
