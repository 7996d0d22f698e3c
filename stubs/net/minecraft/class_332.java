// Stand-in for Minecraft's class_332 (≈GuiGraphics), used only to compile, run and test the mod here.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draws into an in-memory image of the window: GUI size times the GUI scale, so one GUI px is
 * scale x scale image px. Fills, gradients and text follow the pose stack and the scissor; text is
 * drawn one character per 6 GUI px (class_327); registered dynamic textures are drawn from their
 * pixels, other textures and items as flat boxes.
 */
public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);

    private final BufferedImage image;
    private final Graphics2D g;
    private final int width;
    private final int height;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissor = new ArrayDeque<>();

    public class_332(int guiWidth, int guiHeight, int scale) {
        this.width = guiWidth;
        this.height = guiHeight;
        this.scale = Math.max(1, scale);
        this.image = new BufferedImage(guiWidth * this.scale, guiHeight * this.scale, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setFont(FONT);
    }

    /** The drawn frame. */
    public BufferedImage image() { return image; }

    public int method_51421() { return width; }

    public int method_51443() { return height; }

    public Matrix3x2fStack method_51448() { return pose; }

    /** nextStratum: layers need no flushing here. */
    public void method_71048() {}

    private Graphics2D begin() {
        g.setTransform(new AffineTransform());
        g.setClip(scissor.peek());
        g.setComposite(AlphaComposite.SrcOver);
        g.setTransform(new AffineTransform(scale * pose.m00(), scale * pose.m01(), scale * pose.m10(),
                scale * pose.m11(), scale * pose.m20(), scale * pose.m21()));
        return g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        begin().setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        begin().setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Text with no alpha is not drawn; the shadow is the colour at a quarter brightness, 1 px down-right. */
    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        if (text == null || (argb >>> 24) == 0) return;
        if (shadow) glyphs(text, x + 1, y + 1, (argb & 0xFF000000) | (argb >> 2 & 0x3F3F3F));
        glyphs(text, x, y, argb);
    }

    private void glyphs(String text, int x, int y, int argb) {
        begin().setColor(new Color(argb, true));
        int i = 0;
        for (int cp : text.codePoints().toArray()) {
            g.drawString(new String(Character.toChars(cp)), x + class_327.CHAR_WIDTH * i++, y + 7);
        }
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | stack.method_7909().toString().hashCode() & 0xFFFFFF);
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        if (stack.method_7963() && stack.method_7919() > 0) {
            int w = Math.round(13f * (stack.method_7936() - stack.method_7919()) / stack.method_7936());
            method_25294(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            method_25294(x + 2, y + 13, x + 2 + w, y + 14, 0xFF40FF40);
        }
        if (stack.method_7947() != 1) {
            String n = String.valueOf(stack.method_7947());
            method_51433(font, n, x + 17 - font.method_1727(n), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int w, int h, int regionW, int regionH, int texW, int texH) {
        method_25293(pipeline, texture, x, y, u, v, w, h, regionW, regionH, texW, texH, 0xFFFFFFFF);
    }

    /** The region (u, v, regionW x regionH of a texW x texH texture) stretched over x, y, w x h. */
    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int w, int h, int regionW, int regionH, int texW, int texH, int tint) {
        class_310 mc = class_310.method_1551();
        class_1044 tex = mc == null ? null : mc.method_1531().method_4619(texture);
        if (tex instanceof class_1043 dyn && dyn.method_4525() != null) {
            BufferedImage src = dyn.method_4525().image();
            float kx = (float) src.getWidth() / texW, ky = (float) src.getHeight() / texH;
            begin().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (tint >>> 24) / 255f));
            g.drawImage(src, x, y, x + w, y + h, Math.round(u * kx), Math.round(v * ky),
                    Math.round((u + regionW) * kx), Math.round((v + regionH) * ky), null);
        } else {
            int rgb = texture.toString().hashCode() & 0xFFFFFF;
            method_25294(x, y, x + w, y + h, (tint & 0xFF000000) | rgb);
        }
    }

    /** Clips to the rectangle (under the current pose), inside any clip already set. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        Rectangle r = new Rectangle(Math.round(Math.min(a.x, b.x) * scale), Math.round(Math.min(a.y, b.y) * scale),
                Math.round(Math.abs(b.x - a.x) * scale), Math.round(Math.abs(b.y - a.y) * scale));
        Rectangle outer = scissor.peek();
        r = outer == null ? r : outer.intersection(r);
        scissor.push(r.isEmpty() ? new Rectangle() : r);
    }

    public void method_44380() {
        if (scissor.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissor.pop();
    }
}
