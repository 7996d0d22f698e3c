/*
 * A Canvas that only measures: text width and line height come from the font, exactly as
 * GuiGraphicsCanvas reports them, and every drawing call does nothing. Used to lay out a screen
 * before any frame, and so any graphics object, exists.
 */
package com.calvoria.platform;

import com.calvoria.gui.render.Canvas;
import com.calvoria.gui.render.SpectraImage;

import net.minecraft.class_327;

/** {@link Canvas} that measures text with a font and draws nothing. */
public final class MeasureCanvas implements Canvas {

    private final class_327 font;

    public MeasureCanvas(class_327 font) {
        this.font = font;
    }

    @Override public int textWidth(String text) {
        return font.method_1727(text);
    }

    @Override public int lineHeight() {
        return font.field_2000;
    }

    @Override public void fill(int x1, int y1, int x2, int y2, int argb) {}

    @Override public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {}

    @Override public void drawText(String text, int x, int y, int argb, boolean shadow) {}

    @Override public void drawImage(SpectraImage img, int x, int y, int w, int h, int tint) {}

    @Override public void pushPose() {}

    @Override public void popPose() {}

    @Override public void translate(float x, float y) {}

    @Override public void scale(float sx, float sy) {}

    @Override public void enableClip(int x1, int y1, int x2, int y2) {}

    @Override public void disableClip() {}
}
