/*
 * Builds the item settings page: an animated end crystal preview above the settings, plus
 * dependencies that tie settings to the switch that enables them. The preview reads size, spin
 * speed and tint from ItemSettings every frame and turns ui.time into game ticks. It then draws
 * three nested sheets whose widths follow the cosine of their rotation.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.modules.items.ItemSettings;

import java.util.List;

/**
 * Held items, the totem pop animation and end crystals. The preview shows an end crystal at the
 * configured size, spin speed and tint.
 */
public final class ItemsPage extends ModulePage {

  @Override
  public String title() {
    return "Item Studio";
  }

  @Override
  public String description() {
    return "Held items, the totem pop animation and end crystals. Hitboxes never change.";
  }

  @Override
  protected SettingCategory category(UI ui) {
    return ui.core.items().category;
  }

  @Override
  protected List<Element> topCards(UI ui, SpectraWindow window) {
    Card c = new Card("End crystal preview", "Size, spin speed and tint, animated.");
    c.add(new CrystalPreview());
    return List.of(c);
  }

  @Override
  protected Dependency dependency(UI ui, Setting<?> st) {
    ItemSettings s = ui.core.items();
    // Every setting in the main-hand or off-hand section depends on the held-item switch; they are
    // matched by section rather than one at a time.
    if (st.section() == s.mainHand.section || st.section() == s.offHand.section) {
      return new Dependency(s.viewmodelEnabled::value, "Custom held items are off.");
    }
    if (st == s.totemAnimationSize) {
      return new Dependency(s.totemAnimation::value, "The animation is hidden.");
    }
    if (st == s.crystalTint) {
      return new Dependency(s.crystalTintEnabled::value, "Tint is off.");
    }
    return null;
  }

  /** A crystal turning and bobbing above a platform, at the configured size/spin/tint. */
  private static final class CrystalPreview extends Element {
    @Override
    public float preferredHeight(float width) {
      return 84f;
    }

    @Override
    public void render(UI ui, float mx, float my) {
      Gfx g = ui.g;
      Theme t = ui.theme();
      ItemSettings s = ui.core.items();
      float bx = x + 8f, bw = w - 16f, bh = h - 6f;
      g.roundRect(bx, y + 2f, bw, bh, t.smallRadius(), 0xFF0E0D14);
      // Obsidian horizon.
      g.gradientV(bx, y + 2f + bh * 0.7f, bw, bh * 0.3f, 0x000E0D14, 0xFF231C33);

      // With tint off, white is used, which leaves the layer colours unchanged through mulRgb.
      int tint = s.crystalTintEnabled.value() ? s.crystalTint.argb() : 0xFFFFFFFF;
      // Ticks at 20 per second, scaled by the spin speed.
      float age = ui.time * 20f * s.crystalSpin.floatValue();
      float scale = s.crystalScale.floatValue();
      float cx = bx + bw / 2f;
      // bob runs from 0 to 1, so the crystal floats 8 to 16 px above the base, multiplied by the
      // scale.
      float bob = (float) Math.sin(age * 0.2f) / 2f + 0.5f;
      float base = y + 2f + bh - 12f;
      // Crystal size and bob height follow the scale.
      float cs = 22f * scale;
      float cy = base - cs - (8f + bob * 8f) * scale;
      // The platform.
      g.rect(cx - 12f * scale, base - 4f * scale, 24f * scale, 4f * scale, 0xFF3A3A3A);

      // "Spin": each layer is a sheet rotating about its vertical axis at 3° per tick, so it narrows
      // to an edge and widens again.
      float rot = age * 3f * (float) Math.PI / 180f;
      // The three layers are 100%, 75% and 45% of the size and turn at different rates, the middle
      // one backwards, so their widths change out of step.
      drawSpin(g, cx, cy + cs / 2f, cs, rot, mulRgb(0x66E3C8FF, tint));
      drawSpin(g, cx, cy + cs / 2f, cs * 0.75f, -rot * 1.3f, mulRgb(0x88D9B3FF, tint));
      drawSpin(g, cx, cy + cs / 2f, cs * 0.45f, rot * 1.7f, mulRgb(0xFFB05CFF, tint));

      // Scale and spin are shown as rounded percentages; for example, 1.25 becomes 125%.
      g.textScaled(
          Math.round(scale * 100) + "% · spin " + Math.round(s.crystalSpin.get().doubleValue() * 100.0) + "%",
          bx + 6, y + 6, 0.66f, t.textMuted(), false);
    }

    /** A sheet spinning about its vertical axis: its drawn width follows cos(angle). */
    private static void drawSpin(Gfx g, float cx, float cy, float size, float rot, int color) {
      // The width is |cos(rot)| times the size: full at 0° and 180°, zero at 90°. The fill is kept
      // at least 1 px wide and the outline at least 2 px.
      float w = Math.abs((float) Math.cos(rot)) * size;
      g.rect(cx - w / 2f, cy - size / 2f, Math.max(1f, w), size, color);
      // The edge-on view reads as a filament rather than vanishing.
      g.roundOutline(cx - w / 2f, cy - size / 2f, Math.max(2f, w), size, 0,
          ColorUtil.mulAlpha(color | 0xFF000000, 0.9f));
    }

    /**
     * Multiplies each RGB channel by the tint's channel and divides by 255, keeping c's alpha, so
     * a white tint leaves the colour unchanged. For example, red 0xB0 under a tint red of 0x80
     * becomes 0x58.
     */
    private static int mulRgb(int c, int tint) {
      return ColorUtil.argb(
          ColorUtil.a(c),
          ColorUtil.r(c) * ColorUtil.r(tint) / 255,
          ColorUtil.g(c) * ColorUtil.g(tint) / 255,
          ColorUtil.b(c) * ColorUtil.b(tint) / 255);
    }

  }
}
