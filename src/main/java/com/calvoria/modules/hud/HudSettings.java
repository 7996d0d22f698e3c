/*
 * Declares the HUD category in the setting registry and every setting the HUD reads: crosshair,
 * hotbar, shared widget colours and the information widgets. All settings are created once, in the
 * constructor. Each widget goes through widget(), which creates the widget's own section, builds
 * the common toggle, scale, background and hidden position settings, and records the widget in a
 * list that renderAll walks in creation order, so later widgets draw over earlier ones.
 * HudRenderer tells widgets apart by comparing against these fields, so each field must hold the
 * exact instance that widget() returned. Choice option ids are the strings the renderer tests for,
 * so renaming one changes behaviour.
 */
package com.calvoria.modules.hud;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ChoiceSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The HUD Studio: a custom crosshair, restyled hotbar, and a set of themed information widgets
 * (CPvP counters, armor, fps, ping, coordinates, effects). Every widget has its own toggle,
 * settings and position.
 */
public final class HudSettings {

    /**
     * Id under which the registry creates the category; the display name is passed separately.
     */
    public static final String CATEGORY = "hud";

    /**
     * Every section, including each widget's section, is created from this category, so it must be
     * assigned before any section or widget() call.
     */
    public final SettingCategory category;

    // Crosshair
    public final SettingSection crosshairSection;
    public final BoolSetting crosshairEnabled;
    public final BoolSetting crosshairOutline;
    public final BoolSetting crosshairDot;
    public final BoolSetting crosshairAttackBar;
    /**
     * Stores option ids such as "cross" or "circle_dot"; the default is "cross".
     */
    public final ChoiceSetting crosshairStyle;
    /**
     * Integer pixels from 1 to 20 with a default of 5; per its description, this is the arm length
     * or the circle radius.
     */
    public final NumberSetting crosshairSize;
    /**
     * Integer pixels from 0 to 12, default 2.
     */
    public final NumberSetting crosshairGap;
    /**
     * Integer pixels from 1 to 5, default 1.
     */
    public final NumberSetting crosshairThickness;
    /**
     * Integer pixels from 1 to 6, default 2; it goes with crosshairDot.
     */
    public final NumberSetting crosshairDotSize;
    public final ColorSetting crosshairColor;
    public final ColorSetting crosshairOutlineColor;

    // Hotbar
    public final SettingSection hotbarSection;
    public final BoolSetting hotbarEnabled;
    public final BoolSetting hotbarGlow;
    public final BoolSetting hotbarNumbers;
    public final BoolSetting hotbarSmooth;
    /**
     * Option ids are panel, slots and minimal; the default is panel.
     */
    public final ChoiceSetting hotbarStyle;
    public final ColorSetting hotbarBackground;
    public final ColorSetting hotbarSelection;

    // Style shared by all widgets
    public final SettingSection styleSection;
    /**
     * Shared accent: HudRenderer uses it for labels, effect times and the accent edge of panels.
     */
    public final ColorSetting hudAccent;
    /**
     * Base text colour; HudRenderer derives dimmed versions from it by scaling alpha, 0.5 for
     * empty counters and 0.7 for secondary lines.
     */
    public final ColorSetting hudText;
    /**
     * Panel fill for every widget whose background is panel or accent.
     */
    public final ColorSetting hudBackground;
    /**
     * Passed as the shadow flag to widget text, except the small label, which is always drawn
     * without shadow.
     */
    public final BoolSetting hudTextShadow;

    // The reusable information widgets. Each gets its own "Show ..." toggle
    // plus scale/background/position settings on the same section.
    private final List<HudWidgetSettings> widgets = new ArrayList<>();

    // Counters widget (CPvP item counter)
    public final HudWidgetSettings counters;
    /**
     * Each flag adds one item in shownItems, which sets the display order whatever the declaration
     * order here.
     */
    public final BoolSetting countTotems, countCrystals, countObsidian, countAnchors;
    public final BoolSetting countGlowstone, countGapples, countPearls, countXp;
    /**
     * Applied after the per-item flags, using live counts.
     */
    public final BoolSetting hideZero;
    /**
     * HudRenderer tests only for "horizontal"; any other id lays the widget out vertically.
     */
    public final ChoiceSetting counterLayout;
    /**
     * Integer from 0 to 5, default 1; 0 disables the warning because HudRenderer requires a
     * threshold above zero. Example: at 1, one totem turns red and two do not.
     */
    public final NumberSetting lowTotemWarning;

