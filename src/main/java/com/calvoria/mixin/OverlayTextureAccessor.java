/*
 * Declares an accessor that Mixin implements on class_4608, returning its field_21013 as a
 * class_1043.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Exposes the overlay texture's backing texture. */
@Mixin(net.minecraft.class_4608.class)
public interface OverlayTextureAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("field_21013")
    net.minecraft.class_1043 spectra$texture();
}
