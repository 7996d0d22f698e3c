/*
 * Implements Canvas by forwarding each call to the class_332 and class_327 given at construction.
 * Most methods are one-line delegations. The extra work is bold text, drawn twice with a
 * one-screen-pixel offset, and PNG thumbnails, which are decoded on first use, registered as
 * textures and kept in a static access-ordered cache capped at THUMB_CAP. drawPng and
 * drawGameTexture both end in blitRegion, which turns fractional regions into texel coordinates.
 * The cache and its id counter are static, so every instance shares them.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.gui.render.Canvas;
import com.calvoria.gui.render.SpectraImage;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** {@link Canvas} bound to the game's GUI graphics and a font: fills, gradients, text, built-in
 *  images, items, pack thumbnails and game textures. */
public final class GuiGraphicsCanvas implements Canvas {

    /** Texture id of each built-in {@link SpectraImage}. */
    private static final Map<SpectraImage, class_2960> IDS = new EnumMap<>(SpectraImage.class);
    static {
        // Filled once for every enum value when the class loads, so drawImage finds an id for any
        // SpectraImage.
        for (SpectraImage img : SpectraImage.values()) IDS.put(img, Spectra.id(img.path));
    }

    private final class_332 graphics;
    private final class_327 font;

    public GuiGraphicsCanvas(class_332 graphics, class_327 font) {
        this.graphics = graphics;
        this.font = font;
    }

