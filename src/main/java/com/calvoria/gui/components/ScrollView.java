/*
 * Wraps one content element in a clipped viewport with eased vertical scrolling. Each render lays
 * the content out shifted up by the current animated offset, reclamps the requested offset to the
 * content's new height, and then draws a scrollbar only when there is something to scroll. Wheel
 * input goes to the content first. Pressing in the gutter captures the pointer through UI, so
 * drags are handled here until release. All other input is forwarded to the content unchanged.
 */
package com.calvoria.gui.components;

import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

/**
 * Clipped, scrollable viewport wrapping one content element. Draws a gutter
 * scrollbar whose thumb brightens on hover and can be dragged.
 */
public class ScrollView extends Element {

    private static final float BAR_W = 4;

    private Element content;
    /**
     * The requested offset; scroll eases toward it on every frame, while dragging the bar snaps
     * both.
     */
    private float target;
    private final Anim scroll = new Anim(0, 18);
    private final Anim barHover = new Anim(0, 14);
    private boolean draggingBar;
    private float dragOffset;

    /** Padding inside the viewport around the content. */
    public float padding = 0;

    public ScrollView(Element content) {
        this.content = content;
    }

    /** Swap the content element (page switch). Pass true to reset scroll. */
    public void setContent(Element content, boolean resetScroll) {
        this.content = content;
        if (resetScroll) {
            this.target = 0;
            this.scroll.snap(0);
        }
    }

    public Element content() {
        return content;
    }

    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    private float maxScroll() {
        // The scroll range is the content height plus padding on both ends, minus the viewport
        // height, and zero when everything fits. For example, content 500, padding 8 and h 300
        // give 216.
        return Math.max(0, content.h + padding * 2 - h);
    }

    @Override
    public void render(UI ui, float mx, float my) {
        Gfx g = ui.g;
        Theme t = ui.theme();
        float s = scroll.update(ui.dt);
        boolean inside = contains(mx, my);
        // Hover only reaches content when the pointer is inside the viewport,
        // so off-frame parts don't highlight.
        float cmx = inside ? mx : -10000, cmy = inside ? my : -10000;

        // Lay out + render content clipped to the viewport.
        content.layout(x + padding, y + padding - s, w - padding * 2 - BAR_W - 2);
        // Clamped after layout because layout is what updates content.h.
        target = Math.max(0, Math.min(target, maxScroll())); // content size may have shrunk
        scroll.target(target);
        g.clip(x, y, w, h);
        content.render(ui, cmx, cmy);
        g.unclip();

        float max = maxScroll();
        if (max <= 0) {
            return;
        }

        // Gutter scrollbar. Thumb is faint at rest, brightens on hover
        // (or while dragging) so it reads as interactive.
        float trackH = h - 4;
        // The thumb is the track scaled by the visible fraction, with a minimum of 18. For
        // example, h 300 and a content total of 516 give 296 * 300 / 516, about 172.
        float thumbH = Math.max(18, trackH * h / (content.h + padding * 2));
        // s / max maps the offset to 0..1 along the track space the thumb can travel.
        float thumbY = y + 2 + (trackH - thumbH) * (s / max);
        float bx = x + w - BAR_W - 1;
        // The hover zone reaches 3 pixels left and 2 pixels right of the bar, which makes it
        // easier to hit than the 4-pixel bar.
        boolean over = mx >= bx - 3 && mx <= bx + BAR_W + 2 && my >= y && my < y + h;
        float hv = barHover.target(over || draggingBar ? 1 : 0).update(ui.dt);
        int track = ColorUtil.withAlpha(t.text(), (int) (10 + 10 * hv));
        int thumb = ColorUtil.lerp(ColorUtil.withAlpha(t.textMuted(), 120), t.accent() | 0xFF000000, hv);
        g.roundRect(bx, y + 2, BAR_W, trackH, t.radius() > 0 ? 2 : 0, track);
        g.roundRect(bx, thumbY, BAR_W, thumbH, t.radius() > 0 ? 2 : 0, thumb);

        // Top/bottom edge fades hint that content continues.
        int edge = ColorUtil.mulAlpha(t.panel() | 0xFF000000, 0.9f);
        // Each fade appears only while more than a pixel of content remains hidden on that side.
        if (s > 1) {
            g.gradientV(x, y, w - BAR_W - 3, 8, edge, edge & 0x00FFFFFF);
        }
        if (s < max - 1) {
            g.gradientV(x, y + h - 8, w - BAR_W - 3, 8, edge & 0x00FFFFFF, edge);
        }
    }

