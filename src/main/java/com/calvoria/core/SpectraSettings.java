/*
 * Defines every theme-engine setting and registers it in the shared registry under one theme
 * category, grouped into five sections: colors, surfaces, motion, interface and notifications.
 * Each field holds the setting returned by its section's add call, so other code reads and listens
 * to values through these fields. SpectraCore wires animations and animationSpeed into Anim, and
 * Notifications reads the toggle and the duration. Only the first three sections are written to
 * theme files, so interface and notification choices stay out of them.
 */
package com.calvoria.core;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ChoiceSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.List;

/**
 * The theme engine's settings, registered once in the {@link SettingRegistry}.
 */
public final class SpectraSettings {

    /** Settings-page category label for the theme sections. */
    public static final String THEME_CATEGORY = "theme";

    /** The settings sections recorded in theme files. */
    public List<SettingSection> themeFileSections() {
        // Returns a new immutable list on each call, in the order colors, surfaces, motion.
        return List.of(colors, surfaces, motion);
    }

    // ---- Colors ---------------------------------------------------------
    public final SettingCategory theme;

    /**
     * Every add call is typed to return the setting's own class, which is how each field below
     * keeps its concrete type.
     */
    public final SettingSection colors;
    public final ColorSetting accent, accent2, background, panel, panelRaised,
            border, text, textMuted;

    // ---- Surfaces -------------------------------------------------------
    public final SettingSection surfaces;
    /**
     * panelOpacity, backdropDim and glowStrength hold fractions between 0 and 1; cornerRadius
     * holds whole pixels.
     */
    public final NumberSetting panelOpacity, backdropDim, cornerRadius, glowStrength;
    public final ChoiceSetting cornerStyle, menuBackground;
    public final BoolSetting accentGlow, gameBlur;

    // ---- Motion ---------------------------------------------------------
    public final SettingSection motion;
    public final BoolSetting animations;
    public final NumberSetting animationSpeed;
    public final ChoiceSetting openTransition;

    // ---- Interface -------------------------------------------------------
    public final SettingSection ui;
    public final NumberSetting uiScale, tooltipDelay;
    public BoolSetting boldText, homeMenu, loadingScreen;
    public final BoolSetting tooltips, titleButton;

    // ---- Notifications ----------------------------------------------------
    public final SettingSection notify;
    public final BoolSetting notifications;
    public final NumberSetting notificationDuration;
    public final ChoiceSetting notificationPosition;

