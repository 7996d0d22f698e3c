/*
 * Wraps the second method_22712 call (ordinal 1) inside method_62210, so the effects settings can
 * rewrite the color and the line width before the original call runs with the other arguments
 * unchanged.
 */
package com.calvoria.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Block outline: wraps the outline draw call to apply the configured color and
 * line width.
 */
@Mixin(net.minecraft.class_761.class)
public abstract class LevelRendererOutlineMixin {
    @WrapOperation(method = "method_62210",
            at = @org.spongepowered.asm.mixin.injection.At(value = "INVOKE", ordinal = 1,
                    target = "Lnet/minecraft/class_761;method_22712(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;DDDLnet/minecraft/class_12074;IF)V"))
    private void spectra$outline(net.minecraft.class_761 self, net.minecraft.class_4587 pose,
                                 net.minecraft.class_4588 consumer, double camX, double camY, double camZ,
                                 net.minecraft.class_12074 state, int color, float lineWidth,
                                 com.llamalad7.mixinextras.injector.wrapoperation.Operation<Void> original) {
        // Values change only when the core is ready and state.comp_4934() is false; otherwise the
        // stock color and width pass straight through.
        if (com.calvoria.core.SpectraCore.isReady() && !state.comp_4934()) {
            var e = com.calvoria.core.SpectraCore.get().effects();
            color = e.outlineColor(color);
            lineWidth = e.outlineWidth(lineWidth);
        }
        // original.call runs on every path, or the outline would not be drawn at all.
        original.call(self, pose, consumer, camX, camY, camZ, state, color, lineWidth);
    }
}