    // Armor widget
    public final HudWidgetSettings armor;
    /**
     * Same rule as counterLayout: only "horizontal" is tested.
     */
    public final ChoiceSetting armorLayout;
    /**
     * percent and remaining draw text beside each icon; bar draws only a bar and adds 3 px of cell
     * height; none leaves bare icons.
     */
    public final ChoiceSetting armorDurability;

    // Text-line widgets
    public final HudWidgetSettings fps;
    /**
     * Text widgets carry no options beyond the common ones; HudRenderer builds their lines by
     * matching these references.
     */
    public final HudWidgetSettings ping;
    public final HudWidgetSettings coords;

    // Effects widget
    public final HudWidgetSettings effects;
    /**
     * Added to the effects section, so it is listed with that widget's other options.
     */
    public final BoolSetting hideVanillaEffects;

    /**
     * Within a section, settings are added in the order written. The widget() calls here set the
     * list order: counters, armor, fps, ping, coords, effects.
     */
    public HudSettings(SettingRegistry registry) {
        // The category is created first because every section below is built from it.
        category = registry.category(CATEGORY, "HUD Studio");

        crosshairSection = category.section("crosshair", "Crosshair",
                "Replace the vanilla crosshair with your own design.");
        crosshairEnabled = crosshairSection.add(new BoolSetting("enabled", "Custom crosshair",
                "Draw SPECTRA's crosshair instead of the vanilla one.", true));
        crosshairStyle = crosshairSection.add(new ChoiceSetting("style", "Style", "Shape of the crosshair.",
                "cross",
                List.of(
                        new ChoiceSetting.Option("cross", "Cross"),
                        new ChoiceSetting.Option("cross_dot", "Cross + dot"),
                        new ChoiceSetting.Option("dot", "Dot"),
                        new ChoiceSetting.Option("circle", "Circle"),
                        new ChoiceSetting.Option("circle_dot", "Circle + dot"),
                        new ChoiceSetting.Option("square", "Square"),
                        new ChoiceSetting.Option("t", "T-shape"),
                        new ChoiceSetting.Option("chevron", "Chevron"))));
        // The values after the description read as default 5, range 1 to 20, step 1, with an
        // integer pixel formatter, following the same pattern as the other number settings.
        crosshairSize = crosshairSection.add(new NumberSetting("size", "Arm length",
                "Length of each crosshair line, or circle radius.", 5, 1, 20, 1, NumberSetting.integer(" px")));
        crosshairGap = crosshairSection.add(new NumberSetting("gap", "Center gap",
                "Empty space in the middle.", 2, 0, 12, 1, NumberSetting.integer(" px")));
        crosshairThickness = crosshairSection.add(new NumberSetting("thickness", "Thickness",
                "Line thickness.", 1, 1, 5, 1, NumberSetting.integer(" px")));
        crosshairColor = crosshairSection.add(new ColorSetting("color", "Color",
                "Crosshair color (with transparency).", 0xFFE9D5FF, true));
        crosshairOutline = crosshairSection.add(new BoolSetting("outline", "Outline",
                "Dark outline so the crosshair stays visible on bright backgrounds.", true));
        crosshairOutlineColor = crosshairSection.add(new ColorSetting("outline_color", "Outline color",
                "Color of the outline.", 0xCC0B0A10, true));
        crosshairDot = crosshairSection.add(new BoolSetting("center_dot", "Extra center dot",
                "Add a dot to any style.", false));
        crosshairDotSize = crosshairSection.add(new NumberSetting("dot_size", "Dot size",
                "Size of the center dot.", 2, 1, 6, 1, NumberSetting.integer(" px")));
        crosshairAttackBar = crosshairSection.add(new BoolSetting("attack_bar", "Attack cooldown bar",
                "Thin themed bar under the crosshair while your attack recharges (same info as vanilla's indicator).", true));

        // Per its description, only the look changes; the hotbar's size and position stay vanilla.
        hotbarSection = category.section("hotbar", "Hotbar",
                "Restyle the hotbar. Size and position stay vanilla so hearts and hunger line up.");
        hotbarEnabled = hotbarSection.add(new BoolSetting("enabled", "Custom hotbar",
                "Draw SPECTRA's hotbar instead of the vanilla one.", true));
        hotbarStyle = hotbarSection.add(new ChoiceSetting("style", "Style", "Look of the hotbar.", "panel",
                List.of(
                        new ChoiceSetting.Option("panel", "Panel"),
                        new ChoiceSetting.Option("slots", "Separate slots"),
                        new ChoiceSetting.Option("minimal", "Minimal"))));
        hotbarBackground = hotbarSection.add(new ColorSetting("background", "Background",
                "Hotbar background color.", 0xB814_121B, true));
        hotbarSelection = hotbarSection.add(new ColorSetting("selection", "Selected slot",
                "Highlight color of the selected slot.", 0xFF8B_5CF6, true));
        hotbarGlow = hotbarSection.add(new BoolSetting("glow", "Selection glow",
                "Neon glow around the selected slot.", true));
        hotbarSmooth = hotbarSection.add(new BoolSetting("smooth", "Smooth selection",
                "Slide the highlight between slots instead of jumping.", true));
        hotbarNumbers = hotbarSection.add(new BoolSetting("numbers", "Slot numbers",
                "Small 1-9 labels on each slot.", false));

        // Colours in this section apply to every information widget, not to the crosshair or
        // hotbar.
        styleSection = category.section("style", "HUD style", "Colors shared by every SPECTRA HUD widget.");
        hudAccent = styleSection.add(new ColorSetting("accent", "Accent", "Icons, bars and highlights in widgets.",
                0xFFA78BFA, false));
        hudText = styleSection.add(new ColorSetting("text", "Text", "Widget text color.", 0xFFF3EFFF, false));
        hudBackground = styleSection.add(new ColorSetting("background", "Background",
                "Widget panel color (with transparency).", 0x9914_121B, true));
        hudTextShadow = styleSection.add(new BoolSetting("shadow", "Text shadow",
                "Drop shadow under widget text.", true));

        // CPvP item counter
        counters = widget("counters", "CPvP item counter",
                "Totems, crystals, obsidian, anchors, glowstone and more from your own inventory.",
                true, 0.0, 0.52);
        // Widget-specific options go onto the widget's own section after the common settings that
        // widget() already added.
        countTotems = counters.section.add(new BoolSetting("totems", "Totems of Undying",
                "Show your totem count.", true));
        countCrystals = counters.section.add(new BoolSetting("crystals", "End crystals",
                "Show your end crystal count.", true));
        countObsidian = counters.section.add(new BoolSetting("obsidian", "Obsidian",
                "Show your obsidian count.", true));
        countAnchors = counters.section.add(new BoolSetting("anchors", "Respawn anchors",
                "Show your respawn anchor count.", true));
        countGlowstone = counters.section.add(new BoolSetting("glowstone", "Glowstone",
                "Show your glowstone count.", true));
        countGapples = counters.section.add(new BoolSetting("gapples", "Golden apples",
                "Show your golden apple count (both kinds).", true));
        countPearls = counters.section.add(new BoolSetting("pearls", "Ender pearls",
                "Show your ender pearl count.", false));
        countXp = counters.section.add(new BoolSetting("xp", "XP bottles",
                "Show your bottle o' enchanting count.", false));
        // Off by default, so enabled counters show even at zero, dimmed.
        hideZero = counters.section.add(new BoolSetting("hide_zero", "Hide empty",
                "Hide items you have none of.", false));
        counterLayout = counters.section.add(new ChoiceSetting("layout", "Layout",
                "Stack the counters vertically or in a row.", "vertical",
                List.of(
                        new ChoiceSetting.Option("vertical", "Vertical"),
                        new ChoiceSetting.Option("horizontal", "Horizontal"))));
        // An empty suffix shows the bare number.
        lowTotemWarning = counters.section.add(new NumberSetting("low_totems", "Low totem color at",
                "Totem count turns red at or below this number (0 = never).", 1, 0, 5, 1, NumberSetting.integer("")));

        // Armor widget
        armor = widget("armor", "Armor status", "Your armor pieces with durability.", true, 1.0, 0.52);
        armorLayout = armor.section.add(new ChoiceSetting("layout", "Layout",
                "Arrangement of the armor pieces.", "vertical",
                List.of(
                        new ChoiceSetting.Option("vertical", "Vertical"),
                        new ChoiceSetting.Option("horizontal", "Horizontal"))));
        // The default is percent.
        armorDurability = armor.section.add(new ChoiceSetting("durability", "Durability",
                "How durability is shown.", "percent",
                List.of(
                        new ChoiceSetting.Option("percent", "Percent"),
                        new ChoiceSetting.Option("remaining", "Points left"),
                        new ChoiceSetting.Option("bar", "Bar only"),
                        new ChoiceSetting.Option("none", "Hidden"))));

        // Text widgets
        fps = widget("fps", "FPS", "Frames per second.", true, 0.0, 0.0);
        // The default positions 0, 0.04 and 0.08 stack fps, ping and coordinates down the left
        // edge, four percent of the free height apart; coordinates start hidden.
        ping = widget("ping", "Ping", "Your latency to the server (as in the player list).",
                true, 0.0, 0.04);
        coords = widget("coords", "Coordinates", "Your position and facing (as in F3).",
                false, 0.0, 0.08);

        // Effects
        effects = widget("effects", "Potion effects", "Your active effects with time left.", true, 1.0, 0.0);
        // On by default, matching the effects widget, which is also on by default.
        hideVanillaEffects = effects.section.add(new BoolSetting("hide_vanilla", "Hide vanilla effect icons",
                "Hide the vanilla icons in the top-right corner while this widget is shown "
                        + "(same information, no overlap).", true));
    }

