/*
 * Builds the interface settings page: one preview card above the settings, plus per-setting
 * dependencies that tie groups of settings to the switch that enables them. The preview reads
 * InterfaceSettings every frame, so edits show without a rebuild. It paints a world backdrop, the
 * configured or default screen tint, a nine-by-three slot panel moved by openTransform, and a
 * tooltip beside the panel.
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
import com.calvoria.modules.ui.InterfaceSettings;

import java.util.List;

/**
 * Inventories, menus and tooltips: the screen backdrop, the slot highlight, the tooltip and the open
 * animation. The preview draws an inventory with a hovered slot and a tooltip, and replays the open
 * animation.
 */
public final class InterfacePage extends ModulePage {

  @Override
  public String title() {
    return "Interface Designer";
  }

  @Override
  public String description() {
    return "Inventories, menus and tooltips: backdrop, highlights and animation.";
  }

  @Override
  protected SettingCategory category(UI ui) {
    return ui.core.ui().category;
  }

  @Override
  protected List<Element> topCards(UI ui, SpectraWindow window) {
    Card c =
        new Card(
            "Preview",
            "An inventory with your backdrop, a hovered slot and a tooltip. The open animation replays every 2 seconds.");
    c.add(new InventoryPreview());
    return List.of(c);
  }

  @Override
  protected Dependency dependency(UI ui, Setting<?> st) {
    InterfaceSettings s = ui.core.ui();
    if (st == s.backgroundTop || st == s.backgroundBottom) {
      return new Dependency(s.customBackground::value, "Vanilla backdrop is used.");
    }
    if (st == s.highlightStyle || st == s.highlightColor) {
      return new Dependency(s.customHighlight::value, "Vanilla highlight is used.");
    }
    if (st == s.tooltipBackground || st == s.tooltipBorderTop || st == s.tooltipBorderBottom) {
      return new Dependency(s.customTooltip::value, "Vanilla tooltips are used.");
    }
    if (st == s.openDuration) {
      // The duration setting applies to every animation style except the one named "off".
      return new Dependency(() -> !s.openAnimation.is("off"), "Animation is off.");
    }
    return null;
  }

  /** An inventory where the backdrop, slot highlight and open motion are all live. */
  private static final class InventoryPreview extends Element {
    @Override
    public float preferredHeight(float width) {
      return 132f;
    }

