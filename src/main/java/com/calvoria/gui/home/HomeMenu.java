/*
 * Builds and draws the home screen. layout computes every box from the screen size and stores the
 * width, the height, the public buttons list and the skin, chip and head boxes. render and
 * actionAt read only that stored state, so layout must run before them and again after every
 * resize. render eases everything in from the open value and puts back the Gfx alpha it found.
 */
package com.calvoria.gui.home;

import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.gui.render.SpectraImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen menu: drop-in wordmark, the frosted vertical button stack with the right-side “Skin” panel, a “Language” globe and an
 * “Accessibility” figure beside the half-width “Options” / “Quit Game” row, and a username chip top-right.
 *
 * <p>Laid out by {@link #layout} and drawn by {@link #render}.
 */
public final class HomeMenu
{
    public enum Action
    {
        SINGLEPLAYER,
        MULTIPLAYER,
        SPECTRA,
        MODS,
        OPTIONS,
        QUIT,
        LANGUAGE,
        ACCESSIBILITY,
        SKIN
    }

    /**
     * The box is half-open: its left and top edges count as inside and its right and bottom edges
     * do not, so two boxes that touch never both claim the same point.
     */
    public record Box(float x, float y, float w, float h)
    {
        public boolean contains(float px, float py)
        {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }

    public record Button(Action action, String label, Box box)
    {
    }

    /**
     * The list is rebuilt on every layout. Its order matters: actionAt returns the first hit, and
     * render staggers the fade by list index.
     */
    public final List<Button> buttons = new ArrayList<>();
    public Box skin;
    public Box chip;
    public Box head;

    private float w, h;
    private final boolean modsButton;
    private final String playerName;
    @SuppressWarnings("unused")
    private final String versionLine;

    public HomeMenu(boolean modsButton, String playerName, String versionLine)
    {
        this.modsButton = modsButton;
        this.playerName = playerName == null ? "" : playerName;
        this.versionLine = versionLine;
    }

    public void layout(float width, float height, Gfx g)
    {
        this.w = width;
        this.h = height;
        this.buttons.clear();

        // The column is 200 px wide but shrinks to leave 20 px on each side, so w = 180 gives 140.
        float bw = Math.min(200f, w - 40f);
        float bh = 20f;
        float gap = 4f;
        float cx = w / 2f;
        // The stack starts at 36% of the height but never above y = 74, which keeps it below the
        // wordmark.
        float y = Math.max(h * 0.36f, 74);

        add(Action.SINGLEPLAYER, "Singleplayer", cx - bw / 2f, y, bw, bh);
        y += bh + gap;
        add(Action.MULTIPLAYER, "Multiplayer", cx - bw / 2f, y, bw, bh);
        y += bh + gap;
        add(Action.SPECTRA, "SPECTRA menu", cx - bw / 2f, y, bw, bh);
        y += bh + gap;
        if (modsButton)
        {
            add(Action.MODS, "Mods", cx - bw / 2f, y, bw, bh);
            y += bh + gap;
        }
        // An extra 8 px separates the half-width Options/Quit row from the full-width buttons
        // above.
        y += 8;
        // Two halves plus one gap fill bw exactly: for bw = 200 each half is 98 px, and the right
        // half starts at cx + 2.
        float half = (bw - gap) / 2f;
        add(Action.OPTIONS, "Options", cx - bw / 2f, y, half, bh);
        add(Action.QUIT, "Quit Game", cx + gap / 2f, y, half, bh);
        // The globe and person squares are bh px wide and sit one gap outside the column on each
        // side. Their labels are empty because render draws glyphs for them.
        add(Action.LANGUAGE, "", cx - bw / 2f - gap - bh, y, bh, bh);          // square globe
        add(Action.ACCESSIBILITY, "", cx + bw / 2f + gap, y, bh, bh);    // square person

        // "Skin" side panel — right of the button column; skipped on narrow screens.
        float sx = cx + bw / 2f + 50f;
        float sw = 70f;
        float sh = 100f;
        // The panel needs a 10 px margin from the right edge. If it does not fit, skin stays null
        // and no Skin button is added, so readers of skin must check for null.
        if (sx + sw + 10f < w)
        {
            this.skin = new Box(sx, Math.max(h * 0.34f, 70), sw, sh);
            // The Skin button is 10 px wider than the panel on each side and sits 6 px below it.
            add(Action.SKIN, "Skin", sx - 10f, skin.y() + sh + 6f, sw + 20f, bh);
        }
        else
        {
            this.skin = null;
        }

        // username chip top-right
        float nameW = playerName.isEmpty() ? 0 : g.textWidth(playerName);
        // The 26 px covers the head square and its padding, and 10 px follows the name. An empty
        // name gives a 36 px chip, which render then skips.
        float cw = 26 + nameW + 10;
        this.chip = new Box(w - cw - 6f, 6f, cw, 20f);
        this.head = new Box(chip.x() + 5f, chip.y() + 4f, 12f, 12f);
    }

    private void add(Action a, String label, float x, float y, float bw, float bh)
    {
        buttons.add(new Button(a, label, new Box(x, y, bw, bh)));
    }

    /** Hit-tests a point, returning the first matching action or {@code null}. */
    public Action actionAt(float mx, float my)
    {
        for (Button b : buttons)
        {
            if (b.box().contains(mx, my))
            {
                return b.action();
            }
        }
        return null;
    }

    /** Draws the menu elements for {@code g} (alpha scaled by {@code open} ∈ {@code [0,1]}). */
    public void render(Gfx g, float mx, float my, float open)
    {
        // Cubic ease-out of the clamped open value: open = 0.5 gives e = 1 - 0.125 = 0.875.
        float e = 1f - (float) Math.pow(1f - Math.max(0f, Math.min(1f, open)), 3);
        float old = g.alpha;
        g.alpha = old * e;

        // SPECTRA wordmark, with a gentle 8px descend settle
        float lh = Math.min(40f, Math.max(26f, h * 0.075f));
        // The width keeps the wordmark's 616:128 aspect ratio.
        float ww = lh * SpectraImage.WORDMARK.width / SpectraImage.WORDMARK.height;
        float lx = w / 2f - ww / 2f;
        // At e = 0 the wordmark sits 8 px higher, and it settles into place as e reaches 1.
        float ly = Math.max(16f, h * 0.12f) - (1f - e) * 8f;
        g.image(SpectraImage.WORDMARK, lx, ly, ww, lh, 0xFFFFFFFF);

        // buttons staggered fade-in
        for (int i = 0; i < buttons.size(); i++)
        {
            Button b = buttons.get(i);
            Box r = b.box();
            // Button i starts 0.06·i later, and the factor of 1.4 lets the last buttons still
            // finish by open = 1. With open = 0.5, button 0 is at 0.7 and button 5 at 0.4.
            float progress = Math.max(0, Math.min(1, open * 1.4f - i * 0.06f));
            float d = 1f - (float) Math.pow(1f - progress, 3);
            float oy = (1f - d) * 6f;
            boolean hover = r.contains(mx, my);
            // Alpha is set from old * d, not multiplied into the current value, so it is saved and
            // restored around each button.
            float prevAlpha = g.alpha;
            g.alpha = old * d;
            g.roundRect(r.x(), r.y() + oy, r.w(), r.h(), 5, hover ? 0x7A2A2540 : 0x5C141221);
            g.roundOutline(r.x(), r.y() + oy, r.w(), r.h(), 5, hover ? 0x80B794FF : 0x33FFFFFF);
            if (b.action() == Action.LANGUAGE)
            {
                globe(g, r.x() + r.w() / 2f, r.y() + oy + r.h() / 2f);
            }
            else if (b.action() == Action.ACCESSIBILITY)
            {
                person(g, r.x() + r.w() / 2f, r.y() + oy + r.h() / 2f);
            }
            else
            {
                // Centres the label vertically in the box, then nudges it 1 px down.
                g.textCentered(b.label(), r.x() + r.w() / 2f, r.y() + oy + (r.h() - g.lineHeight()) / 2f + 1f,
                    hover ? 0xFFFFFFFF : 0xFFE6E3F0);
            }
            g.alpha = prevAlpha;
        }

        // username chip top-right
        if (!playerName.isEmpty())
        {
            g.roundRect(chip.x(), chip.y(), chip.w(), chip.h(), 5, 0x5C141221);
            g.roundOutline(chip.x(), chip.y(), chip.w(), chip.h(), 5, 0x33FFFFFF);
            g.text(playerName, head.x() + head.w() + 6, chip.y() + 6, 0xFFFFFFFF);
        }
        // Puts back the caller's alpha so later drawing is not faded.
        g.alpha = old;
    }

    /** A tiny globe glyph: ring + vertical meridian + equator + a faint longitude arc. */
    private static void globe(Gfx g, float cx, float cy)
    {
        int c = 0xFFE6E3F0;
        g.roundOutline(cx - 5, cy - 5, 10, 10, 5, c);
        g.rect(cx - 0.5f, cy - 5, 1, 10, c);
        g.rect(cx - 5, cy - 0.5f, 10, 1, c);
        g.roundOutline(cx - 2.5f, cy - 5, 5, 10, 2, ColorUtil.withAlpha(c, 160));
    }

    /** A tiny person glyph: head + shoulder bar + torso stem + legs. */
    private static void person(Gfx g, float cx, float cy)
    {
        int c = 0xFFE6E3F0;
        g.roundRect(cx - 1.5f, cy - 6, 3, 3, 1, c);     // head
        g.rect(cx - 5, cy - 2, 10, 1, c);               // shoulders
        g.rect(cx - 0.5f, cy - 2, 1, 5, c);             // torso
        g.rect(cx - 3, cy + 3, 1, 3, c);                // legs
        g.rect(cx + 2, cy + 3, 1, 3, c);
        g.rect(cx - 3, cy + 2, 6, 1, c);
    }
}