    /**
     * Section ids get a "w_" prefix, which keeps them apart from the crosshair, hotbar and style
     * section ids.
     */
    private HudWidgetSettings widget(String id, String name, String description, boolean on, double fx, double fy) {
        HudWidgetSettings w = new HudWidgetSettings(
                category.section("w_" + id, name, description), id, on, fx, fy);
        // The order of registration here is the order renderAll draws in.
        widgets.add(w);
        return w;
    }

    /** All information widgets, read-only. */
    public List<HudWidgetSettings> widgets() {
        // Callers cannot add or remove widgets through this view, but they can still change each
        // widget's settings.
        return Collections.unmodifiableList(widgets);
    }

    /**
     * Settings shared by every information widget: the toggle (Show ...), scale,
     * background style and relative position. The position uses hidden sliders; the HUD editor
     * drags widgets directly. Widgets add their own options to {@link #section}.
     */
    public static final class HudWidgetSettings {
        /**
         * The bare id given to widget(), without the "w_" prefix used for the section.
         */
        public final String id;
        public final SettingSection section;
        public final BoolSetting enabled;
        public final NumberSetting scale;
        public final ChoiceSetting background;
        /** Relative X (0..1 across the free screen space), edited in the HUD editor. */
        public final NumberSetting x;
        /** Relative Y (0..1), edited in the HUD editor. */
        public final NumberSetting y;

