/*
 * Takes over method_52752 at HEAD when either the customBackground setting is on or
 * InterfaceHooks.animating is set by the container open animation. It fills the whole screen,
 * field_22789 by field_22790, with a vertical gradient and cancels the stock draw.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Custom menu background, drawn as a full-screen gradient. While a screen open
 * animation runs, the backdrop is drawn here too, outside the animated pose.
 */
@Mixin(net.minecraft.class_437.class)
public abstract class ScreenMixin {

    @org.spongepowered.asm.mixin.Shadow public int field_22789;
    @org.spongepowered.asm.mixin.Shadow public int field_22790;

    @Inject(method = "method_52752", at = @At("HEAD"), cancellable = true)
    private void spectra$backdrop(net.minecraft.class_332 g,
                                  org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!com.calvoria.core.SpectraCore.isReady()) return;
        var s = com.calvoria.core.SpectraCore.get().ui();
        boolean custom = s.customBackground.value();
        // during the open animation the stock colors are drawn here as well,
        // so the backdrop is not scaled with the menu
        if (!custom && !com.calvoria.platform.InterfaceHooks.animating) return;
        // Without the custom setting, two fixed ARGB constants are used in place of the configured
        // colors.
        int top = custom ? s.backgroundTop.argb() : com.calvoria.modules.ui.InterfaceSettings.VANILLA_BG_TOP;
        int bot = custom ? s.backgroundBottom.argb() : com.calvoria.modules.ui.InterfaceSettings.VANILLA_BG_BOTTOM;
        // The pose is reset to identity inside a push, so the gradient ignores the animation's
        // scale; the later pop restores the menu's pose.
        if (com.calvoria.platform.InterfaceHooks.animating) {
            g.method_51448().pushMatrix();
            g.method_51448().identity();
        }
        g.method_25296(0, 0, this.field_22789, this.field_22790, top, bot);
        if (com.calvoria.platform.InterfaceHooks.animating) {
            g.method_51448().popMatrix();
        }
        ci.cancel();
    }
}
