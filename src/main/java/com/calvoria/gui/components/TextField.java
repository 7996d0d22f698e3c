/*
 * Single-line text editor whose state is the text plus two indices, caret and anchor; the span
 * between them is the selection, and equal values mean none. Mouse clicks focus the field and
 * place the caret, and drags with the captured mouse move only the caret to extend a selection.
 * While focused, keyPressed and charTyped edit the text through insert or deleteSelection and then
 * report the new text to onChange. render recomputes the horizontal scroll each frame so the caret
 * stays in view, and it draws the mask, selection and blinking caret from the same indices, which
 * works because the masked string has the same length as the text.
 */
package com.calvoria.gui.components;

import com.calvoria.core.theme.Theme;
import com.calvoria.gui.Keys;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.function.Consumer;
import java.util.function.IntPredicate;

/**
 * Single-line text field with selection, clipboard, undo-free editing, and
 * keyboard navigation. Renders a focus glow ring.
 * Typed characters are delivered via {@link #charTyped} (codepoints).
 */
public class TextField extends Element {

    private String text = "";
    /**
     * Both index the text between 0 and its length inclusive; every edit resets them so they never
     * point past the end.
     */
    private int caret, anchor;
    private float scrollX;
    private final Anim focusAnim = new Anim(0f, 14f);
    /**
     * Reset on clicks and key presses so the caret restarts its visible phase while the user is
     * typing.
     */
    private long caretBlinkStart;
    public String placeholder = "";
    public boolean searchIcon;
    public boolean mask;
    public int maxLength = 64;
    /**
     * Default rejects code points below 32 and 127, which keeps control characters out of the
     * text.
     */
    public IntPredicate filter = cp -> cp >= 32 && cp != 127;
    public Consumer<String> onChange;
    public Consumer<String> onSubmit;
    public Runnable onBlur;

    public TextField(float w, float h) { this.w = w; this.h = h; }
    private Element owner;
    public TextField owner(Element owner) { this.owner = owner; return this; }
    public Element owner() { return owner; }

    public String text() { return text; }

    private String shown() { return mask ? "*".repeat(text.length()) : text; }

    public void setText(String t) {
        // Truncates to maxLength and puts the caret at the end with no selection; onChange is not
        // called here.
        text = t == null ? "" : (t.length() > maxLength ? t.substring(0, maxLength) : t);
        caret = anchor = text.length();
    }

    public boolean isFocused(UI ui) { return ui.focused() == this; }

    public void onBlur(UI ui) {
        anchor = caret;
        if (onBlur != null) onBlur.run();
    }

    @Override public float preferredHeight(float width) { return h; }

    @Override public void layout(float x, float y, float w) { this.x = x; this.y = y; this.w = w; }

    private float textLeft() { return x + 6 + (searchIcon ? 11 : 0); }

    @Override public void render(UI ui, float mx, float my) {
        Gfx g = ui.g; Theme t = ui.theme();
        boolean focused = isFocused(ui);
        float f = focusAnim.target(focused ? 1 : 0).update(ui.dt);
        boolean hover = contains(mx, my);
        int r = t.radiusFor(w, h) > 0 ? t.smallRadius() : 0;
        int bg = ColorUtil.mix(t.panelRaised(), t.background(), 0.35f) | 0xFF000000;
        if (f > 0.01f && t.glow()) g.glow(x, y, w, h, r, t.accent(), t.glowStrength() * 0.5f * f);
        g.roundRect(x, y, w, h, r, bg);
        int border = ColorUtil.lerp(hover ? ColorUtil.mix(t.border(), t.text(), 0.12f) : t.border(), t.accent(), f);
        g.roundOutline(x, y, w, h, r, border);
        float ty = y + (h - g.lineHeight()) / 2f + 1;
        if (searchIcon) {   // tiny magnifier
            int ic = focused ? t.accent2() : t.textMuted();
            float ix = x + 6, iy = y + h / 2f - 4;
            g.roundOutline(ix, iy, 6, 6, 2, ic);
            g.rect(ix + 5, iy + 5, 1, 1, ic); g.rect(ix + 6, iy + 6, 1, 1, ic); g.rect(ix + 7, iy + 7, 1, 1, ic);
        }
        float left = textLeft();
        float avail = x + w - 6 - left;
        // keep caret visible
        float caretX = g.textWidth(shown().substring(0, caret));
        // Scrolls just enough to bring the caret back inside: with avail = 100 and the caret 130
        // pixels in, scrollX becomes 30.
        if (caretX - scrollX > avail) scrollX = caretX - avail;
        if (caretX - scrollX < 0) scrollX = caretX;
        // Pulls the text back when its end would leave blank space on the right, for example after
        // deleting, but never scrolls below 0.
        if (g.textWidth(shown()) - scrollX < avail) scrollX = Math.max(0, g.textWidth(shown()) - avail);

        g.clip(left - 1, y + 1, avail + 2, h - 2);
        if (text.isEmpty() && !placeholder.isEmpty()) {
            g.text(placeholder, left, ty, ColorUtil.mulAlpha(t.textMuted(), 0.8f));
        }
        if (focused && anchor != caret) {
            int a = Math.min(anchor, caret), b = Math.max(anchor, caret);
            float sx = left + g.textWidth(shown().substring(0, a)) - scrollX;
            float ex = left + g.textWidth(shown().substring(0, b)) - scrollX;
            g.rect(sx, ty - 1, ex - sx, g.lineHeight() + 1, ColorUtil.withAlpha(t.accent(), 110));
        }
        g.text(shown(), left - scrollX, ty, t.text());
        // The caret is drawn during even 530-unit intervals of ui.now since the last reset, which
        // gives the blink.
        if (focused && ((ui.now - caretBlinkStart) / 530) % 2 == 0) {
            g.rect(left + caretX - scrollX, ty - 1, 1, g.lineHeight() + 1, t.accent2());
        }
        g.unclip();
    }

