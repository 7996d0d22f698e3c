/*
 * Registers the Interface Designer settings in four sections: backdrop gradient, hovered-slot
 * highlight, tooltip colors and inventory open animation. Each setting is kept as a public field.
 * Alongside them sit values derived from those settings: openTransform and animating turn an
 * elapsed time into the animation's scale and slide offset or a yes/no, highlightFill derives a
 * weaker-alpha fill from the highlight color, and highlightFills and highlightOutlines split the
 * style choice into two flags.
 */
package com.calvoria.modules.ui;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ChoiceSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.List;

/**
 * The GUI designer's configuration: backgrounds, slot highlights, tooltips and
 * the open animation.
 */
public final class InterfaceSettings {

  public static final String CATEGORY = "interface";
  /** Vanilla's dimmed menu backdrop colors. */
  public static final int VANILLA_BG_TOP = 0xC0101010;
  public static final int VANILLA_BG_BOTTOM = 0xD0101010;

  public final SettingCategory category;

  public final BoolSetting customBackground;
  public final ColorSetting backgroundTop;
  public final ColorSetting backgroundBottom;

  public final BoolSetting customHighlight;
  public final ChoiceSetting highlightStyle;
  public final ColorSetting highlightColor;

  public final BoolSetting customTooltip;
  public final ColorSetting tooltipBackground;
  public final ColorSetting tooltipBorderTop;
  public final ColorSetting tooltipBorderBottom;

  public final ChoiceSetting openAnimation;
  public final NumberSetting openDuration;

  public InterfaceSettings(SettingRegistry registry) {
    category = registry.category(CATEGORY, "Interface Designer");

    SettingSection bg = category.section("background", "Menu background",
        "The dimmed backdrop behind inventories, chests and the pause menu.");
    customBackground = bg.add(new BoolSetting("enabled", "Custom backdrop",
        "Replace the dark gray backdrop with your gradient.", false));
    backgroundTop = bg.add(new ColorSetting("top", "Top color",
        "Gradient color at the top of the screen.", 0xC01A0F33, true));
    backgroundBottom = bg.add(new ColorSetting("bottom", "Bottom color",
        "Gradient color at the bottom of the screen.", 0xD8090510, true));

    SettingSection slots = category.section("slots", "Slot highlight",
        "The highlight on the slot under your mouse.");
    customHighlight = slots.add(new BoolSetting("enabled", "Custom slot highlight",
        "Replace the white hover highlight.", false));
    // The default "fill_outline" makes both highlightFills and highlightOutlines true.
    highlightStyle = slots.add(new ChoiceSetting("style", "Style",
        "How the hovered slot is marked.", "fill_outline",
        List.of(new ChoiceSetting.Option("fill", "Fill"),
            new ChoiceSetting.Option("outline", "Outline"),
            new ChoiceSetting.Option("fill_outline", "Fill + outline"))));
    highlightColor = slots.add(new ColorSetting("color", "Highlight color",
        "Color of the highlight (the fill uses it at lower opacity).", 0xC08B5CF6, true));

    SettingSection tips = category.section("tooltips", "Tooltips",
        "Item and button tooltips. Items with their own tooltip style keep it.");
    customTooltip = tips.add(new BoolSetting("enabled", "Custom tooltips",
        "Draw tooltips with your colors.", false));
    tooltipBackground = tips.add(new ColorSetting("background", "Background",
        "Tooltip fill.", 0xF00D0A16, true));
    tooltipBorderTop = tips.add(new ColorSetting("border_top", "Border (top)",
        "Border color at the top; fades into the bottom color.", 0xFF8B5CF6, false));
    tooltipBorderBottom = tips.add(new ColorSetting("border_bottom", "Border (bottom)",
        "Border color at the bottom.", 0xFF3B1D7A, false));

    SettingSection anim = category.section("animation", "Open animation",
        "How inventories and chests appear when opened.");
    openAnimation = anim.add(new ChoiceSetting("style", "Animation",
        "Played when an inventory opens.", "off",
        List.of(new ChoiceSetting.Option("off", "Off"),
            new ChoiceSetting.Option("pop", "Pop in"),
            new ChoiceSetting.Option("slide", "Slide up"))));
    // The label formatter rounds to whole milliseconds, e.g. 160.0 shows as "160 ms".
    openDuration = anim.add(new NumberSetting("duration", "Duration",
        "How long the animation takes.", 160.0, 60.0, 400.0, 10.0, v -> Math.round(v) + " ms"));
  }

  /**
   * The open animation's state after {@code elapsedMs}: returned as
   * {@code {scale, offsetPx}}, where offsetPx is a vertical slide offset in
   * screen pixels. Outside the animation this is {@code {1, 0}}.
   */
  public float[] openTransform(long elapsedMs) {
    String style = openAnimation.get();
    double d = openDuration.get().doubleValue();
    // Identity for "off", negative times and anything at or past the duration; animating checks
    // the same time bounds.
    if (style.equals("off") || elapsedMs >= d || elapsedMs < 0) return new float[]{1f, 0f};
    // p stays in 0..1 here and e = 1 - (1 - p)^3 rises fast then flattens. With 160 ms and 80
    // elapsed: p = 0.5, e = 0.875, so pop scales to 0.9875 and slide offsets 2.25 px.
    double p = elapsedMs / d;
    double e = 1 - Math.pow(1 - p, 3); // ease-out cubic
    return switch (style) {
      // Scale grows from 0.9 at the start toward 1 at the end.
      case "pop" -> new float[]{(float) (0.9 + 0.1 * e), 0f};
      // Offset shrinks from 18 px toward 0.
      case "slide" -> new float[]{1f, (float) (18 * (1 - e))};
      // Any style other than "pop" or "slide" falls back to identity.
      default -> new float[]{1f, 0f};
    };
  }

  /** True while an openTransform should be applied at all. */
  public boolean animating(long elapsedMs) {
    // Only "off" is excluded, so a style string other than pop or slide counts as animating here
    // even though openTransform returns identity for it.
    return !openAnimation.get().equals("off")
        && elapsedMs >= 0 && elapsedMs < openDuration.get().doubleValue();
  }

  /** The highlight fill: same color, fixed softer alpha. */
  public int highlightFill() {
    int c = highlightColor.argb();
    // Alpha is scaled to 45% and truncated: the default alpha 0xC0 = 192 gives 86 (0x56), so
    // 0xC08B5CF6 becomes 0x568B5CF6 with RGB untouched.
    int a = (int) (((c >>> 24) & 0xFF) * 0.45);
    return (a << 24) | (c & 0x00FFFFFF);
  }

  public boolean highlightFills() {
    // Only "outline" turns the fill off and only "fill" turns the outline off; "fill_outline" or
    // any other value keeps both on.
    return !highlightStyle.get().equals("outline");
  }

  public boolean highlightOutlines() {
    return !highlightStyle.get().equals("fill");
  }
}
