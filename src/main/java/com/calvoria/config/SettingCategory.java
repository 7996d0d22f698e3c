/*
 * Groups sections under one registry. Each section is created on its first request, and the
 * existing one is returned after that. Reset and the all-default check fan out to every section in
 * insertion order.
 */
package com.calvoria.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A top-level sidebar entry grouping related sections. */
public final class SettingCategory {

    private final SettingRegistry registry;
    private final String id;
    private final String name;
    private final List<SettingSection> sections = new ArrayList<>();

    SettingCategory(SettingRegistry registry, String id, String name) {
        this.registry = registry;
        this.id = id;
        this.name = name;
    }

    public SettingSection section(String id, String name, String description) {
        // Linear lookup by id. On a repeated id, the name and description passed in are ignored.
        for (SettingSection s : sections) {
            if (s.id().equals(id)) {
                return s;
            }
        }
        SettingSection s = new SettingSection(this, id, name, description);
        sections.add(s);
        return s;
    }

    public SettingRegistry registry() {
        return registry;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public List<SettingSection> sections() {
        // A read-only view: callers see later additions but can only add sections through
        // section().
        return Collections.unmodifiableList(sections);
    }

    public void resetAll() {
        for (SettingSection s : sections) {
            s.resetAll();
        }
    }

    public boolean allDefault() {
        for (SettingSection s : sections) {
            if (!s.allDefault()) {
                return false;
            }
        }
        return true;
    }
}
