/*
 * A free text value of bounded length. The text is kept verbatim, since callers compare it with
 * equals (pack keys such as "rp:My Pack.zip"); the empty string is a valid value, and null or text
 * longer than maxLength is refused.
 */
package com.calvoria.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A string setting with a maximum length. */
public final class TextSetting extends Setting<String> {

    private final int maxLength;

    public TextSetting(String key, String name, String description, String defaultValue, int maxLength) {
        super(key, name, description, defaultValue);
        this.maxLength = maxLength;
    }

    @Override
    protected String sanitize(String v) {
        return (v != null && v.length() <= maxLength) ? v : null;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get());
    }

    @Override
    public void fromJson(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            set(e.getAsString());
        }
    }

    @Override
    public String displayValue() {
        return get();
    }
}