    public void scrollBy(float amount) {
        target = Math.max(0, Math.min(maxScroll(), target + amount));
    }

    public void scrollToTop() {
        this.target = 0;
    }

    /** Scroll so an element (by identity, post-layout) is near the top. */
    public void scrollToShow(Element e) {
        // content coordinates of e relative to content origin
        float contentRel = e.y - (content.y);
        // content.y already includes the current offset, so the difference is e's position within
        // the content regardless of scroll. The 24-pixel margin leaves e a little below the top
        // edge.
        target = Math.max(0, Math.min(maxScroll(), contentRel + padding - 24));
    }

    @Override
    public boolean mouseScrolled(UI ui, float mx, float my, double amount) {
        if (!contains(mx, my)) {
            return false;
        }
        // Let inner scrollables claim it first.
        if (content.mouseScrolled(ui, mx, my, amount)) {
            return true;
        }
        if (maxScroll() > 0) {
            // Each wheel unit scrolls 28 pixels; a positive amount moves toward the top.
            scrollBy((float) -amount * 28);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(UI ui, float mx, float my, int button) {
        if (!contains(mx, my)) {
            return false;
        }
        float max = maxScroll();
        float bx = x + w - BAR_W - 1;

        // Only grab the gutter when the track is actually scrollable — otherwise
        // we'd swallow clicks that belong to the controls under the right edge.
        if (max > 0 && button == 0 && mx >= bx - 3) {
            float trackH = h - 4;
            float thumbH = Math.max(18, trackH * h / (content.h + padding * 2));
            float thumbY = y + 2 + (trackH - thumbH) * (scroll.get() / max);
            // Grabbing the thumb keeps the pointer at the same spot on it. Clicking elsewhere on
            // the track centers the thumb on the pointer, and the immediate mouseDragged call
            // jumps there.
            dragOffset = (my >= thumbY && my <= thumbY + thumbH) ? my - thumbY : thumbH / 2;
            draggingBar = true;
            ui.capture(this);
            mouseDragged(ui, mx, my, button);
            return true;
        }
        return content.mouseClicked(ui, mx, my, button);
    }

    @Override
    public boolean mouseDragged(UI ui, float mx, float my, int button) {
        if (draggingBar && ui.captured() == this) {
            float max = maxScroll();
            float trackH = h - 4;
            float thumbH = Math.max(18, trackH * h / (content.h + padding * 2));
            // This is the inverse of the thumb placement in render. The Math.max(1, ...) avoids
            // dividing by zero when the thumb fills the whole track.
            float f = (my - dragOffset - y - 2) / Math.max(1, trackH - thumbH);
            target = Math.max(0, Math.min(max, f * max));
            // Snapping makes the content follow the pointer without easing lag.
            scroll.snap(target);
            return true;
        }
        return content.mouseDragged(ui, mx, my, button);
    }

    @Override
    public boolean mouseReleased(UI ui, float mx, float my, int button) {
        // The drag ends even if another element holds the capture by now; the capture is released
        // only while it is still this view's.
        if (draggingBar) {
            draggingBar = false;
            if (ui.captured() == this) {
                ui.releaseCapture();
            }
            return true;
        }
        return content.mouseReleased(ui, mx, my, button);
    }

    @Override
    public boolean keyPressed(UI ui, int key, int mods) {
        return content.keyPressed(ui, key, mods);
    }

    @Override
    public boolean charTyped(UI ui, int cp) {
        return content.charTyped(ui, cp);
    }

    @Override
    public String tooltip(float mx, float my) {
        // Only content inside the viewport can supply a tooltip, so scrolled-off parts stay
        // silent.
        return contains(mx, my) && content.contains(mx, my) ? content.tooltip(mx, my) : null;
    }
}
