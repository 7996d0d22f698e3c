/*
 * Holds an ordered list of child elements and routes input to them. Rendering walks the children
 * in insertion order, while click, drag, scroll, key, character and tooltip queries walk the list
 * backwards, so the last-added child gets the first claim. For those queries, the first visible
 * child that returns true ends the walk. Release is the exception and reaches every visible child.
 * Subclasses such as Popup position their children themselves, and add returns its argument so a
 * caller can build and keep a child in one expression.
 */
package com.calvoria.gui.components;

import com.calvoria.gui.UI;

import java.util.ArrayList;
import java.util.List;

/** Base for elements that hold children and delegate input to them, such as popups. */
public abstract class Container extends Element {

    /**
     * Index order is paint order, and reverse index order is input order, so where a child is
     * added decides both what draws on top and what gets input first.
     */
    protected final List<Element> children = new ArrayList<>();

    public <E extends Element> E add(E e) {
        children.add(e);
        return e;
    }

    public void clear() {
        children.clear();
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes what is painted and
     * hit-tested.
     */
    public List<Element> children() {
        return children;
    }

    protected void renderChildren(UI ui, float mx, float my) {
        // Hidden children are skipped entirely: they are neither painted here nor offered input in
        // the handlers below.
        for (Element e : children) {
            if (e.visible) {
                e.render(ui, mx, my);
            }
        }
    }

    /** Reverse paint order so the topmost (last-added) child wins on overlap. */

    @Override
    public boolean mouseClicked(UI ui, float mx, float my, int button) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            if (e.visible && e.mouseClicked(ui, mx, my, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(UI ui, float mx, float my, int button) {
        // Release is not short-circuited. Every visible child is told, so a child lower in the
        // order still sees the release even when one above it claims it. The result is true when
        // any child returned true.
        boolean any = false;
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            if (e.visible) {
                any |= e.mouseReleased(ui, mx, my, button);
            }
        }
        return any;
    }

    @Override
    public boolean mouseDragged(UI ui, float mx, float my, int button) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            if (e.visible && e.mouseDragged(ui, mx, my, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(UI ui, float mx, float my, double amount) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            if (e.visible && e.mouseScrolled(ui, mx, my, amount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(UI ui, int key, int mods) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            if (e.visible && e.keyPressed(ui, key, mods)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(UI ui, int codepoint) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            if (e.visible && e.charTyped(ui, codepoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String tooltip(float mx, float my) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Element e = children.get(i);
            // Unlike the other handlers, this one hit-tests with contains before asking. A child
            // under the pointer that returns null lets the search continue to the children beneath
            // it.
            if (e.visible && e.contains(mx, my)) {
                String t = e.tooltip(mx, my);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
