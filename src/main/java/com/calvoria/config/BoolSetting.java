/*
 * An on/off setting. toggle goes through set, so listeners and the registry hear it like any other
 * change. Only JSON booleans are read back; other shapes leave the value alone.
 */
package com.calvoria.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A boolean setting, shown as a switch. */
public final class BoolSetting extends Setting<Boolean> {

    public BoolSetting(String key, String name, String description, boolean defaultValue) {
        super(key, name, description, defaultValue);
    }

    public boolean value() {
        return get();
    }

    public void toggle() {
        set(!get());
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get());
    }

    @Override
    public void fromJson(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
            set(e.getAsBoolean());
        }
    }

    @Override
    public String displayValue() {
        return get() ? "On" : "Off";
    }
}
