/*
 * Holds one value with its default and pushes each change outward. set runs the subclass's
 * sanitize and drops rejected or unchanged values. It then calls this setting's own listeners in
 * the order they were added. Last, it calls the registry's change hook, but only when a section is
 * attached. The package-private section field links the setting to its category and registry, and
 * id() reads it on every call. Subclasses supply validation through sanitize, plus the JSON and
 * display conversions.
 */
package com.calvoria.config;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * A single configurable value. Settings are plain objects registered once in a
 * {@link SettingSection}; the GUI renders them, the config file round-trips
 * them, and search indexes them — all from the same registration, so a setting
 * can never exist in one place and be missing in another.
 *
 * @param <T> the value type
 */
public abstract class Setting<T> {

    private final String key;
    private final String name;
    private final String description;
    private final T defaultValue;

    private T value;
    private final List<Consumer<T>> listeners = new ArrayList<>(2);
    private boolean hidden;
    private boolean internal;
    /**
     * Set only from within this package. While it is null, set skips the registry notification and
     * id() returns the bare key.
     */
    SettingSection section;

    protected Setting(String key, String name, String description, T defaultValue) {
        this.key = key;
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String key() {
        return key;
    }

    /** Fully qualified id: {@code category.section.key}, or just the key outside a section. */
    public String id() {
        // For example, key opacity in section hud of category visuals yields visuals.hud.opacity.
        return section == null ? key : section.category().id() + "." + section.id() + "." + key;
    }

    public String name() {
        return name;
    }

    public boolean hidden() {
        return hidden;
    }

    @SuppressWarnings("unchecked")
    public <S extends Setting<T>> S hide() {
        // The unchecked cast returns this as the caller's subclass type, so builder-style calls
        // can chain.
        this.hidden = true;
        return (S) this;
    }

    /** Internal settings persist but never render, search, or count as customized. */
    public boolean internal() {
        return internal;
    }

    @SuppressWarnings("unchecked")
    public <S extends Setting<T>> S markInternal() {
        // Marking a setting internal also hides it, so matches rejects internal settings through
        // the hidden check.
        this.hidden = true;
        this.internal = true;
        return (S) this;
    }

    public String description() {
        return description;
    }

    public SettingSection section() {
        return section;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public T get() {
        return value;
    }

    /** Sets the value, clamping/snapping it. Fires listeners only on change. */
    public final void set(T newValue) {
        T clean = sanitize(newValue);
        // Rejected and equal values return early, so listeners never fire for a no-op. Setting 0.5
        // twice notifies only once.
        if (clean == null || Objects.equals(clean, value)) {
            return;
        }
        value = clean;
        // The size is re-read on each pass, so a listener added during notification is also called
        // in this round.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).accept(value);
        }
        if (section != null) {
            // Inside SettingRegistry.batch this call does nothing; one null notification is sent
            // at the end instead.
            section.category().registry().fireChanged(this);
        }
    }

    /**
     * Goes through set, so the default is sanitized, and listeners fire only if the value actually
     * changes.
     */
    public void reset() {
        set(defaultValue);
    }

    public boolean isDefault() {
        return Objects.equals(value, defaultValue);
    }

    public Setting<T> onChange(Consumer<T> listener) {
        listeners.add(listener);
        return this;
    }

    /** Clamp / snap / reject. Returning {@code null} rejects the value. */
    protected T sanitize(T candidate) {
        return candidate;
    }

    /** Serializes the value into a JSON element. */
    public abstract JsonElement toJson();

    /** Restores the value from a JSON element; silently ignores wrong shapes. */
    public abstract void fromJson(JsonElement element);

    /** Human display of the value ("78%", "#FF7A1A"). */
    public abstract String displayValue();

    /** True when every query word appears in the name, description, section or
     *  category (case-insensitive); hidden settings and empty queries never match. */
    public boolean matches(String query) {
        // Example: the query "hud color" matches only if both "hud" and "color" appear in the
        // combined lowercase text. A query of only spaces trims to empty and matches nothing.
        String q = query.toLowerCase(Locale.ROOT).trim();
        if (q.isEmpty() || hidden) {
            return false;
        }
        String hay = (name + " " + description + " "
                + (section == null ? "" : section.name() + " " + section.category().name()))
                .toLowerCase(Locale.ROOT);
        for (String part : q.split("\\s+")) {
            if (!hay.contains(part)) {
                return false;
            }
        }
        return true;
    }
}
