/*
 * Filters values read through method_75689 at RETURN. When the value is an Integer and the
 * attribute is one of three class_12206 constants, the matching atmosphere method (sky, fog or
 * cloud) maps the color and the result can replace the return value.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Recolors the sky, fog and cloud color attributes as they are read from the
 * environment attribute probe. Other attributes and non-integer values pass unchanged.
 */
@Mixin(net.minecraft.class_12202.class)
public abstract class EnvironmentAttributeProbeMixin {
    @org.spongepowered.asm.mixin.injection.Inject(method = "method_75689",
            at = @org.spongepowered.asm.mixin.injection.At("RETURN"), cancellable = true)
    private void spectra$colors(net.minecraft.class_12197<?> attribute, float partialTick,
                                org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Object> cir) {
        if (!com.calvoria.core.SpectraCore.isReady()
                || !(cir.getReturnValue() instanceof Integer color)) return;
        var a = com.calvoria.core.SpectraCore.get().atmosphere();
        int out;
        if (attribute == net.minecraft.class_12206.field_63746) out = a.sky(color);
        else if (attribute == net.minecraft.class_12206.field_63742) out = a.fog(color);
        else if (attribute == net.minecraft.class_12206.field_64126) out = a.cloud(color);
        else return;
        // The return value is set only when the color changed; otherwise the original value stays
        // untouched.
        if (out != color) cir.setReturnValue(out);
    }
}
