/*
 * Vertical stack whose layout walks the children in order. Each visible child is placed at full
 * width below the previous one plus the gap. The column's own height is then set to the total span
 * used.
 */
package com.calvoria.gui.components;

import com.calvoria.gui.UI;

/** Stacks children vertically with a fixed gap. Hidden children take no space. */
public class Column extends Container {

    private final float gap;

    public Column(float gap) { this.gap = gap; }

    @Override public void layout(float x, float y, float w) {
        this.x = x; this.y = y; this.w = w;
        float cy = y;
        boolean first = true;
        for (Element c : children) {
            if (!c.visible) continue;
            // The gap goes only between visible children; for example, three visible children 10
            // px tall with gap 2 give h = 34.
            if (!first) cy += gap;
            c.layout(x, cy, w);
            cy += c.h;
            first = false;
        }
        // With no visible children, cy never moves and the height is 0.
        h = cy - y;
    }

    @Override public void render(UI ui, float mx, float my) { renderChildren(ui, mx, my); }
}