    @Override public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.method_25294(x1, y1, x2, y2, argb);
    }

    @Override public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        graphics.method_25296(x1, y1, x2, y2, top, bottom);
    }

    @Override public void drawText(String text, int x, int y, int argb, boolean shadow) {
        // When the Bold text setting is on, the glyphs are drawn a second time slightly to the right
        // so the stems read heavier.
        graphics.method_51433(font, text, x, y, argb, shadow);
        if (!bold()) return;
        // One screen pixel = 1/(guiScale*|scale|) GUI units, with m00 as the current x scale. Nudge
        // right by one screen pixel, draw without shadow, then pop.
        float px = 1f / (class_310.method_1551().method_22683().method_4495()
                * Math.max(0.01f, Math.abs(graphics.method_51448().m00())));
        // Example: a gui scale of 2 with m00 1 gives px 0.5 GUI units; with m00 0.5 px becomes 1.
        // The 0.01 floor keeps a zero scale from dividing by zero. Pushing first confines the
        // translate to the second draw.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(px, 0f);
        graphics.method_51433(font, text, x, y, argb, false);
        graphics.method_51448().popMatrix();
    }

    /** {@code true} iff the client is ready AND the Spectra "Bold text" setting is on. */
    private static boolean bold() {
        // isReady is tested first, so get() is never called before the client is ready.
        return SpectraCore.isReady()
                && SpectraCore.get().settings().boldText.value();
    }

    @Override public int textWidth(String text) {
        return font.method_1727(text);
    }

    @Override public int lineHeight() {
        return font.field_2000;
    }

    @Override public void drawImage(SpectraImage img, int x, int y, int w, int h, int tint) {
        // The whole image is drawn: source origin 0,0, with region and texture size both img.width
        // x img.height, stretched into w x h and tinted.
        graphics.method_25293(class_10799.field_56883, IDS.get(img),
                x, y, 0.0F, 0.0F, w, h, img.width, img.height, img.width, img.height, tint);
    }

    @Override public void drawItem(Object stack, int x, int y) {
        // Takes Object so callers need no game types; anything not a class_1799, or a stack for
        // which method_7960 is true, draws nothing.
        if (stack instanceof class_1799 s && !s.method_7960()) graphics.method_51427(s, x, y);
    }

    @Override public void drawItemDecorations(Object stack, int x, int y) {
        if (stack instanceof class_1799 s && !s.method_7960()) graphics.method_51431(font, s, x, y);
    }

    /** A decoded pack thumbnail: its registered texture id and real size. A null id marks a PNG that
     *  couldn't be decoded or was too large. */
    private record Thumb(class_2960 id, int w, int h) {}

    /** Decoded thumbnails, in access order. Bounded: once the cap is passed the least recently used
     *  thumbnail is dropped and its texture released. */
    private static final Map<String, Thumb> THUMBS =
            new LinkedHashMap<>(64, 0.75f, true);
    /** PNGs wider or taller than these are not kept. */
    private static final int MAX_THUMB_WIDTH = 1024;
    /**
     * The height limit is eight times the width limit, so tall images pass where equally wide ones
     * would not.
     */
    private static final int MAX_THUMB_HEIGHT = 8192;
    /**
     * Counts every cached entry, failed decodes included.
     */
    private static final int THUMB_CAP = 192;
    /**
     * Shared sentinel with a null id; caching it under a key stops repeated decode attempts, and
     * eviction skips texture release for it.
     */
    private static final Thumb FAILED = new Thumb(null, 0, 0);
    /**
     * Never reused, so each decoded image gets a fresh texture id even after older ones are
     * evicted.
     */
    private static int nextThumb;

    @Override public void drawPng(String key, byte[] png, int x, int y, int w, int h, float[] region) {
        // Because the map is in access order, this get also marks the key as most recently used.
        Thumb t = THUMBS.get(key);
        if (t == null) {
            t = decode(png);
            THUMBS.put(key, t);
            // Eviction runs right after put; the new entry is last in access order, so the first
            // iterator entry is the least recently used other key. Example: with 192 entries, the
            // 193rd put removes the key untouched the longest.
            if (THUMBS.size() > THUMB_CAP) {
                var it = THUMBS.entrySet().iterator();
                Thumb old = it.next().getValue();
                it.remove();
                // Only real textures are released; FAILED entries have no id.
                if (old.id() != null) class_310.method_1551().method_1531().method_4615(old.id());
            }
        }
        if (t.id() == null) return;
        blitRegion(t.id(), x, y, w, h, t.w(), t.h(), region);
    }

    private static Thumb decode(byte[] png) {
        try {
            class_1011 img = class_1011.method_49277(png);
            // An oversized image is closed here because no texture will take it, and it is cached
            // as FAILED like an undecodable PNG.
            if (img.method_4307() > MAX_THUMB_WIDTH || img.method_4323() > MAX_THUMB_HEIGHT) { img.close(); return FAILED; }
            class_2960 id = Spectra.id("dynamic/pack_thumb_" + (nextThumb++));
            int w = img.method_4307();
            int h = img.method_4323();
            // On this path the image is not closed; it is handed to the texture registered under
            // id.
            class_310.method_1551().method_1531()
                    .method_4616(id, new class_1043(id::toString, img));
            return new Thumb(id, w, h);
        } catch (Exception e) {
            return FAILED; // not a valid image — cache the miss so we don't re-try every frame
        }
    }

    @Override public void drawGameTexture(String texturePath, int x, int y, int w, int h, float[] region) {
        // Example: "block/stone" becomes the id path "textures/block/stone.png".
        class_2960 id = class_2960.method_60656("textures/" + texturePath + ".png");
        // Real size for the blit; falls back to 16x16 if it can't be read.
        class_1044 tex = class_310.method_1551().method_1531().method_4619(id);
        int tw = 16;
        int th = 16;
        // The max(1) keeps a zero size out of the blit; any RuntimeException while reading, a null
        // texture included, leaves the 16x16 fallback.
        try { tw = Math.max(1, tex.method_68004().getWidth(0)); th = Math.max(1, tex.method_68004().getHeight(0)); }
        catch (RuntimeException e) {}
        blitRegion(id, x, y, w, h, tw, th, region);
    }

    /** Draws {@code region} ({x1, y1, x2, y2} as fractions of the texture width) of the texture into
     *  the w x h box; with no region, the top tw x min(tw, th) part. */
    private void blitRegion(class_2960 id, int x, int y, int w, int h, int tw, int th, float[] region) {
        // With no region, a 16x64 texture draws its top 16x16, while a 64x16 one draws all of it.
        if (region == null) {
            graphics.method_25302(class_10799.field_56883, id,
                    x, y, 0.0F, 0.0F, w, h, tw, Math.min(tw, th), tw, th);
            return;
        }
        // All four fractions are scaled by tw, so v and the region height are in units of texture
        // width. Example: for a 16x64 strip, region {0, 1, 1, 2} gives u 0, v 16, rw 16, rh 16,
        // the second 16x16 frame.
        int u = Math.round(region[0] * tw);
        int v = Math.round(region[1] * tw);
        // The max(1) keeps an empty or inverted region at least one texel wide and tall.
        int rw = Math.max(1, Math.round((region[2] - region[0]) * tw));
        int rh = Math.max(1, Math.round((region[3] - region[1]) * tw));
        graphics.method_25302(class_10799.field_56883, id, x, y, u, v, w, h, rw, rh, tw, th);
    }

    @Override public void pushPose() {
        // Each pushPose must be matched by a popPose on the same graphics.
        graphics.method_51448().pushMatrix();
    }

    @Override public void popPose() {
        graphics.method_51448().popMatrix();
    }

    @Override public void translate(float x, float y) {
        graphics.method_51448().translate(x, y);
    }

    @Override public void scale(float sx, float sy) {
        graphics.method_51448().scale(sx, sy);
    }

    @Override public void enableClip(int x1, int y1, int x2, int y2) {
        // Each enableClip should be paired with a disableClip.
        graphics.method_44379(x1, y1, x2, y2);
    }

    @Override public void disableClip() {
        graphics.method_44380();
    }
}