    @Override
    public void render(UI ui, float mx, float my) {
      Gfx g = ui.g;
      Theme t = ui.theme();
      InterfaceSettings s = ui.core.ui();
      float bx = x + 8f;
      float by = y + 2f;
      float bw = w - 16f;
      float bh = h - 6f;

      g.clip(bx, by, bw, bh);
      // The game world: sky over grass, so the backdrop tints something real.
      g.rect(bx, by, bw, bh * 0.55f, 0xFF7FA8E8);
      g.rect(bx, by + bh * 0.55f, bw, bh * 0.45f, 0xFF5A8A3C);
      // The backdrop over it.
      int top = s.customBackground.value() ? s.backgroundTop.argb() : InterfaceSettings.VANILLA_BG_TOP;
      int bottom = s.customBackground.value() ? s.backgroundBottom.argb() : InterfaceSettings.VANILLA_BG_BOTTOM;
      g.gradientV(bx, by, bw, bh, top, bottom);

      // The open transform scales the panel about its centre and offsets it vertically; it replays
      // every 2 seconds.
      long elapsed = (long) (((ui.time) % 2f) * 1000f);
      // openTransform supplies the scale in tr[0] and the vertical offset in tr[1].
      float[] tr = s.openTransform(elapsed);
      float pw = 176f, ph = 84f;
      // The 176 by 84 panel is centred vertically and shifted 50 px left of centre, which leaves
      // room for the tooltip on its right.
      float px = bx + bw / 2f - pw / 2f - 50f;
      float py = by + (bh - ph) / 2f;
      float cx = px + pw / 2f;
      float cy = py + ph / 2f;

      // The panel, its slots and the hovered slot move with the open animation.
      g.canvas.pushPose();
      // Translating to the centre, scaling and translating back makes the scale act about the
      // panel's centre, with the vertical offset added in the first step. popPose below restores
      // the transform before the tooltip is drawn.
      g.canvas.translate(cx, cy + tr[1]);
      g.canvas.scale(tr[0], tr[0]);
      g.canvas.translate(-cx, -cy);
      g.rect(px, py, pw, ph, 0xFFC6C6C6);
      g.rect(px, py, pw, 1, 0xFFFFFFFF);
      g.rect(px, py, 1, ph, 0xFFFFFFFF);
      g.rect(px, py + ph - 1, pw, 1, 0xFF555555);
      g.rect(px + pw - 1, py, 1, ph, 0xFF555555);
      g.textScaled("Inventory", px + 7, py + 6, 0.8f, 0xFF404040, false);

      // Slot 11 is the hovered one: row 1, column 2 of the 9-wide grid.
      int hover = 11;
      for (int i = 0; i < 27; i++) {
        // Slots are 18 px apart, 9 to a row, starting 7 px in from the left and 18 px down, below
        // the title.
        float sx = px + 7 + (i % 9) * 18;
        float sy = py + 18 + (i / 9) * 18;
        // Vanilla slot: dark top-left, light bottom-right.
        g.rect(sx, sy, 18, 18, 0xFF8B8B8B);
        g.rect(sx, sy, 17, 1, 0xFF373737);
        g.rect(sx, sy, 1, 17, 0xFF373737);
        g.rect(sx + 1, sy + 17, 17, 1, 0xFFFFFFFF);
        g.rect(sx + 17, sy + 1, 1, 17, 0xFFFFFFFF);
        if (i == hover) {
          float ix = sx + 1, iy = sy + 1;
          // A custom highlight fills the slot only when its style asks for a fill; with the custom
          // highlight off, a half-alpha white overlay is drawn instead.
          if (s.customHighlight.value()) {
            if (s.highlightFills()) g.rect(ix, iy, 16, 16, s.highlightFill());
          } else g.rect(ix, iy, 16, 16, 0x80FFFFFF);
        }
        // A few items so slots read as a grid.
        if (i == hover || i == 3 || i == 20) {
          int col = i == hover ? 0xFFF5C542 : (i == 3 ? 0xFF9B59F6 : 0xFF2E2A3A);
          g.rect(sx + 5, sy + 3, 8, 12, col);
        }
        // The outline is drawn after the item so it sits on top, and its colour is forced fully
        // opaque.
        if (i == hover && s.customHighlight.value() && s.highlightOutlines()) {
          g.roundOutline(sx, sy, 18, 18, 1, s.highlightColor.argb() | 0xFF000000);
        }
      }
      g.canvas.popPose();

      // The tooltip beside the inventory, drawn without the open animation.
      float tx = px + pw + 18f, ty = py + 14f, tw = 108f, th = 30f;
      // With a custom tooltip, the top and bottom borders are solid and the side borders fade from
      // the top colour to the bottom one.
      if (s.customTooltip.value()) {
        g.rect(tx, ty, tw, th, s.tooltipBackground.argb());
        int a = s.tooltipBorderTop.argb(), b = s.tooltipBorderBottom.argb();
        g.rect(tx, ty, tw, 1, a);
        g.rect(tx, ty + th - 1, tw, 1, b);
        g.gradientV(tx, ty, 1, th, a, b);
        g.gradientV(tx + tw - 1, ty, 1, th, a, b);
      } else {
        g.rect(tx, ty, tw, th, 0xF0100010);
        g.roundOutline(tx, ty, tw, th, 1, 0xFF2A0F5E);
      }
      g.textScaled("Totem of Undying", tx + 6, ty + 6, 0.8f, 0xFFFFFF55, false);
      g.textScaled("Prevents death", tx + 6, ty + 17, 0.7f, 0xFFAAAAAA, false);

      // The frame outline is drawn after unclip so the clip does not cut it off at the preview's
      // edge.
      g.unclip();
      g.roundOutline(bx, by, bw, bh, t.smallRadius(), ColorUtil.withAlpha(t.text(), 30));
    }
  }
}
