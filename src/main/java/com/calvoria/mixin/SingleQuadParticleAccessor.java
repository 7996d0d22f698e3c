/*
 * Declares an invoker that Mixin implements on class_3940, calling its method_74308 with the given
 * alpha.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Exposes the particle's alpha setter. */
@Mixin(net.minecraft.class_3940.class)
public interface SingleQuadParticleAccessor {
    @org.spongepowered.asm.mixin.gen.Invoker("method_74308")
    void spectra$setAlpha(float alpha);
}
