/*
 * Builds the fixed list of module descriptors behind the Modules page and looks one up by id. Each
 * descriptor takes one of two shapes. One shape names a source page, the "category.section" ids it
 * owns and an optional on/off setting id. The other shape names a dedicated full page. The private
 * factories m and page fill in the fields that do not apply, so a record carries either source and
 * sections or fullPage, never both. ModulesPage.Grid makes one card per entry. ModuleDetailPage
 * uses an entry's source and sections to narrow that page to the module's own cards.
 */
package com.calvoria.gui.screens;

import java.util.List;
import java.util.function.Supplier;

/**
 * The module list shown on the Modules page. Each entry maps one of SPECTRA's
 * modules to the settings that configure it.
 */
public final class ModuleCatalog {

    /**
     * Filter buckets for the Modules page. The declaration order is the order of the filter chips
     * after "All", and label is the chip text.
     */
    public enum Category {
        PVP("PvP"), HUD("HUD"), VISUALS("Visuals"), PLAYER("Player"), MISC("Misc");

        /**
         * Shown on the chip, and also measured again in ModulesPage to hit-test chip clicks, so a
         * change here moves both the drawing and the click regions.
         */
        public final String label;

        Category(String label) {
            this.label = label;
        }
    }

    /**
     * @param id        stable key
     * @param name      card title
     * @param category  filter bucket
     * @param icon      glyph drawn on the card
     * @param blurb     short description (card tooltip)
     * @param toggle    id of the on/off setting, or null when the card has no switch
     * @param sections  "category.section" ids whose settings belong to this module
     * @param source    the page whose setting bindings/dependencies resolve each row
     * @param fullPage  set instead of (toggle, sections, source) for modules whose
     *                  detail view is already a dedicated page
     */
    public record Module(String id, String name, Category category, String icon, String blurb,
                          String toggle, List<String> sections,
                          Supplier<? extends ModulePage> source,
                          Supplier<? extends Page> fullPage) {}

    /**
     * Static access only; the class is never instantiated.
     */
    private ModuleCatalog() {}

    /**
     * Factory for modules backed by a shared settings page; fullPage stays null. The varargs
     * become an immutable List.of list, so a null section id would throw NullPointerException. For
     * example, held_items passes three ids, so its detail page shows the viewmodel, main hand and
     * off hand cards together. A null toggle, as for hud_style, gives a card with no switch.
     */
    private static Module m(String id, String name, Category c, String icon, String blurb,
                             String toggle, Supplier<? extends ModulePage> source, String... sections) {
        return new Module(id, name, c, icon, blurb, toggle, List.of(sections), source, null);
    }

    /**
     * Factory for modules whose detail is a whole page: it sets no toggle, an empty section list
     * and a null source. This leaves the card without a switch, and such a module cannot back a
     * ModuleDetailPage.
     */
    private static Module page(String id, String name, Category c, String icon, String blurb,
                                Supplier<? extends Page> page) {
        return new Module(id, name, c, icon, blurb, null, List.of(), null, page);
    }

