/*
 * Indexes settings by full id in registration order and fans change events out to registry-wide
 * listeners. Settings call fireChanged after each value change. batch raises a suppression counter
 * so those calls do nothing, then sends one event with a null argument when the outermost batch
 * ends. A null argument therefore means a bulk change rather than a single setting. Categories are
 * created on demand, and their order is insertion order, as is the order that all() and search
 * use.
 */
package com.calvoria.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Holds every category/section/setting of the mod and provides the lookups the
 * GUI, persistence and search need: by id and filtered enumeration. Also
 * exposes batched change notification so bulk changes notify once, not per setting.
 */
public final class SettingRegistry {

    private final Map<String, SettingCategory> categories = new LinkedHashMap<>();
    private final Map<String, Setting<?>> byId = new LinkedHashMap<>();

    private final List<Consumer<Setting<?>>> changeListeners = new ArrayList<>();
    private int suppress;

    public SettingCategory category(String id, String name) {
        // computeIfAbsent keeps the first name given for an id; later calls with another name get
        // the original category.
        return categories.computeIfAbsent(id, k -> new SettingCategory(this, id, name));
    }

    public SettingCategory getCategory(String id) {
        return categories.get(id);
    }

    public Collection<SettingCategory> categories() {
        return Collections.unmodifiableCollection(categories.values());
    }

    public Setting<?> get(String id) {
        return byId.get(id);
    }

    public Collection<Setting<?>> all() {
        return Collections.unmodifiableCollection(byId.values());
    }

    public int size() {
        return byId.size();
    }

    /** Number of settings that are not internal. */
    public int visibleSize() {
        return (int) byId.values().stream().filter(x -> !x.internal()).count();
    }

    public int customizedCount() {
        // Internal settings are excluded from this count, just as in visibleSize.
        return (int) byId.values().stream().filter(x -> !x.internal() && !x.isDefault()).count();
    }

    /**
     * The id is read once here, so the map key reflects the section the setting has at this
     * moment. A repeated id throws.
     */
    void index(Setting<?> s) {
        String id = s.id();
        if (byId.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate setting id " + id);
        }
        byId.put(id, s);
    }

    public void onAnyChange(Consumer<Setting<?>> listener) {
        changeListeners.add(listener);
    }

    void fireChanged(Setting<?> s) {
        if (suppress > 0) {
            return;
        }
        for (Consumer<Setting<?>> l : changeListeners) {
            l.accept(s);
        }
    }

    /** Runs {@code r} without per-setting change notification, then notifies once. */
    public void batch(Runnable r) {
        // Batches can nest: inner ones only decrement the counter, and only the outermost sends
        // the null event. If r throws, finally still restores the counter, but the exception skips
        // the notification.
        suppress++;
        try {
            r.run();
        } finally {
            suppress--;
        }
        if (suppress == 0) {
            for (Consumer<Setting<?>> l : changeListeners) {
                l.accept(null);
            }
        }
    }

    /** Settings whose name/description/path contains every query word. */
    public List<Setting<?>> search(String query) {
        List<Setting<?>> out = new ArrayList<>();
        for (Setting<?> s : byId.values()) {
            if (s.matches(query)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Resets every non-internal setting to its default with a single change notification. */
    public void resetAll() {
        // Each reset goes through set, so changed settings still run their own listeners. Only
        // registry listeners are collapsed into one event.
        batch(() -> byId.values().forEach(x -> { if (!x.internal()) x.reset(); }));
    }
}
