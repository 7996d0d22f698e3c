/*
 * Base of every widget. It holds public bounds and visibility, fills in the height through
 * preferredHeight during layout, and supplies no-op input handlers that return false, so a
 * subclass overrides only the events it handles. Container and ScrollView rely on these boolean
 * results to decide whether to pass an event further.
 */
package com.calvoria.gui.components;

import com.calvoria.gui.UI;

/**
 * The retained base widget. Position, size and visibility are plain fields;
 * input handlers return true when they consume the event.
 */
public abstract class Element {

    public float x;
    public float y;
    public float w;
    public float h;
    public boolean visible = true;

    /** Assign bounds; height comes from {@link #preferredHeight}. */
    public void layout(float x, float y, float w) {
        this.x = x;
        this.y = y;
        this.w = w;
        // preferredHeight is asked only after x, y and w are stored, so an override may read the
        // new width.
        this.h = preferredHeight(w);
    }

    /** Assign all four bounds directly. */
    public void setBounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /** Height this element wants at the given width. */
    public float preferredHeight(float width) {
        // Returns the current h, so an element that does not override this keeps whatever height
        // it was last given.
        return h;
    }

    public abstract void render(UI ui, float mx, float my);

    /** Default: visible and inside the element's bounds. */
    public boolean contains(float mx, float my) {
        // The left and top edges count as inside and the right and bottom edges do not, so two
        // elements sharing an edge never both claim a pixel.
        return visible && mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public boolean mouseClicked(UI ui, float mx, float my, int button) {
        return false;
    }

    public boolean mouseReleased(UI ui, float mx, float my, int button) {
        return false;
    }

    public boolean mouseDragged(UI ui, float mx, float my, int button) {
        return false;
    }

    public boolean mouseScrolled(UI ui, float mx, float my, double amount) {
        return false;
    }

    public boolean keyPressed(UI ui, int key, int mods) {
        return false;
    }

    public boolean charTyped(UI ui, int codepoint) {
        return false;
    }

    /** Tooltip to show while hovered, or null. */
    public String tooltip(float mx, float my) {
        return null;
    }
}
