/*
 * Stores a color as an ARGB int and writes it to JSON as a hex string through ColorUtil.
 * allowAlpha governs both what set accepts and how the hex is formatted.
 */
package com.calvoria.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.calvoria.gui.render.ColorUtil;

/** A color setting stored as an ARGB int; set values are forced opaque unless alpha is allowed. */
public final class ColorSetting extends Setting<Integer> {

    private final boolean allowAlpha;

    public ColorSetting(String key, String name, String description, int defaultArgb, boolean allowAlpha) {
        super(key, name, description, defaultArgb);
        this.allowAlpha = allowAlpha;
    }

    public boolean allowAlpha() {
        return allowAlpha;
    }

    /** ARGB int. */
    public int argb() {
        return get();
    }

    @Override
    protected Integer sanitize(Integer v) {
        if (v == null) {
            return null;
        }
        // OR-ing with 0xFF000000 forces the top byte to full alpha. For example, 0x00336699
        // becomes 0xFF336699 when alpha is not allowed.
        return allowAlpha ? v : (v | 0xFF000000);
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(ColorUtil.toHex(get(), allowAlpha));
    }

    @Override
    public void fromJson(JsonElement e) {
        // Anything other than a JSON string is ignored, and so is a string for which parseHex
        // returns null; in both cases the current value is kept. A parsed value still goes through
        // sanitize on its way in.
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return;
        }
        Integer parsed = ColorUtil.parseHex(e.getAsString());
        if (parsed != null) {
            set(parsed);
        }
    }

    @Override
    public String displayValue() {
        return ColorUtil.toHex(get(), allowAlpha);
    }
}
