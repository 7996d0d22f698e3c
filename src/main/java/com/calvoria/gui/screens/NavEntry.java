/*
 * Describes the sidebar navigation entries and names the roadmap phases. all() returns the entries
 * in a fixed order as a new immutable list. Every entry carries a page factory, so available() is
 * true for each one. phaseName turns a phase number into its display name and maps every number
 * outside 1 to 4 to the final phase name.
 */
package com.calvoria.gui.screens;

import java.util.List;
import java.util.function.Supplier;

/**
 * One entry of the sidebar navigation: a page id, its label and icon, its
 * roadmap phase, a short summary and the factory of its page.
 */
public record NavEntry(String id, String label, String icon, int phase, String summary,
                       Supplier<Page> page) {

    /**
     * An entry counts as available only when it has a page factory; a null factory marks it
     * unavailable.
     */
    public boolean available() {
        return page != null;
    }

    public static List<NavEntry> all() {
        // Modules and FPS Boost use phase 5, which has no case of its own and therefore resolves
        // to "Polish & Release" through the default.
        return List.of(
                new NavEntry("modules", "Modules", "▦", 5, "Every SPECTRA module as a card: switch it on or off, click for its settings.", ModulesPage::new),
                new NavEntry("overview", "Overview", "◆", 1, "Status, quick actions and the roadmap.", OverviewPage::new),
                new NavEntry("hud", "HUD Studio", "▦", 2, "Crosshair, hotbar, CPvP counters, armor and a drag-and-drop layout editor.", HudPage::new),
                new NavEntry("particles", "Particle Lab", "✦", 2, "Totem pop, crit and explosion colors, size, opacity and amount.", ParticlesPage::new),
                new NavEntry("items", "Item Studio", "⬢", 2, "Held-item viewmodel, totem pop animation and end crystal looks.", ItemsPage::new),
                new NavEntry("player", "Player Studio", "☺", 3, "Swing speed, lower fire overlay and your own nametag.", PlayerPage::new),
                new NavEntry("atmosphere", "Atmosphere", "☁", 3, "Sky, fog and cloud colors; hide rain and snow.", AtmospherePage::new),
                new NavEntry("interface", "Interface Designer", "▣", 3, "Menu backdrop, slot highlight, tooltips and inventory open animation.", InterfacePage::new),
                new NavEntry("textures", "Texture Workshop", "▤", 2, "Mix items from your texture packs (textures and 3D models) into one combined pack.", TexturesPage::new),
                new NavEntry("effects", "Visual Effects", "✧", 3, "Hit flash color, block outline and totem pop glow.", EffectsPage::new),
                new NavEntry("performance", "FPS Boost", "⚡", 5, "One-click fast video options, particle density, performance mod check.", PerformancePage::new),
                new NavEntry("theme", "Theme Engine", "◐", 1, "Colors, surfaces, motion and theme files.", ThemePage::new),
                new NavEntry("presets", "Preset Manager", "☰", 4, "Save and switch whole looks, share .spectra files, per-server looks, backups.", PresetsPage::new)
        );
    }

    /** Display name of a roadmap phase. */
    public static String phaseName(int phase) {
        // Phases 1 to 4 have explicit names; for example 5, 0 or 99 all fall through to the
        // default name.
        return switch (phase) {
            case 1 -> "Foundation";
            case 2 -> "Core Visuals";
            case 3 -> "Advanced Customization";
            case 4 -> "Advanced Systems";
            default -> "Polish & Release";
        };
    }
}