    /**
     * Builds a new immutable list on every call. Ids are not checked for duplicates. The Modules
     * grid re-sorts by name, so the order here matters mainly to find, where the first match wins.
     * Several modules may share one source page and category, for example all HUD widgets with
     * HudPage; they differ only in section ids.
     */
    public static List<Module> all() {
        return List.of(
                // ---- Particles ----------------------------------------------------
                m("totem_particles", "Totem Particles", Category.PVP, "✦",
                        "Color, size and amount of totem pop particles.", "particles.totem.enabled",
                        ParticlesPage::new, "particles.totem"),
                m("crit_particles", "Crit Particles", Category.PVP, "✧",
                        "Critical hit particle colors and amount.", "particles.crit.enabled",
                        ParticlesPage::new, "particles.crit"),
                m("hit_particles", "Enchant Particles", Category.PVP, "✶",
                        "Enchanted hit particle colors and amount.", "particles.magic.enabled",
                        ParticlesPage::new, "particles.magic"),
                m("explosion_particles", "Explosion Particles", Category.PVP, "✺",
                        "Explosion particle colors, size and amount.", "particles.explosion.enabled",
                        ParticlesPage::new, "particles.explosion"),
                // ---- PvP items & effects --------------------------------------------
                m("end_crystals", "Custom End Crystals", Category.PVP, "◆",
                        "End crystal size, spin speed and tint.", "items.crystal.tint_enabled",
                        ItemsPage::new, "items.crystal"),
                m("totem_animation", "Totem Animation", Category.PVP, "☗",
                        "Size of the totem pop animation on your screen.", "items.totem.enabled",
                        ItemsPage::new, "items.totem"),
                m("pop_flash", "Totem Pop Flash", Category.PVP, "✹",
                        "A glow around your screen when your totem pops.", "effects.pop_flash.enabled",
                        EffectsPage::new, "effects.pop_flash"),
                m("hit_color", "Hit Color", Category.PVP, "♥",
                        "The flash color when players take damage.", "effects.hit.enabled",
                        EffectsPage::new, "effects.hit"),
                m("counters", "CPvP Counter", Category.PVP, "▦",
                        "Totems, crystals, obsidian, anchors and more on your HUD.", "hud.w_counters.enabled",
                        HudPage::new, "hud.w_counters"),
                // ---- HUD ------------------------------------------------------
                m("crosshair", "Crosshair", Category.HUD, "✛",
                        "Shape, size, gap, color and outline.", "hud.crosshair.enabled",
                        HudPage::new, "hud.crosshair"),
                m("hotbar", "Hotbar", Category.HUD, "▭",
                        "Hotbar style, selection color and glow.", "hud.hotbar.enabled",
                        HudPage::new, "hud.hotbar"),
                m("armor_status", "Armor Status", Category.HUD, "♦",
                        "Your armor and its durability.", "hud.w_armor.enabled",
                        HudPage::new, "hud.w_armor"),
                m("fps", "FPS", Category.HUD, "60",
                        "Frames per second.", "hud.w_fps.enabled",
                        HudPage::new, "hud.w_fps"),
                m("ping", "Ping", Category.HUD, "◉",
                        "Your connection latency.", "hud.w_ping.enabled",
                        HudPage::new, "hud.w_ping"),
                m("coordinates", "Coordinates", Category.HUD, "xyz",
                        "Your position.", "hud.w_coords.enabled",
                        HudPage::new, "hud.w_coords"),
                m("potion_effects", "Potion Effects", Category.HUD, "⚗",
                        "Active effects and their timers.", "hud.w_effects.enabled",
                        HudPage::new, "hud.w_effects"),
                m("hud_style", "HUD Style", Category.HUD, "◐",
                        "Accent, text and background colors of HUD widgets.", null,
                        HudPage::new, "hud.style"),
                // ---- Visuals --------------------------------------------------
                m("sky_color", "Sky Color", Category.VISUALS, "☾",
                        "Tint the overworld sky.", "atmosphere.sky.enabled",
                        AtmospherePage::new, "atmosphere.sky"),
                m("fog_color", "Fog Color", Category.VISUALS, "≋",
                        "Tint the horizon haze (never its distance).", "atmosphere.fog.enabled",
                        AtmospherePage::new, "atmosphere.fog"),
                m("cloud_color", "Cloud Color", Category.VISUALS, "☁",
                        "Tint the clouds.", "atmosphere.clouds.enabled",
                        AtmospherePage::new, "atmosphere.clouds"),
                m("hide_weather", "Hide Weather", Category.VISUALS, "☂",
                        "No falling rain or snow.", "atmosphere.weather.hide",
                        AtmospherePage::new, "atmosphere.weather"),
                m("block_outline", "Block Outline", Category.VISUALS, "▢",
                        "Color and thickness of the block outline.", "effects.outline.enabled",
                        EffectsPage::new, "effects.outline"),
                m("menu_backdrop", "Menu Backdrop", Category.VISUALS, "▤",
                        "The dimmed background behind menus.", "interface.background.enabled",
                        InterfacePage::new, "interface.background"),
                m("slot_highlight", "Slot Highlight", Category.VISUALS, "▣",
                        "The highlight on the slot under your mouse.", "interface.slots.enabled",
                        InterfacePage::new, "interface.slots"),
                m("tooltips", "Tooltips", Category.VISUALS, "❏",
                        "Tooltip background and border colors.", "interface.tooltips.enabled",
                        InterfacePage::new, "interface.tooltips"),
                m("inventory_animation", "Inventory Animation", Category.VISUALS, "⇡",
                        "Pop-in or slide-up when inventories open.", null,
                        InterfacePage::new, "interface.animation"),
                // ---- Player ---------------------------------------------------
                m("held_items", "Held Items", Category.PLAYER, "↗",
                        "Position, rotation and size of items in your hands.", "items.viewmodel.enabled",
                        ItemsPage::new, "items.viewmodel", "items.main_hand", "items.off_hand"),
                m("swing_speed", "Swing Speed", Category.PLAYER, "↻",
                        "How fast your arm swing animation plays.", null,
                        PlayerPage::new, "player.animation"),
                m("low_fire", "Low Fire", Category.PLAYER, "♨",
                        "Move the fire overlay lower on your screen.", "player.overlays.low_fire",
                        PlayerPage::new, "player.overlays"),
                m("own_nametag", "Own Nametag", Category.PLAYER, "☺",
                        "See your own name in third person.", "player.nametag.own",
                        PlayerPage::new, "player.nametag"),
                // ---- Misc -----------------------------------------------------
                m("particle_master", "All Particle Changes", Category.MISC, "✳",
                        "Master switch for every particle module.", "particles.global.enabled",
                        ParticlesPage::new, "particles.global"),
                page("icons", "SPECTRA Icons", Category.MISC, "S",
                        "Logo next to SPECTRA players; admin section for Owner and Staff.",
                        IconsPage::new),
                page("fps_boost", "FPS Boost", Category.MISC, "⚡",
                        "One-click fast video options and fewer particles.", PerformancePage::new),
                page("about", "About & Compatibility", Category.MISC, "i",
                        "Version, detected mods and overlaps.", OverviewPage::new)
        );
    }

    /** The module with {@code id}, or null. */
    public static Module find(String id) {
        // Linear scan over a freshly built list, so every lookup constructs the whole catalog
        // again.
        for (Module m : all()) {
            // Catalog ids are non-null literals, so a null id simply never matches instead of
            // throwing.
            if (m.id.equals(id)) {
                return m;
            }
        }
        // Reached for an unknown or null id; callers must handle null.
        return null;
    }
}
