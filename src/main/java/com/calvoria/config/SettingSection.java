/*
 * A titled group of settings inside a category. add links the setting to this section before the
 * registry indexes it, because the index key is the full id, which reads the section. Settings keep
 * their registration order; reset and the all-default check skip internal settings, as the
 * registry does.
 */
package com.calvoria.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group of settings shown together under one heading. */
public final class SettingSection {

    private final SettingCategory category;
    private final String id;
    private final String name;
    private final String description;
    private final List<Setting<?>> settings = new ArrayList<>();

    SettingSection(SettingCategory category, String id, String name, String description) {
        this.category = category;
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public SettingCategory category() {
        return category;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    /** Read-only, in registration order, hidden settings included. */
    public List<Setting<?>> settings() {
        return Collections.unmodifiableList(settings);
    }

    /** Registers {@code setting} here and in the registry; returns it with its own type. */
    public <S extends Setting<?>> S add(S setting) {
        setting.section = this;
        category.registry().index(setting);
        settings.add(setting);
        return setting;
    }

    public void resetAll() {
        for (Setting<?> s : settings) {
            if (!s.internal()) {
                s.reset();
            }
        }
    }

    public boolean allDefault() {
        for (Setting<?> s : settings) {
            if (!s.internal() && !s.isDefault()) {
                return false;
            }
        }
        return true;
    }
}
