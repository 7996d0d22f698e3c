/*
 * Shows one catalog module's settings by wrapping a page instance created from the module's source
 * supplier. Category, top cards and dependencies are forwarded to that instance, so rows look and
 * grey out exactly as on the full page. showSection is narrowed to the module's "category.section"
 * ids. The page-wide reset is replaced by one that touches only those sections. A module built
 * with page() has a null source, so it cannot be wrapped here.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingSection;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The full settings page of one module: the source page's rows, restricted to
 * the module's settings. One reset button above the cards resets the whole
 * module at once.
 */
public final class ModuleDetailPage extends ModulePage {

    private final ModuleCatalog.Module module;
    private final ModulePage source;

    public ModuleDetailPage(ModuleCatalog.Module module) {
        this.module = module;
        // The source page is created once, and every delegated hook goes to this same instance.
        this.source = module.source().get();
    }

    public ModuleCatalog.Module module() {
        return module;
    }

    @Override
    public String title() {
        return module.name();
    }

    @Override
    public String description() {
        return module.blurb();
    }

    @Override
    protected SettingCategory category(UI ui) {
        return source.category(ui);
    }

    @Override
    protected List<Element> topCards(UI ui, SpectraWindow window) {
        return source.topCards(ui, window);
    }

    @Override
    protected Dependency dependency(UI ui, Setting<?> setting) {
        return source.dependency(ui, setting);
    }

    @Override
    protected boolean showSection(SettingSection section) {
        String id = section.category().id() + "." + section.id();
        // Builds the id in the catalog's form, for example "hud" and "crosshair" give
        // "hud.crosshair". A section must appear in the module's list and also pass the source
        // page's own filter.
        return module.sections().contains(id) && source.showSection(section);
    }

    @Override
    public List<Button> headerActions(UI ui, SpectraWindow window) {
        List<Button> out = new ArrayList<>();
        // Resets only the shown sections inside a single registry batch, so other modules sharing
        // the category keep their values. Unlike the base page reset, no notification is posted.
        Button reset = new Button("Reset", Button.Kind.SECONDARY, () -> ui.core.registry().batch(() -> {
            for (SettingSection s : category(ui).sections()) {
                if (showSection(s)) {
                    s.resetAll();
                }
            }
        })).confirm("Confirm reset");
        // Polled as a supplier, so the button enables as soon as any of the module's own sections
        // holds a non-default value.
        reset.enabled = () -> {
            for (SettingSection s : category(ui).sections()) {
                if (showSection(s) && !s.allDefault()) {
                    return true;
                }
            }
            return false;
        };
        reset.tooltip("Reset " + module.name() + " to default");
        out.add(reset);
        return out;
    }
}
