/*
 * Cancels the static method_47946 at HEAD and redraws the tooltip frame itself when the background
 * identifier is null, the core is ready and customTooltip is on. Every other case falls through to
 * the stock drawing.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/** Tooltip background + border: replaces the default tooltip panel with the
 *  configured background and gradient border colors. */
@Mixin(net.minecraft.class_8002.class)
public abstract class TooltipRenderUtilMixin {

    /** Only the default style (null sprite) is redrawn; styled tooltips stay stock. */
    @org.spongepowered.asm.mixin.injection.Inject(
            method = "method_47946",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            cancellable = true)
    private static void spectra$tooltip(net.minecraft.class_332 graphics, int x, int y, int w, int h,
                                        net.minecraft.class_2960 background,
                                        org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (background == null && com.calvoria.core.SpectraCore.isReady()) {
            var s = com.calvoria.core.SpectraCore.get().ui();
            if (!s.customTooltip.value()) return;
            ci.cancel();
            // All three colors are used exactly as configured, alpha included.
            int bg = s.tooltipBackground.argb();
            int top = s.tooltipBorderTop.argb();
            int bot = s.tooltipBorderBottom.argb();
            // The panel covers w+6 by h+6 around the content; the top, bottom, left and right bars
            // extend it by one more pixel on each side but leave the four corner pixels empty, so
            // the corners look cut off.
            graphics.method_25294(x - 3, y - 4, x + w + 3, y - 3, bg); // top bar
            graphics.method_25294(x - 3, y + h + 3, x + w + 3, y + h + 4, bg); // bottom bar
            graphics.method_25294(x - 3, y - 3, x + w + 3, y + h + 3, bg); // panel
            graphics.method_25294(x - 4, y - 3, x - 3, y + h + 3, bg); // left bar
            graphics.method_25294(x + w + 3, y - 3, x + w + 4, y + h + 3, bg); // right bar
            // The rails trace the panel's outermost pixel ring: the side rails run from y-2 to
            // y+h+2 with a top-to-bottom gradient, and the flat top and bottom rails in the end
            // colors close the frame.
            graphics.method_25296(x - 3, y - 2, x - 2, y + h + 2, top, bot); // left gradient rail
            graphics.method_25296(x + w + 2, y - 2, x + w + 3, y + h + 2, top, bot); // right rail
            graphics.method_25294(x - 3, y - 3, x + w + 3, y - 2, top); // top rail
            graphics.method_25294(x - 3, y + h + 2, x + w + 3, y + h + 3, bot); // bottom rail
        }
    }
}
