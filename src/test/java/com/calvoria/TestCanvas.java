/*
 * Records a frame's text boxes and PNG bytes in screen pixels, so tests can find text and click
 * its centre. It tracks its own pose and clip stacks: each pose is a translation plus a scale,
 * drawText maps its origin through them, and text counts as hidden when its centre falls outside
 * the innermost clip. Fills, gradients and images draw nothing, and clear must run between frames
 * or texts pile up.
 */
package com.calvoria;

import com.calvoria.gui.render.Canvas;
import com.calvoria.gui.render.SpectraImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Records the text and PNGs of a frame in screen pixels (pose and clip applied). Text is 6 px a
 * character and 9 px a line.
 */
public final class TestCanvas implements Canvas {
    /** A drawn text: its screen box, and whether the clip hid it. */
    public record Text(String text, float x, float y, float w, float h, boolean hidden) {
        public float cx() { return x + w / 2; }
        public float cy() { return y + h / 2; }
    }

    public final List<Text> texts = new ArrayList<>();
    /** The bytes of the PNGs drawn (pack thumbnails). */
    public final List<byte[]> pngs = new ArrayList<>();

    /**
     * The current pose maps a local point to screen as t + local * s.
     */
    private float tx, ty, sx = 1, sy = 1;
    private final Deque<float[]> poses = new ArrayDeque<>();
    private final Deque<float[]> clips = new ArrayDeque<>();

    public void clear() {
        texts.clear();
        pngs.clear();
    }

    private float X(float x) { return tx + x * sx; }
    private float Y(float y) { return ty + y * sy; }

    @Override public void fill(int x0, int y0, int x1, int y1, int color) { }
    @Override public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) { }
    @Override public void drawImage(SpectraImage image, int x, int y, int w, int h, int color) { }

    @Override
    public void drawText(String text, int x, int y, int color, boolean shadow) {
        // With translate(10,0) then scale(2,2), drawText("ab",5,0) records x0 = 10 + 5*2 = 20 and
        // w = 12*2 = 24.
        float x0 = X(x), y0 = Y(y), w = textWidth(text) * sx, h = lineHeight() * sy;
        float[] c = clips.peek();
        // The centre is tested against a half-open box, so a centre exactly on the right or bottom
        // clip edge counts as hidden.
        boolean hidden = c != null && (x0 + w / 2 < c[0] || x0 + w / 2 >= c[2] || y0 + h / 2 < c[1] || y0 + h / 2 >= c[3]);
        texts.add(new Text(text, x0, y0, w, h, hidden));
    }

    @Override public int textWidth(String text) { return 6 * text.length(); }
    @Override public int lineHeight() { return 9; }

    @Override
    public void drawPng(String key, byte[] png, int x, int y, int w, int h, float[] region) {
        pngs.add(png);
    }

    @Override public void pushPose() { poses.push(new float[] {tx, ty, sx, sy}); }

    @Override
    public void popPose() {
        float[] p = poses.pop();
        tx = p[0]; ty = p[1]; sx = p[2]; sy = p[3];
    }

    /**
     * The offset is multiplied by the current scale, so it acts in local units: after scale(2,2),
     * translate(5,0) moves 10 screen pixels.
     */
    @Override public void translate(float dx, float dy) { tx += dx * sx; ty += dy * sy; }
    @Override public void scale(float kx, float ky) { sx *= kx; sy *= ky; }

    @Override
    public void enableClip(int x0, int y0, int x1, int y1) {
        // The clip corners are mapped to screen and intersected with the enclosing clip, so a
        // nested clip can narrow the visible area but never widen it.
        float[] c = {X(x0), Y(y0), X(x1), Y(y1)}, o = clips.peek();
        if (o != null) c = new float[] {Math.max(c[0], o[0]), Math.max(c[1], o[1]), Math.min(c[2], o[2]), Math.min(c[3], o[3])};
        clips.push(c);
    }

    /**
     * ArrayDeque.pop throws on an empty stack, so every enableClip and pushPose needs a matching
     * disableClip and popPose.
     */
    @Override public void disableClip() { clips.pop(); }
}