    public SpectraSettings(SettingRegistry registry) {
        // Every section below is created from this one category.
        theme = registry.category(THEME_CATEGORY, "Theme Engine");

        colors = theme.section("colors", "Colors",
                "The palette used across every SPECTRA screen.");
        accent = colors.add(new ColorSetting("accent", "Primary accent",
                "Highlights, active items, toggles and slider fills.", 0xFF8B5CF6, false));
        accent2 = colors.add(new ColorSetting("accent2", "Secondary accent",
                "Gradients, glows and secondary highlights.", 0xFFC084FC, false));
        background = colors.add(new ColorSetting("background", "Background",
                "The obsidian base behind panels.", 0xFF07060B, false));
        panel = colors.add(new ColorSetting("panel", "Panel",
                "Main window and card surfaces.", 0xFF14121B, false));
        panelRaised = colors.add(new ColorSetting("panel_raised", "Raised panel",
                "Controls, inputs and hovered rows.", 0xFF1E1B27, false));
        border = colors.add(new ColorSetting("border", "Borders",
                "Outlines and dividers.", 0xFF2B2638, false));
        text = colors.add(new ColorSetting("text", "Text",
                "Primary text color.", 0xFFF3EFFF, false));
        textMuted = colors.add(new ColorSetting("text_muted", "Muted text",
                "Descriptions and secondary labels.", 0xFF9A92B0, false));

        // ---- Surfaces ----
        surfaces = theme.section("surfaces", "Surfaces",
                "Transparency, corners, glow and the menu background.");
        // Number settings take a default, minimum, maximum and step after the description, then a
        // display format: panel opacity starts at 0.94 and moves between 0.40 and 1.0 in 0.01
        // steps, shown as a percentage.
        panelOpacity = surfaces.add(new NumberSetting("panel_opacity", "Panel opacity",
                "How solid the SPECTRA window is.", 0.94, 0.40, 1.0, 0.01, NumberSetting.percent()));
        backdropDim = surfaces.add(new NumberSetting("backdrop_dim", "Backdrop dim",
                "How much the game behind SPECTRA is darkened.", 0.45, 0.0, 0.9, 0.01, NumberSetting.percent()));
        gameBlur = surfaces.add(new BoolSetting("game_blur", "Blur game behind menu",
                "Use Minecraft's menu blur behind SPECTRA (follows your Menu Background "
                        + "Blurriness option).", true));
        // Choice settings take the default option id before the option list; here the default,
        // rounded, is one of the two listed ids.
        cornerStyle = surfaces.add(new ChoiceSetting("corner_style", "Corner style",
                "Rounded or sharp corners on every panel and control.", "rounded",
                List.of(new ChoiceSetting.Option("rounded", "Rounded"),
                        new ChoiceSetting.Option("sharp", "Sharp"))));
        // Whole pixels from 2 to 10 in steps of 1, defaulting to 6 and displayed with a px suffix.
        cornerRadius = surfaces.add(new NumberSetting("corner_radius", "Corner radius",
                "Roundness used when corners are rounded.", 6, 2, 10, 1, NumberSetting.integer(" px")));
        accentGlow = surfaces.add(new BoolSetting("accent_glow", "Neon glow",
                "Soft accent glow around the window and active controls.", true));
        glowStrength = surfaces.add(new NumberSetting("glow_strength", "Glow strength",
                "Intensity of the neon glow.", 0.60, 0.0, 1.0, 0.01, NumberSetting.percent()));
        // Defaults to the animated aurora option of the three.
        menuBackground = surfaces.add(new ChoiceSetting("menu_background", "Menu background",
                "What is drawn behind the SPECTRA content.", "aurora",
                List.of(new ChoiceSetting.Option("solid", "Solid"),
                        new ChoiceSetting.Option("gradient", "Gradient"),
                        new ChoiceSetting.Option("aurora", "Aurora (animated)"))));

        // ---- Motion ----
        motion = theme.section("motion", "Motion",
                "Interface animations and transitions.");
        // SpectraCore copies this toggle into Anim.enabled after loading and on every change.
        animations = motion.add(new BoolSetting("enabled", "Animations",
                "Animate hovers, toggles, sliders, pages and popups.", true));
        // Read as a float for Anim.speed; it defaults to 1.0 and runs from 0.25 to 3.0 in 0.05
        // steps, shown as a multiplier.
        animationSpeed = motion.add(new NumberSetting("speed", "Animation speed",
                "Higher is snappier.", 1.0, 0.25, 3.0, 0.05, NumberSetting.multiplier()));
        openTransition = motion.add(new ChoiceSetting("open_transition", "Open transition",
                "How the SPECTRA window appears.", "scale",
                List.of(new ChoiceSetting.Option("scale", "Scale"),
                        new ChoiceSetting.Option("fade", "Fade"),
                        new ChoiceSetting.Option("slide", "Slide up"))));

        // ---- Interface ----
        ui = theme.section("interface", "Interface",
                "Size and behaviour of the SPECTRA window.");
        // Defaults to 1.0 within 0.6 to 1.4 in 0.05 steps, formatted as a percentage.
        uiScale = ui.add(new NumberSetting("scale", "Interface scale",
                "Size of the SPECTRA window. It also shrinks automatically on small screens.",
                1.0, 0.6, 1.4, 0.05, NumberSetting.percent()));
        boldText = ui.add(new BoolSetting("bold_text", "Bolder text",
                "Draw SPECTRA's text slightly heavier so it's easier to read.", true));
        homeMenu = ui.add(new BoolSetting("home_menu", "SPECTRA home menu",
                "Replace the title screen with SPECTRA's animated aurora menu (some launchers, like Lunar, use their own).", true));
        loadingScreen = ui.add(new BoolSetting("loading_screen", "SPECTRA loading screen",
                "Show SPECTRA's logo and progress bar while the game loads.", true));
        tooltips = ui.add(new BoolSetting("tooltips", "Tooltips",
                "Show help tooltips when hovering controls.", true));
        // A delay in milliseconds, 350 by default, adjustable from 0 to 1500 in 50 ms steps.
        tooltipDelay = ui.add(new NumberSetting("tooltip_delay", "Tooltip delay",
                "How long to hover before a tooltip appears.", 350, 0, 1500, 50, NumberSetting.integer(" ms")));
        titleButton = ui.add(new BoolSetting("title_button", "Title screen button",
                "Show the SPECTRA logo button in the top-left corner of the main menu.", true));

        // ---- Notifications ----
        notify = theme.section("notifications", "Notifications",
                "SPECTRA's own toast notifications.");
        // Reuses the key enabled that the animations toggle already has; the two sit in different
        // sections. Notifications.push checks this toggle but lets errors through when it is off.
        notifications = notify.add(new BoolSetting("enabled", "Notifications",
                "Show SPECTRA notifications (saves, imports, exports, errors).", true));
        // Stored in seconds: Notifications.push multiplies by 1000 and rounds, so the 3.5 default
        // gives 3500 ms toasts and the 1.0 minimum gives 1000 ms, while errors never fall below
        // 5000 ms.
        notificationDuration = notify.add(new NumberSetting("duration", "Duration",
                "How long each notification stays on screen.", 3.5, 1.0, 10.0, 0.5, NumberSetting.seconds()));
        // Offers the four screen corners, with top_right as the default; Notifications itself
        // never reads this value.
        notificationPosition = notify.add(new ChoiceSetting("position", "Position",
                "Screen corner used for notifications.", "top_right",
                List.of(new ChoiceSetting.Option("top_right", "Top right"),
                        new ChoiceSetting.Option("bottom_right", "Bottom right"),
                        new ChoiceSetting.Option("top_left", "Top left"),
                        new ChoiceSetting.Option("bottom_left", "Bottom left"))));
    }
}