    private int indexAt(UI ui, float mx) {
        float rel = mx - textLeft() + scrollX;
        int best = 0; float bestD = Float.MAX_VALUE;
        // Tries every boundary from 0 to the text length and keeps the one whose prefix width is
        // nearest the pointer; ties keep the earlier index.
        for (int i = 0; i <= text.length(); i++) {
            float d = Math.abs(ui.g.textWidth(shown().substring(0, i)) - rel);
            if (d < bestD) { bestD = d; best = i; }
        }
        return best;
    }

    @Override public boolean mouseClicked(UI ui, float mx, float my, int button) {
        // A click outside drops focus but returns false so the element under the pointer can still
        // handle it.
        if (!contains(mx, my)) {
            if (isFocused(ui)) ui.clearFocus();
            return false;
        }
        ui.focus(this);
        // Button 1 empties the field and reports the change; other buttons place both indices at
        // the click and capture the mouse so drags move only the caret.
        if (button == 1) { setText(""); changed(); }
        else {
            caret = anchor = indexAt(ui, mx);
            ui.capture(this);
        }
        caretBlinkStart = ui.now;
        return true;
    }

    @Override public boolean mouseDragged(UI ui, float mx, float my, int button) {
        if (ui.captured() != this) return false;
        caret = indexAt(ui, mx); return true;
    }

    @Override public boolean mouseReleased(UI ui, float mx, float my, int button) {
        if (ui.captured() == this) ui.releaseCapture();
        // Returns false even after releasing the capture, so the release still reaches other
        // handlers.
        return false;
    }

    private void changed() { if (onChange != null) onChange.accept(text); }

    private boolean hasSelection() { return anchor != caret; }
    private void deleteSelection() {
        int a = Math.min(anchor, caret), b = Math.max(anchor, caret);
        text = text.substring(0, a) + text.substring(b);
        caret = anchor = a;
    }

    public void insert(String s) {
        StringBuilder clean = new StringBuilder();
        s.codePoints().filter(filter).forEach(clean::appendCodePoint);
        boolean cut = hasSelection();
        if (cut) deleteSelection();
        // room is measured after the selection is removed, so selected characters free space: with
        // maxLength 64, 60 characters and nothing selected, a 10-character paste keeps only 4.
        // Math.max guards a negative room when the text is already longer than maxLength.
        int room = maxLength - text.length();
        String ins = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        if (ins.isEmpty()) { if (cut) changed(); return; }
        text = text.substring(0, caret) + ins + text.substring(caret);
        caret += ins.length();
        anchor = caret;
        changed();
    }

    @Override public boolean keyPressed(UI ui, int key, int mods) {
        if (!isFocused(ui)) return false;
        caretBlinkStart = ui.now;
        boolean shift = Keys.shift(mods);
        // Shortcut keys not matched below fall through to the plain key switch.
        if (Keys.shortcut(mods)) {
            switch (key) {
                case 65 -> { anchor = 0; caret = text.length(); return true; }  // A: select all
                case 67 -> { if (hasSelection()) ui.core.platform().setClipboard(text.substring(Math.min(anchor, caret), Math.max(anchor, caret))); return true; }  // C: copy
                case 88 -> { if (hasSelection()) { ui.core.platform().setClipboard(text.substring(Math.min(anchor, caret), Math.max(anchor, caret))); deleteSelection(); changed(); } return true; }  // X: cut
                // Line breaks become spaces to keep the field single-line; insert then filters and
                // truncates the rest.
                case 86 -> { String clip = ui.core.platform().clipboard(); if (clip != null) insert(clip.replace('\n', ' ').replace('\r', ' ')); return true; }  // V: paste
                default -> { }
            }
        }
        switch (key) {
            case 259 -> {   // backspace
                // Backspace and delete remove the selection if there is one, else one character
                // (both chars of a surrogate pair) beside the caret; at the text's edge they
                // consume the key without calling onChange.
                if (hasSelection()) deleteSelection();
                else if (caret > 0) { int prev = text.offsetByCodePoints(caret, -1); text = text.substring(0, prev) + text.substring(caret); caret = anchor = prev; }
                else return true;
                changed(); return true;
            }
            case 261 -> {   // delete
                if (hasSelection()) deleteSelection();
                else if (caret < text.length()) text = text.substring(0, caret) + text.substring(text.offsetByCodePoints(caret, 1));
                else return true;
                changed(); return true;
            }
            // Holding shift leaves anchor in place, so caret movement grows or shrinks the
            // selection.
            case 263 -> { caret = Math.max(0, caret - 1); if (!shift) anchor = caret; return true; }            // left
            case 262 -> { caret = Math.min(text.length(), caret + 1); if (!shift) anchor = caret; return true; }  // right
            case 268 -> { caret = 0; if (!shift) anchor = caret; return true; }                                  // home
            case 269 -> { caret = text.length(); if (!shift) anchor = caret; return true; }                      // end
            case 257, 335 -> { if (onSubmit != null) onSubmit.accept(text); return true; }                      // enter, keypad enter
            case 256 -> { ui.clearFocus(); return true; }                                                       // escape
            default -> {
                // swallow every other key while focused, except tab (258)
                return key != 258;
            }
        }
    }

    @Override public boolean charTyped(UI ui, int codepoint) {
        if (!isFocused(ui)) return false;
        // Returns true even when the filter rejects the code point, so a focused field always
        // consumes typed characters.
        if (filter.test(codepoint)) insert(new String(Character.toChars(codepoint)));
        return true;
    }
}
