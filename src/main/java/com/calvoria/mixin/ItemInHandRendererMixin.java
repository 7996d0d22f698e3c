/*
 * Brackets method_3228 with a push at HEAD and a pop at RETURN on the pose stack it receives.
 * VisualHooks.applyViewmodel runs right after the push, so its transform affects only what that
 * call draws. The stack leaves the call at the same depth it entered.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Viewmodel: wraps the first-person hand/item render in a pushed pose so the
 * configured viewmodel transform applies only to it.
 */
@Mixin(net.minecraft.class_759.class)
public abstract class ItemInHandRendererMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_3228", at = @org.spongepowered.asm.mixin.injection.At("HEAD"))
    private void spectra$viewmodelPush(net.minecraft.class_742 player, float partialTick, float pitch,
                                       net.minecraft.class_1268 interactionHand, float swingProgress,
                                       net.minecraft.class_1799 itemStack, float equipProgress,
                                       net.minecraft.class_4587 ps, net.minecraft.class_11659 collector,
                                       int packedLight, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Pushed unconditionally, with no readiness check, so the unconditional pop at RETURN
        // always has a matching push.
        ps.method_22903();
        com.calvoria.platform.VisualHooks.applyViewmodel(player, interactionHand, ps);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_3228", at = @org.spongepowered.asm.mixin.injection.At("RETURN"))
    private void spectra$viewmodelPop(net.minecraft.class_742 player, float partialTick, float pitch,
                                      net.minecraft.class_1268 interactionHand, float swingProgress,
                                      net.minecraft.class_1799 itemStack, float equipProgress,
                                      net.minecraft.class_4587 ps, net.minecraft.class_11659 collector,
                                      int packedLight, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Pops the entry pushed at HEAD; a RETURN injection runs at every return of the method, so
        // early returns stay balanced too.
        ps.method_22909();
    }
}
