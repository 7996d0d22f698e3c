/*
 * Measures, places and draws the HUD information widgets configured in HudSettings, using live
 * values from HudData. measure computes an unscaled panel size for each widget kind. place scales
 * that size and turns the widget's relative x/y into screen pixels, and renderAll runs place and
 * then render for each enabled widget in list order. render measures again and repeats the same
 * cell arithmetic as measure, so the panel drawn by background always matches the size used for
 * placement and hit-testing; any spacing change must be made in both methods. Widgets are told
 * apart by reference against the fields of HudSettings.
 */
package com.calvoria.modules.hud;

import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geometry + rendering for every HUD widget. Rendering measures a widget the same way
 * {@link #measure} does for placement.
 */
public final class HudRenderer {

    /**
     * Inner padding in unscaled pixels on every side of a panel; measure adds it twice to each
     * dimension and render offsets all contents by it.
     */
    private static final int PAD = 4;

    private HudRenderer() {}

    /** Size of a widget before scaling. */
    public record Size(float w, float h) {}

    /** A positioned widget, ready to render or hit-test. */
    public record Placed(
            HudSettings.HudWidgetSettings widget, float x, float y, float w, float h, float scale) {

        /**
         * Half-open test in screen pixels: a point exactly on the right or bottom edge is outside,
         * so two widgets touching edge to edge never both claim it. Example: x 10 and w 20 accept
         * mx from 10 up to, but not including, 30.
         */
        public boolean contains(float mx, float my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** Items shown by the counters widget, in display order. */
    public static List<HudData.CpvpItem> shownItems(HudSettings s, HudData d) {
        // Items are appended in this fixed order, so display order never depends on the order in
        // which the toggles were switched.
        List<HudData.CpvpItem> out = new ArrayList<>();
        add(out, s.countTotems.value(), HudData.CpvpItem.TOTEM);
        add(out, s.countCrystals.value(), HudData.CpvpItem.CRYSTAL);
        add(out, s.countObsidian.value(), HudData.CpvpItem.OBSIDIAN);
        add(out, s.countAnchors.value(), HudData.CpvpItem.ANCHOR);
        add(out, s.countGlowstone.value(), HudData.CpvpItem.GLOWSTONE);
        add(out, s.countGapples.value(), HudData.CpvpItem.GAPPLE);
        add(out, s.countPearls.value(), HudData.CpvpItem.PEARL);
        add(out, s.countXp.value(), HudData.CpvpItem.XP);
        // Filtering runs after selection and uses current counts, so with hide-zero on, the list
        // and the widget size can change every frame; an empty result makes measure return zero
        // size and the widget is skipped.
        if (s.hideZero.value()) {
            out.removeIf(i -> d.count(i) <= 0);
        }
        return out;
    }

    private static void add(List<HudData.CpvpItem> l, boolean on, HudData.CpvpItem i) {
        if (on) {
            l.add(i);
        }
    }

    private static String fmtCount(int n) {
        // Counts of 1000 or more are truncated, not rounded, to whole thousands: 1999 gives "1k",
        // while 999 stays "999".
        return n >= 1000 ? (n / 1000) + "k" : String.valueOf(n);
    }

    private static String armorText(HudSettings s, HudData.Armor a) {
        // Only "percent" and "remaining" produce text; every other choice, including bar and none,
        // yields an empty string, which measure treats as no text column. Durability is scaled by
        // 100 and rounded, so 0.876 shows "88%".
        return switch (s.armorDurability.get()) {
            case "percent" -> Math.round(a.durability() * 100) + "%";
            case "remaining" -> String.valueOf(a.remaining());
            default -> "";
        };
    }

    /** Info lines for the simple text widgets (fps / ping / coords). */
    private static List<String> textLines(HudSettings s, HudSettings.HudWidgetSettings w, HudData d) {
        List<String> l = new ArrayList<>();
        // Matching is by reference to the settings fields; any other widget gets an empty list,
        // which gives a panel of padding only.
        if (w == s.fps) {
            l.add(d.fps() + " FPS");
        } else if (w == s.ping) {
            // A negative ping is treated as singleplayer rather than shown as a latency.
            l.add(d.ping() < 0 ? "Singleplayer" : d.ping() + " ms");
        } else if (w == s.coords) {
            // Locale.ROOT keeps the separators independent of the user's locale, and floor keeps
            // negative positions on the block that holds them, so -0.3 prints as -1 rather than 0.
            l.add(String.format(Locale.ROOT, "%.0f, %.0f, %.0f",
                    Math.floor(d.x()), Math.floor(d.y()), Math.floor(d.z())));
            // The facing string is a second line, so the coordinates panel is two lines tall.
            l.add(d.facing());
        }
        return l;
    }

    private static String label(HudSettings s, HudSettings.HudWidgetSettings w) {
        if (w == s.fps) {
            return "FPS";
        }
        if (w == s.ping) {
            return "PING";
        }
        if (w == s.coords) {
            return "XYZ";
        }
        return "";
    }

    public static Size measure(Gfx g, HudSettings s, HudSettings.HudWidgetSettings w, HudData d) {
        // Each counter cell reserves 18 px for the icon, the widest count text and a 2 px gap, and
        // every cell uses that width so the counts line up. Example: three items with a widest
        // count of 12 px give cell 32; vertical is 40 by 3*18-2+8 = 60, horizontal is 32*3-2+8 =
        // 102 by 24. The -2 drops the gap after the last cell.
        if (w == s.counters) {
            List<HudData.CpvpItem> items = shownItems(s, d);
            if (items.isEmpty()) {
                return new Size(0, 0);
            }
            float maxText = 0;
            for (HudData.CpvpItem i : items) {
                maxText = Math.max(maxText, g.textWidth(fmtCount(d.count(i))));
            }
            float cell = 18 + maxText + 2;
            return s.counterLayout.is("horizontal")
                    ? new Size(cell * items.size() - 2 + PAD * 2, 24)
                    : new Size(cell + PAD * 2, items.size() * 18 - 2 + PAD * 2);
        }
        if (w == s.armor) {
            List<HudData.Armor> a = d.armor();
            // n counts only non-null pieces, so empty armor slots leave no gap in the layout.
            int n = 0;
            float maxText = 0;
            for (HudData.Armor p : a) {
                if (p == null) continue;
                n++;
                maxText = Math.max(maxText, g.textWidth(armorText(s, p)));
            }
            if (n == 0) {
                return new Size(0, 0);
            }
            boolean bar = s.armorDurability.is("bar");
            // Text adds 3 px of spacing only when some piece has text, and bar mode adds 3 px
            // under each 16 px icon. Example: vertical, four pieces, widest text 20 px gives cell
            // 39 and size 47 by 4*18-2+8 = 78.
            float cell = 16 + (maxText > 0 ? 3 + maxText : 0);
            float cellH = 16 + (bar ? 3 : 0);
            return s.armorLayout.is("horizontal")
                    ? new Size(n * (cell + 3) - 3 + PAD * 2, cellH + PAD * 2)
                    : new Size(cell + PAD * 2, n * (cellH + 2) - 2 + PAD * 2);
        }
        if (w == s.effects) {
            List<HudData.Effect> e = d.effects();
            if (e.isEmpty()) {
                return new Size(0, 0);
            }
            float mw = 0;
            for (HudData.Effect x : e) {
                // Each row is the name, an 8 px gap, then the time; the extra 10 px leaves room
                // for the colour dot drawn before the name.
                mw = Math.max(mw, g.textWidth(x.name()) + 8 + g.textWidth(time(x)));
            }
            return new Size(mw + 10 + PAD * 2, e.size() * 11 - 2 + PAD * 2);
        }
        // text widgets: optional label column + lines
        List<String> lines = textLines(s, w, d);
        String lab = label(s, w);
        float mw = 0;
        for (String l : lines) {
            mw = Math.max(mw, g.textWidth(l));
        }
        // The label is measured at the 0.66 scale it is drawn with, plus a 5 px gap; coordinates
        // with two lines get 2*10-1+8 = 27 px of height.
        float lw = lab.isEmpty() ? 0 : g.textWidth(lab, 0.66f) + 5;
        return new Size(lw + mw + PAD * 2, lines.size() * 10 - 1 + PAD * 2);
    }

    private static String time(HudData.Effect e) {
        if (e.infinite()) {
            return "∞";
        }
        // Seconds are zero-padded to two digits: 125 seconds gives "2:05".
        int m = e.secondsLeft() / 60;
        int sec = e.secondsLeft() % 60;
        return m + ":" + (sec < 10 ? "0" : "") + sec;
    }

    /** Position a widget inside the screen from its relative coordinates (clamped into bounds). */
    public static Placed place(Gfx g, HudSettings s, HudSettings.HudWidgetSettings w, HudData d, float screenW, float screenH) {
        // The relative position is a fraction of the free space, that is the screen size minus the
        // scaled widget size, so 0 puts the left edge on the screen edge and 1 puts the right edge
        // there. Example: screen 400 wide, scaled width 100, x 0.5 gives 150. Math.max pins a
        // widget larger than the screen to 0.
        Size sz = measure(g, s, w, d);
        float sc = w.scale.floatValue();
        float pw = sz.w() * sc;
        float ph = sz.h() * sc;
        float x = (float) (w.x.get() * Math.max(0, screenW - pw));
        float y = (float) (w.y.get() * Math.max(0, screenH - ph));
        // Only the position is rounded to whole pixels, so items and text start on the pixel grid;
        // width and height stay fractional.
        return new Placed(w, Math.round(x), Math.round(y), pw, ph, sc);
    }

    /** Render every enabled widget. */
    public static void renderAll(Gfx g, HudSettings s, HudData d, float screenW, float screenH) {
        for (HudSettings.HudWidgetSettings w : s.widgets()) {
            if (!w.enabled.value()) continue;
            Placed p = place(g, s, w, d, screenW, screenH);
            // A zero-width widget has nothing to show, so no empty panel is drawn for it.
            if (p.w() <= 0) continue;
            render(g, s, p, d);
        }
    }

    /** Render one placed widget (background + contents). */
    public static void render(Gfx g, HudSettings s, Placed p, HudData d) {
        HudSettings.HudWidgetSettings w = p.widget();
        // The size is recomputed so that an earlier Placed still draws current contents; it stays
        // unscaled because the canvas scale below applies the factor.
        Size sz = measure(g, s, w, d);
        if (sz.w() <= 0) return;

        // The early return happens before this push, so every push is matched by the popPose at
        // the end and the pose stack stays balanced.
        g.canvas.pushPose();
        g.canvas.translate(p.x(), p.y());
        g.canvas.scale(p.scale(), p.scale());

        background(g, s, w, sz);
        boolean sh = s.hudTextShadow.value();
        int text = s.hudText.argb();
        int accent = s.hudAccent.argb();

        if (w == s.counters) {
            List<HudData.CpvpItem> items = shownItems(s, d);
            boolean horiz = s.counterLayout.is("horizontal");
            float maxText = 0;
            for (HudData.CpvpItem i : items) {
                maxText = Math.max(maxText, g.textWidth(fmtCount(d.count(i))));
            }
            float cell = 18 + maxText + 2;
            int low = s.lowTotemWarning.intValue();
            for (int i = 0; i < items.size(); i++) {
                HudData.CpvpItem it = items.get(i);
                float ix = PAD + (horiz ? i * cell : 0);
                float iy = PAD + (horiz ? 0 : i * 18);
                g.canvas.drawItem(d.icon(it), Math.round(ix), Math.round(iy));
                int n = d.count(it);
                // Totems at or below the threshold get the warning colour, but only when the
                // threshold is above zero; other empty items are drawn at half the text alpha.
                int col = (it == HudData.CpvpItem.TOTEM && low > 0 && n <= low) ? 0xFFF87171
                        : n == 0 ? ColorUtil.mulAlpha(text, 0.5f) : text;
                g.text(fmtCount(n), ix + 18, iy + 4, col, sh);
            }
        } else if (w == s.armor) {
            boolean horiz = s.armorLayout.is("horizontal");
            boolean bar = s.armorDurability.is("bar");
            float maxText = 0;
            for (HudData.Armor a : d.armor()) {
                if (a != null) maxText = Math.max(maxText, g.textWidth(armorText(s, a)));
            }
            float cell = 16 + (maxText > 0 ? 3 + maxText : 0);
            float cellH = 16 + (bar ? 3 : 0);
            int i = 0;
            for (HudData.Armor a : d.armor()) {
                // i advances only for drawn pieces, matching the n used in measure, so null slots
                // leave no gap.
                if (a == null) continue;
                float ix = PAD + (horiz ? i * (cell + 3) : 0);
                float iy = PAD + (horiz ? 0 : i * (cellH + 2));
                g.canvas.drawItem(a.stack(), Math.round(ix), Math.round(iy));
                int dc = durabilityColor(a.durability());
                // The bar sits in the 3 px that measure reserved under the 16 px icon: a 14 px
                // track, with its fill scaled by the durability fraction.
                if (bar && a.damageable()) {
                    g.rect(ix + 1, iy + 17, 14, 2, 0xAA000000);
                    g.rect(ix + 1, iy + 17, 14 * a.durability(), 2, dc);
                }
                String t = armorText(s, a);
                if (!t.isEmpty() && a.damageable()) {
                    g.text(t, ix + 19, iy + 4, dc, sh);
                }
                i++;
            }
        } else if (w == s.effects) {
            List<HudData.Effect> e = d.effects();
            // Times are right-aligned against the inner right edge and switch to the warning
            // colour under 10 seconds, unless the effect is infinite.
            float right = sz.w() - PAD;
            for (int i = 0; i < e.size(); i++) {
                HudData.Effect x = e.get(i);
                float ly = PAD + i * 11;
                // The alpha is forced opaque so the effect's colour dot is always visible.
                g.roundRect(PAD, ly + 2, 5, 5, 2, x.color() | 0xFF000000);
                g.text(x.name(), PAD + 9, ly, text, sh);
                String t = time(x);
                g.text(t, right - g.textWidth(t), ly,
                        (x.secondsLeft() < 10 && !x.infinite()) ? 0xFFF87171 : accent, sh);
            }
        } else {
            List<String> lines = textLines(s, w, d);
            String lab = label(s, w);
            float lx = PAD;
            if (!lab.isEmpty()) {
                g.textScaled(lab, PAD, PAD + 2, 0.66f, accent, false);
                // lx advances by exactly the label width that measure reserved.
                lx += g.textWidth(lab, 0.66f) + 5;
            }
            for (int i = 0; i < lines.size(); i++) {
                int col = text;
                // The ping colour steps at under 60 and under 150 ms; singleplayer keeps the text
                // colour. Only the first line uses col, and later lines such as facing use 70% of
                // the text alpha.
                if (w == s.ping && d.ping() >= 0) {
                    col = d.ping() < 60 ? 0xFF86EFAC : d.ping() < 150 ? 0xFFFDE68A : 0xFFFCA5A5;
                }
                g.text(lines.get(i), lx, PAD + i * 10, i == 0 ? col : ColorUtil.mulAlpha(text, 0.7f), sh);
            }
        }
        g.canvas.popPose();
    }

    private static void background(Gfx g, HudSettings s, HudSettings.HudWidgetSettings w, Size sz) {
        String bg = w.background.get();
        if (bg.equals("none")) {
            return;
        }
        // The corner radius follows the theme but is capped at 4.
        int r = Math.min(4, g.theme.radius());
        g.roundRect(0, 0, sz.w(), sz.h(), r, s.hudBackground.argb());
        if (bg.equals("accent")) {
            // The accent edge is a 2 px strip on the left, shortened by the radius at top and
            // bottom so it stays inside the rounded corners; its alpha is forced opaque.
            g.rect(0, r, 2, sz.h() - 2 * r, s.hudAccent.argb() | 0xFF000000);
        }
    }

    /** Red → yellow → green durability ramp. */
    public static int durabilityColor(float f) {
        // Above half, f from 0.5 to 1 maps to t from 0 to 1 on the upper segment; below, f from 0
        // to 0.5 maps to t from 0 to 1 on the lower segment. Example: 0.75 gives t 0.5 on the
        // upper segment, 0.25 gives t 0.5 on the lower.
        if (f > 0.5f) {
            return ColorUtil.lerp(0xFFFDE047, 0xFF4ADE80, (f - 0.5f) * 2f);
        }
        return ColorUtil.lerp(0xFFF87171, 0xFFFDE047, f * 2f);
    }
}
