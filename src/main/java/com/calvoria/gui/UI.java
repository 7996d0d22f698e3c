/*
 * Holds state shared by the widget tree and the interface: the frame's Gfx and timing, text focus,
 * mouse capture and the popup. Opening and closing a popup only record requests, and flushPopup
 * applies them, so a change asked for during a click or paint takes effect at the next flush. Each
 * flush also drops focus from a field outside the resulting popup.
 */
package com.calvoria.gui;

import com.calvoria.core.SpectraCore;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.Popup;
import com.calvoria.gui.components.TextField;
import com.calvoria.gui.render.Gfx;

/**
 * Frame-scoped state the widget tree reads/writes: the active {@link Gfx}, click-focus,
 * mouse capture, the open {@link Popup}, and the deferred popup open/close requests.
 */
public final class UI {

    public final SpectraCore core;
    /** Set per frame by the renderer before the tree paints. */
    public Gfx g;
    /** Seconds since the last frame — drives animations. */
    public float dt;
    /** Seconds the panel has been open. */
    public float time;
    /** Close the whole panel. Default is a no-op. */
    public Runnable requestClose = () -> {};
    /** Wall-clock millis of the current frame. */
    public long now;

    private Element window;           // the settings panel root

    // ---------- focus ----------
    private TextField focused;

    /**
     * Give {@link TextField} keyboard focus (or clear with null), notifying the blurred field.
     */
    public void focus(TextField field) {
        // Refocusing the same field does nothing, so onBlur is not called twice.
        if (focused == field) return;
        // onBlur runs before the field is replaced, so focused() still returns the old field
        // during it.
        if (focused != null) focused.onBlur(this);
        focused = field;
    }

    public TextField focused() { return focused; }

    /**
     * Drop focus from any field.
     */
    public void clearFocus() { focus(null); }

    // ---------- mouse capture (Slider drags) ----------
    private Element captured;
    /**
     * Replaces any earlier capture without notifying it.
     */
    public void capture(Element e) { captured = e; }
    public Element captured() { return captured; }
    public void releaseCapture() { captured = null; }

    // ---------- popups ----------
    // the popup currently shown
    private Popup popup;
    // popup closed at the last flush
    private Popup justClosed;
    // popup waiting to be opened at the next flush
    private Popup pendingPopup;
    private boolean closePopupRequested;

    /**
     * The theme of the current frame's {@link Gfx}.
     */
    public Theme theme() { return g.theme; }

    /**
     * The settings panel root container.
     */
    public Element window() { return window; }

    /**
     * Set by {@code SpectraInterface} after it constructs the window.
     */
    public void setWindow(Element window) { this.window = window; }

    public UI(SpectraCore core) {
        this.core = core;
    }

    /**
     * Arm a popup for opening. Consumed by {@link #flushPopup()}.
     */
    public void openPopup(Popup p) {
        // Cancels a close request made earlier in the same cycle; a closePopup after this still
        // closes the current popup first, then this one opens.
        pendingPopup = p;
        closePopupRequested = false;
    }

    /**
     * Whether a popup is open.
     */
    public boolean hasPopup() { return popup != null; }

    /**
     * The popup closed at the last flush.
     */
    public Popup justClosed() { return justClosed; }

    /**
     * Forget the popup closed at the last flush.
     */
    public void clearJustClosed() {
        justClosed = null;
    }

    /**
     * Request closing the current popup; applied by {@link #flushPopup()}.
     */
    public void closePopup() {
        closePopupRequested = true;
    }

    /**
     * Apply the deferred popup requests: first a requested close, then a pending open.
     * Focus held by a field outside the resulting popup is cleared.
     */
    public void flushPopup() {
        if (closePopupRequested) {
            // justClosed takes the old popup even when it is null, so a close with no popup clears
            // it.
            if (popup != null) popup.onClosed(this);
            justClosed = popup;
            // Focus is dropped only when the focused field belongs to the closing popup.
            if (focused != null && focused.owner() != null
                    && focused.owner() == popup)
                clearFocus();
            popup = null;
            closePopupRequested = false;
        }
        if (pendingPopup != null) {
            // A popup replaced by a new open gets onClosed but is not recorded in justClosed.
            if (popup != null) popup.onClosed(this);
            popup = pendingPopup;
            pendingPopup = null;
            // Any field not owned by the new popup, including window fields, loses focus.
            if (focused != null && focused.owner() != popup)
                clearFocus();
        }
    }

    /**
     * The currently open popup, or null.
     */
    public Popup popup() { return popup; }
}