        /**
         * Package-private, so only this package can build widgets; HudSettings does so through
         * widget().
         */
        HudWidgetSettings(SettingSection section, String id, boolean on, double fx, double fy) {
            this.id = id;
            this.section = section;
            // The toggle label is built from the section name in lowercase using Locale.ROOT, so
            // "CPvP item counter" becomes "Show cpvp item counter"; the default comes from on.
            enabled = section.add(new BoolSetting("enabled", "Show " + section.name().toLowerCase(Locale.ROOT),
                    section.description(), on));
            // Ranges from 0.5 to 2.5 in steps of 0.05, default 1; place multiplies the measured
            // size by it.
            scale = section.add(new NumberSetting("scale", "Scale", "Size of this widget.",
                    1.0, 0.5, 2.5, 0.05, NumberSetting.percent()));
            // HudRenderer checks only "none", which skips the panel, and "accent", which adds the
            // edge; any other id draws the plain panel.
            background = section.add(new ChoiceSetting("background", "Background",
                    "Panel behind this widget.", "panel",
                    List.of(
                            new ChoiceSetting.Option("panel", "Panel"),
                            new ChoiceSetting.Option("accent", "Panel + accent edge"),
                            new ChoiceSetting.Option("none", "None"))));
            // Ranges from 0 to 1 in steps of 0.0005, a twentieth of a percent, and is hidden from
            // the settings list; place multiplies it by the free width, so 0.5 centres the widget.
            x = section.add(new NumberSetting("x", "X position",
                    "Horizontal position (drag in the HUD editor).", fx, 0, 1, 0.0005, NumberSetting.percent())).hide();
            y = section.add(new NumberSetting("y", "Y position",
                    "Vertical position (drag in the HUD editor).", fy, 0, 1, 0.0005, NumberSetting.percent())).hide();
        }

        /**
         * The display name is the section's name, the same text used in the toggle label.
         */
        public String name() {
            return section.name();
        }
    }
}
