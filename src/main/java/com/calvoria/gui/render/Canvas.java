/*
 * Defines the low-level drawing contract that Gfx builds rounded shapes, gradients and text from:
 * integer-pixel fills, text metrics, image and texture draws, and a pose stack with clipping. The
 * item, PNG and game-texture calls have empty default bodies, so an implementation may leave them
 * out, and those draws then produce nothing.
 */
package com.calvoria.gui.render;

/**
 * The <b>single, engine-agnostic</b> drawing primitive layer the whole GUI is built on.
 *
 * <p>Rounded shapes, gradients, text and images are composed of these calls by {@link Gfx}. A concrete {@code Canvas}
 * for a specific engine wraps that engine's drawing, hidden behind this interface — so the UI code never needs
 * per-engine branches.
 *
 * <p>All colours are packed ARGB. All coordinates are integer pixels.
 */
public interface Canvas
{
    // ---- solid fills --------------------------------------------------------------------------------------

    /** Fills the axis-aligned rect [x0,x1)×[y0,y1) with {@code color}. */
    void fill(int x0, int y0, int x1, int y1, int color);

    /** Fills a vertical gradient from {@code top} (at y0) to {@code bottom} (at y1). */
    void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom);

    // ---- text ---------------------------------------------------------------------------------------------

    void drawText(String text, int x, int y, int color, boolean shadow);

    /**
     * Pixel width of the text as this canvas would draw it. Gfx uses it for centring, right
     * alignment, trimming and wrapping.
     */
    int textWidth(String text);

    /**
     * Height of one text line in pixels, used to centre labels vertically.
     */
    int lineHeight();

    // ---- images -------------------------------------------------------------------------------------------

    /** Draws a {@link SpectraImage} into the x,y,w,h destination rect, tinted by {@code color}. */
    void drawImage(SpectraImage image, int x, int y, int w, int h, int color);

    /**
     * Draws a game item stack at x,y. Kept as {@code Object} so this engine-agnostic contract does not expose game
     * types; the default does nothing.
     */
    default void drawItem(Object stack, int x, int y)
    {
    }

    /** Draws item decorations such as count/durability when supported; the default does nothing. */
    default void drawItemDecorations(Object stack, int x, int y)
    {
    }

    /**
     * Draws a runtime-decoded PNG (e.g. player skins) as a texture, keyed by {@code key}. {@code region}, when non-null, is
     * {@code {u0,v0,u1,v1}}; null draws the whole image.
     */
    default void drawPng(String key, byte[] png, int x, int y, int w, int h)
    {
        // Passes a null region, which means the whole image.
        drawPng(key, png, x, y, w, h, null);
    }

    default void drawPng(String key, byte[] png, int x, int y, int w, int h, float[] region)
    {
    }

    /** Draws a game texture by its path (e.g. {@code "minecraft:textures/block/stone.png"}). */
    default void drawGameTexture(String texturePath, int x, int y, int w, int h)
    {
        drawGameTexture(texturePath, x, y, w, h, null);
    }

    /** As {@link #drawGameTexture(String, int, int, int, int)}, with {@code region} = {@code {u0,v0,u1,v1}} (null = whole). */
    default void drawGameTexture(String texturePath, int x, int y, int w, int h, float[] region)
    {
    }

    // ---- transforms & clip --------------------------------------------------------------------------------

    void pushPose();

    /**
     * Must be paired with an earlier pushPose. The Gfx text helpers push, translate or scale,
     * draw, then pop.
     */
    void popPose();

    /**
     * Unlike the fills, translate and scale take floats, which lets text be placed at fractional
     * positions.
     */
    void translate(float dx, float dy);

    void scale(float sx, float sy);

    /** Restricts drawing to the rect. */
    void enableClip(int x0, int y0, int x1, int y1);

    void disableClip();
}
