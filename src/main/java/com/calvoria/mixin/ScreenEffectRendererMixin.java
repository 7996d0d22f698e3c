/*
 * Each hook pair works in step with a flag. The HEAD hook pushes a pose and sets the flag only
 * when it changes the pose, and the RETURN hook pops and clears only when the flag is set, so the
 * pose stack stays balanced either way. The totem flag belongs to each instance, while the fire
 * flag is static because the fire hooks are static. The pop hook stands alone and only forwards to
 * VisualHooks.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Screen effects:
 *
 * <ul>
 *   <li>{@code method_70939}: the totem animation is hidden when disabled, or scaled
 *       by the configured size (pushed at HEAD, popped at RETURN).</li>
 *   <li>{@code method_23070}: the fire overlay is moved down by the configured offset.</li>
 *   <li>{@code method_70938}: reports a totem pop to VisualHooks.</li>
 * </ul>
 */
@Mixin(net.minecraft.class_4603.class)
public abstract class ScreenEffectRendererMixin {
    /**
     * True only between a totem HEAD hook that pushed and its RETURN hook.
     */
    @org.spongepowered.asm.mixin.Unique private boolean spectra$scaled;
    // static: used by the static fire injectors
    @org.spongepowered.asm.mixin.Unique private static boolean spectra$fireLowered;

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_70939", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void spectra$totemHead(net.minecraft.class_4587 pose, float partialTick,
                                   net.minecraft.class_11659 collector,
                                   org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Cleared before any early return, so RETURN never pops for a call that did not push.
        spectra$scaled = false;
        if (!com.calvoria.core.SpectraCore.isReady()) return;
        var s = com.calvoria.core.SpectraCore.get().items();
        // With the animation off, the whole call is cancelled before any push, so nothing is left
        // on the stack.
        if (!s.totemAnimation.value()) { ci.cancel(); return; }
        float k = s.totemAnimationSize.floatValue();
        // Only x and y are scaled by k: a size of 0.5 halves the totem's width and height around
        // the pose origin, while depth stays at 1.
        if (k != 1.0F) {
            // pushed here, popped at RETURN
            pose.method_22903();
            pose.method_22905(k, k, 1.0F);
            spectra$scaled = true;
        }
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_70939", at = @org.spongepowered.asm.mixin.injection.At("RETURN"))
    private void spectra$totemReturn(net.minecraft.class_4587 pose, float partialTick,
                                     net.minecraft.class_11659 collector,
                                     org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (spectra$scaled) { pose.method_22909(); spectra$scaled = false; }
    }

    /** Fire overlay: translated down by the configured offset, popped at RETURN. */
    @org.spongepowered.asm.mixin.injection.Inject(
            method = "method_23070",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"))
    private static void spectra$fireHead(net.minecraft.class_4587 pose,
                                         net.minecraft.class_4597 bufferSource,
                                         net.minecraft.class_1058 sprite,
                                         org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Reset first so an early return, or an offset that is not positive, leaves the RETURN
        // hook with nothing to pop.
        spectra$fireLowered = false;
        if (!com.calvoria.core.SpectraCore.isReady()) return;
        float off = com.calvoria.core.SpectraCore.get().player().fireOffset();
        // Only a positive offset moves the overlay; zero or a negative value keeps the stock pose,
        // and no push is made.
        if (off > 0) {
            pose.method_22903();
            // The y translation is the negated offset, so an offset of 0.2 becomes a translation
            // of -0.2.
            pose.method_46416(0.0F, -off, 0.0F);
            spectra$fireLowered = true;
        }
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "method_23070", at = @org.spongepowered.asm.mixin.injection.At("RETURN"))
    private static void spectra$fireReturn(net.minecraft.class_4587 pose,
                                           net.minecraft.class_4597 bufferSource,
                                           net.minecraft.class_1058 sprite,
                                           org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (spectra$fireLowered) { pose.method_22909(); spectra$fireLowered = false; }
    }

    /** The pop hook: only a totem of undying stack reports a pop. */
    @org.spongepowered.asm.mixin.injection.Inject(method = "method_70938", at = @org.spongepowered.asm.mixin.injection.At("HEAD"))
    private void spectra$popFlash(net.minecraft.class_1799 stack, net.minecraft.class_5819 random,
                                  org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (stack.method_31574(net.minecraft.class_1802.field_8288)) {
            com.calvoria.platform.VisualHooks.totemPopped();
        }
    }
}
