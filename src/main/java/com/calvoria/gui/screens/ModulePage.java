/*
 * Template for settings pages that present one setting category as cards. build stacks any top
 * cards, then one card per section that passes showSection and has at least one non-hidden
 * setting. Each row gets the dependency from the dependency hook, and each card gets its own reset
 * button. Subclasses supply the category and may narrow the sections or add dependencies. The
 * header offers a confirmed reset of the whole category. ModuleDetailPage calls these protected
 * hooks on another instance, so a subclass override changes both that page and every module detail
 * view built on it.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingSection;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Column;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.SettingRow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A {@link Page} that shows the settings of one category as cards, one per
 * section. Subclasses choose which sections appear through {@link #showSection}
 * and grey out rows with a reason through {@link #dependency}.
 *
 * {@link ModuleDetailPage} reuses a page's builders, scoped to one module's sections.
 */
public abstract class ModulePage extends Page {

    /**
     * active is polled for the row's state; reason is the text attached to the row when it is
     * inactive.
     */
    public record Dependency(BooleanSupplier active, String reason) {}

    /** The category whose registered settings this page presents. */
    protected abstract SettingCategory category(UI ui);

    /** Extra cards placed above the setting sections. */
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        // No extra cards by default.
        return List.of();
    }

    /** When a setting's row is active, and why not; null if it is always active. */
    protected Dependency dependency(UI ui, Setting<?> setting) {
        return null;   // subclasses override to grey settings by selection/mode
    }

    protected boolean showSection(SettingSection section) {
        // Default shows every section; ModuleDetailPage relies on subclasses returning true for
        // sections they want visible.
        return true;
    }

    /** The page reset: every setting of the category, after a confirmation. */
    @Override
    public List<Button> headerActions(UI ui, SpectraWindow window) {
        // The category is resolved once here; both the reset action and the enabled check use this
        // captured instance.
        SettingCategory cat = category(ui);
        Button reset = new Button("Reset page", Button.Kind.SECONDARY, () -> {
            // Resets every setting of the category as one batch, then reports it with the page
            // title.
            ui.core.registry().batch(cat::resetAll);
            ui.core.notifications().info(title() + " reset", "Everything on this page is back to default.");
        }).confirm("Confirm reset");
        // Re-evaluated on each poll, so the button greys out once every setting is back at its
        // default.
        reset.enabled = () -> !cat.allDefault();
        reset.tooltip("Reset every setting on this page");
        return List.of(reset);
    }

    @Override
    public Element build(UI ui, SpectraWindow window) {
        Column col = new Column(8);
        for (Element e : topCards(ui, window)) {
            col.add(e);
        }
        for (SettingSection sec : category(ui).sections()) {
            if (!showSection(sec)) {
                continue;
            }
            // Hidden settings are filtered out first, so the emptiness check below counts only
            // rows that would actually be drawn.
            List<Setting<?>> visible = new ArrayList<>();
            for (Setting<?> st : sec.settings()) {
                if (!st.hidden()) {
                    visible.add(st);
                }
            }
            if (visible.isEmpty()) {
                continue;   // no phantom empty card
            }
            Card card = new Card(sec.name(), sec.description());
            for (Setting<?> st : visible) {
                SettingRow row = card.add(new SettingRow(st));
                // Asked per setting; a null dependency leaves the row in its default state.
                Dependency dep = dependency(ui, st);
                if (dep != null) {
                    row.active = dep.active();          // grey + reason, never hide
                    row.inactiveReason = dep.reason();
                }
            }
            // Resets this one section without confirmation, unlike the page-wide reset.
            Button reset = new Button("Reset", Button.Kind.GHOST, () -> ui.core.registry().batch(sec::resetAll));
            reset.enabled = () -> !sec.allDefault();
            reset.tooltip("Reset only " + sec.name());
            card.headerButton(reset);
            col.add(card);
        }
        return col;
    }
}
