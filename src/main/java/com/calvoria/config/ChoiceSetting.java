/*
 * Limits a String setting to the ids of a fixed option list. The constructor rejects a default
 * that is not listed. After that, sanitize turns down any unknown id, so neither set nor fromJson
 * can move the value off the list.
 */
package com.calvoria.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

/** An enumeration setting backed by a String id; unknown ids are rejected. */
public final class ChoiceSetting extends Setting<String> {

    /** A selectable option. */
    public record Option(String id, String label) {}

    private final List<Option> options;

    public ChoiceSetting(String key, String name, String description,
                         String defaultId, List<Option> options) {
        super(key, name, description, defaultId);
        // The copy must come before the default check, because indexOf reads this field.
        // List.copyOf also rejects null elements.
        this.options = List.copyOf(options);
        if (indexOf(defaultId) < 0) {
            throw new IllegalArgumentException(
                    "Default '" + defaultId + "' is not an option of " + key);
        }
    }

    public List<Option> options() {
        return options;
    }

    public int indexOf(String id) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).id().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public Option selected() {
        // Math.max turns a -1 lookup into the first option, so selected never throws on an unknown
        // value.
        return options.get(Math.max(0, indexOf(get())));
    }

    public boolean is(String id) {
        return get().equals(id);
    }

    @Override
    protected String sanitize(String v) {
        // Returning null makes Setting.set drop the candidate. For example, set("x") with no
        // option "x" leaves the value unchanged.
        return (v != null && indexOf(v) >= 0) ? v : null;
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
        return selected().label();
    }
}
