/*
 * Builds and drives the main settings window: a top bar with brand wordmark, four tabs, a search
 * field, Edit HUD and close buttons, then a page header, a scrolling content area and a
 * save-status footer. Navigation (navigate, openModule, tab clicks, Ctrl+Left/Right) records
 * currentId and detail, then showPage builds the page into the single ScrollView and recomputes
 * header buttons. Typing in the search field replaces the content with a SearchPage, and any
 * navigation clears the search. render lays out every control each frame, so tab positions and
 * button bounds used by input and tooltips come from the most recent frame.
 */
package com.calvoria.gui.screens;

import com.calvoria.config.ConfigManager;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.Keys;
import com.calvoria.gui.UI;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Column;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.ScrollView;
import com.calvoria.gui.components.TextField;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;
import com.calvoria.gui.render.SpectraImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The SPECTRA window: a compact top tab bar, a live search field, a header
 * strip carrying the back-action and the page's header buttons, and
 * a content scroll area. Every visit to a page fades and slides in.
 */
public final class SpectraWindow extends Element {

    // No navigation sidebar: the top tab bar is the only navigation, and the
    // content page takes the whole window width.
    public static final float SIDEBAR_W = 0f;
    /**
     * Height of the top tab bar; the page header starts directly below it and the tab pill and tab
     * hit area are inset from it.
     */
    public static final float TOP_H = 34f;
    /**
     * Height of the page header strip between the top bar and the scroll area.
     */
    private static final float HEADER_H = 40f;

    /** A top-level tab: its label and the entry it opens. */
    public record Tab(String label, String id) {}

    /**
     * Tab ids are looked up in the NavEntry list; any other page id is treated as belonging to the
     * first tab.
     */
    public static final List<Tab> TABS = List.of(
            new Tab("Modules", "modules"),
            new Tab("Textures", "textures"),
            new Tab("Profiles", "presets"),
            new Tab("Settings", "theme"));

    private final UI ui;
    /**
     * Looked up by id through navIndex; currentId is only ever assigned an id found here or
     * "modules".
     */
    private final List<NavEntry> entries = NavEntry.all();
    private final TextField search;
    private final ScrollView scroll = new ScrollView(new Column(0));
    /**
     * Animated x and width of the accent pill, which slides toward the active tab's slot each
     * frame.
     */
    private final Anim tabX = new Anim(0f, 16f);
    private final Anim tabW = new Anim(0f, 16f);
    /**
     * One hover fade per tab, each eased toward 1 while the pointer is over that tab and toward 0
     * otherwise.
     */
    private final Anim[] tabHover = new Anim[TABS.size()];
    /**
     * Tab slot positions and widths are recomputed from label text width in every drawTabs call;
     * hit tests and tabCenter read them, so they hold zeros until the first frame is drawn.
     */
    private final float[] tabPos = new float[TABS.size()];
    private final float[] tabWidth = new float[TABS.size()];
    private final Button editHud;
    private final Button close;
    private final Button back;
    /**
     * Rebuilt on each page change, in left-to-right order; back, when present, is always first.
     */
    private List<Button> headerButtons = new ArrayList<>();

    private String currentId = "modules";
    private ModuleCatalog.Module detail; // non-null while viewing a module page
    private Page page;
    private String lastQuery = "";
    private boolean tabSnapped;
    /**
     * Starts at 1 so the first page is not faded; showPage snaps it to 0 and targets 1 to play the
     * entry animation.
     */
    private final Anim pageIn = new Anim(1f, 10f);

    public SpectraWindow(UI ui) {
        this.ui = ui;
        // Each tab gets its own hover animation, created before any rendering reads the array.
        for (int i = 0; i < tabHover.length; i++) tabHover[i] = new Anim(0f, 16f);
        this.search = new TextField(140, 16).owner(this);
        search.placeholder = "Search modules and settings";
        search.searchIcon = true;
        search.maxLength = 40;
        // Every edit goes through refreshSearch, which ignores edits that leave the trimmed query
        // unchanged.
        search.onChange = q -> refreshSearch();
        scroll.padding = 10;

        editHud = new Button("Edit HUD", Button.Kind.PRIMARY, () -> {
            // openHudEditor reports false where no editor is available, and the user then gets an
            // error notification instead.
            if (!ui.core.platform().openHudEditor()) {
                ui.core.notifications().error("Not available here", "The layout editor opens inside the game.");
            }
        });
        editHud.tooltip("Drag your HUD widgets around the screen, scroll to resize, R to reset one.");
        close = new Button("✕", Button.Kind.GHOST, () -> ui.requestClose.run());
        close.tooltip("Close SPECTRA");
        back = new Button("‹ Back", Button.Kind.SECONDARY, () -> navigate("modules"));
        back.tooltip("Back to all modules");
        // Builds the initial page in the constructor so page is non-null before the first render.
        navigate("modules");
    }

    // ----------------------------------------------------------- navigation ---

    /** The id of the page currently shown. */
    public String currentId() { return currentId; }

    /** The module page currently open (or null) — test/diagnostic surface. */
    public ModuleCatalog.Module openedModule() { return detail; }

    /** The single scroll view — test/diagnostic surface. */
    public ScrollView scroll() { return scroll; }

    /** The live search field — test/diagnostic surface. */
    public TextField searchField() { return search; }

    /** The HUD-editor button — test/diagnostic surface. */
    public Button editHudButton() { return editHud; }

    /** The close button — test/diagnostic surface. */
    public Button closeButton() { return close; }

    /**
     * Linear scan of the nav entries; -1 means the id is unknown.
     */
    private int navIndex(String id) {
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).id().equals(id)) return i;
        return -1;
    }

    /** The tab a page id belongs to (0 = Modules for all module pages). */
    public static int tabFor(String id) {
        // Unknown ids, such as module page ids, fall back to tab 0, so the Modules tab stays
        // highlighted on those pages.
        for (int i = 0; i < TABS.size(); i++) {
            if (TABS.get(i).id().equals(id)) return i;
        }
        return 0;
    }

    public void navigate(String id) {
        int i = navIndex(id);
        // Unknown or unavailable entries are ignored, leaving the current page and search
        // untouched.
        if (i < 0) return;
        NavEntry e = entries.get(i);
        if (!e.available()) return;
        // Menu navigation clears any search text.
        clearSearch();
        currentId = e.id();
        // Clearing detail leaves module-page mode, which also removes the back button unless the
        // entry is a non-tab module page.
        detail = null;
        showPage(e.page().get());
    }

    public void openModule(ModuleCatalog.Module m) {
        clearSearch();
        // A module page always belongs to the Modules tab, so the tab pill stays on Modules while
        // it is open.
        currentId = "modules";
        detail = m;
        showPage(pageFor(m));
    }

    private static Page pageFor(ModuleCatalog.Module m) {
        // A module may supply its own full page; otherwise a generic detail page is built for it.
        return m.fullPage() != null ? m.fullPage().get() : new ModuleDetailPage(m);
    }

    private void clearSearch() {
        if (!search.text().isEmpty()) {
            // lastQuery is reset together with the text so that typing the same query again is
            // seen as new.
            search.setText("");
            lastQuery = "";
        }
    }

    private void showPage(Page p) {
        page = p;
        // The freshly built content replaces the previous page inside the one shared scroll view.
        scroll.setContent(p.build(ui, this), true);
        headerButtons = headerFor(p);
        pageIn.snap(0f);            // a fresh page animates in
        pageIn.target(1f);
        // Any open popup belongs to the old page, so it is closed on every page change.
        ui.closePopup();
        // So does a focused field other than the search, which is not on a page.
        if (ui.focused() != search) ui.clearFocus();
    }

    private List<Button> headerFor(Page p) {
        List<Button> out = new ArrayList<>();
        // Back is offered on a module page or on a non-tab entry that maps to the Modules tab, but
        // not on the Modules tab itself and never while a search is active.
        boolean underModules = search.text().isBlank()
                && !currentId.equals("modules")
                && tabFor(currentId) == 0;
        if (detail != null || underModules) out.add(back);
        out.addAll(p.headerActions(ui, this));
        return out;
    }

    /**
     * Rebuild order matches what is visible: an active search wins, then an open module page, then
     * the current nav entry.
     */
    public void rebuild() {
        if (!search.text().isBlank()) showPage(new SearchPage(search.text().trim()));
        else if (detail != null) showPage(pageFor(detail));
        else showPage(entries.get(navIndex(currentId)).page().get());
        pageIn.snap(1f);   // setting rebuild: re-layout in place, no slide
    }

    // --------------------------------------------------------------- layout ---

    @Override
    public void setBounds(float x, float y, float w, float h) {
        // Only stores the bounds; child controls are laid out during render from these values.
        this.x = x; this.y = y; this.w = w; this.h = h;
    }

    private void refreshSearch() {
        String q = search.text().trim();
        // Comparing the trimmed query means added or removed outer spaces cause no rebuild.
        if (q.equals(lastQuery)) return;
        lastQuery = q;
        // An emptied query returns to the module page or nav entry, with the entry animation
        // played again.
        if (q.isEmpty()) showPage(detail != null ? pageFor(detail) : entries.get(navIndex(currentId)).page().get());
        else {
            // The search page is swapped in without resetting pageIn or closing popups, so each
            // keystroke refreshes the results without replaying the slide-in.
            page = new SearchPage(q);
            scroll.setContent(page.build(ui, this), true);
            headerButtons = headerFor(page);
        }
    }

    @Override
    public void render(UI ui, float mx, float my) {
        Gfx g = ui.g;
        Theme t = ui.theme();
        // The corner radius depends on window size through the theme and is reused for the shadow,
        // body, top bar and outline.
        int r = t.radiusFor(w, h);

        if (t.glow()) g.glow(x, y, w, h, r, t.accent(), t.glowStrength());
        // The drop shadow is offset 2 right and 4 down, and its alpha follows panel opacity: at
        // opacity 1 it is 90, at 0.5 it is 45.
        g.roundRect(x + 2, y + 4, w, h, r, ColorUtil.withAlpha(0x000000, (int)(90 * t.panelOpacity())));

        // The window body uses the menu-background mode.
        drawBackground(g, t, r);

        // Top bar over the top rounded corners, radius matching
        // the window so the window's top-left/top-right corners are round.
        int barBg = ColorUtil.mulAlpha(
                ColorUtil.mix(t.panel(), t.background(), 0.5f) | 0xFF000000, t.panelOpacity() * 0.7f);
        // The bar is drawn r+1 taller than TOP_H and clipped to TOP_H, so only its top corners are
        // rounded and its bottom edge stays square.
        g.clip(x, y, w, TOP_H);
        g.roundRect(x, y, w, TOP_H + r + 1, r, barBg);
        g.unclip();
        g.rect(x + 1, y + TOP_H, w - 2, 1, ColorUtil.mulAlpha(t.border() | 0xFF000000, 0.9f));

        // With glow on, the outline leans toward the accent by 0.25 times the glow strength;
        // otherwise it is the plain border color.
        g.roundOutline(x, y, w, h, r, ColorUtil.lerp(t.border() | 0xFF000000, t.accent() | 0xFF000000, t.glow() ? 0.25f * t.glowStrength() : 0f));

        // ---- top bar: brand | top tabs | search | edit HUD -----------------
        float brandRight = drawBrand(g, t);
        drawTabs(g, t, brandRight + 14f, mx, my);

        // window buttons [search][Edit HUD] [✕]
        float bx = x + w - 8;
        // Laying out at the origin first gives the button its height, which the second call needs
        // to centre it vertically.
        close.layout(0, 0, 18); bx -= 18;
        close.layout(bx, y + (TOP_H - close.h) / 2f, 18);
        close.render(ui, mx, my);
        // Same measure-then-place pattern: the natural width is known only after a first layout.
        editHud.layoutNatural(ui, 0, 0);
        bx -= editHud.w + 6;
        editHud.layoutNatural(ui, bx, y + (TOP_H - editHud.h) / 2f);
        editHud.render(ui, mx, my);
        // The search width fills the gap between the last tab and Edit HUD, clamped to 90..170;
        // for example bx=500 with tabs ending at 300 gives 500-8-300-12=180, clamped to 170.
        float sw = Math.min(170f, Math.max(90f, bx - 8 - (tabPos[TABS.size() - 1] + tabWidth[TABS.size() - 1]) - 12));
        search.layout(bx - 8 - sw, y + (TOP_H - search.h) / 2f, sw);
        search.render(ui, mx, my);

        // ---- page header: title/description + header buttons ---------------
        float hy = y + TOP_H;
        // Advances the entry animation once per frame, and both the header and content fades use
        // this value.
        float pin = pageIn.update(ui.dt);   // 0 → 1 on each navigation
        float prevAlpha = g.alpha;
        // The header never fades fully out: at pin=0 it draws at 25% alpha and 3 px lower, and at
        // pin=1 it is opaque and in place.
        g.alpha = prevAlpha * (0.25f + 0.75f * pin);
        float px = x + 16;
        g.textScaled(page.title(), px, hy + 9 + (1 - pin) * 3, 1.4f, t.text(), false);
        // The description is trimmed so it does not run under the header buttons.
        g.text(g.trim(page.description(), w - 40 - headerButtonsWidth()), px, hy + 25 + (1 - pin) * 3, t.textMuted());
        g.alpha = prevAlpha;

        float hbx = x + w - 12;
        // Buttons are placed right to left from the right edge with 6 px gaps, so the list's last
        // button sits rightmost.
        for (int i = headerButtons.size() - 1; i >= 0; i--) {
            Button b = headerButtons.get(i);
            b.layoutNatural(ui, 0, 0);
            hbx -= b.w;
            b.layoutNatural(ui, hbx, hy + 12);
            hbx -= 6;
            b.render(ui, mx, my);
        }

        // ---- status footer: save state + version ---------------------------
        drawFooter(g, t);

        // ---- content (scrolls) --------------------------------------------
        scroll.setBounds(x + 1, hy + HEADER_H, w - 3, h - TOP_H - HEADER_H - 14);
        // Content fades from fully transparent and slides up from 6 px below its place.
        g.alpha = prevAlpha * pin;
        g.canvas.pushPose();
        g.canvas.translate(0, (1 - pin) * 6);
        // The pointer y is shifted by the same offset as the drawing, so hover tests line up with
        // the moved content.
        scroll.render(ui, mx, my - (1 - pin) * 6);
        g.canvas.popPose();
        g.alpha = prevAlpha;
    }

    /** Header buttons laid for the current page, left→right — viewer/test surface. */
    public List<Button> headerButtonsForTest() { return headerButtons; }

    /**
     * Matches the right-to-left layout spacing, counting each button's natural width plus 6 px.
     */
    private float headerButtonsWidth() {
        float sum = 0f;
        for (Button b : headerButtons) sum += b.naturalWidth(ui) + 6;
        return sum;
    }

    /**
     * Panel opacity is applied to the fully opaque panel color; "solid", "gradient" and any other
     * mode value pick the fill.
     */
    private void drawBackground(Gfx g, Theme t, int r) {
        int panel = ColorUtil.mulAlpha(t.panel() | 0xFF000000, t.panelOpacity());
        switch (t.menuBackground()) {
            case "solid" -> g.roundRect(x, y, w, h, r, panel);
            case "gradient" -> {
                g.roundRect(x, y, w, h, r, panel);
                int tint = ColorUtil.mulAlpha(ColorUtil.mix(t.panel(), t.accent(), 0.16f) | 0xFF000000, t.panelOpacity());
                g.clip(x, y + r, w, h - 2 * r);
                // The tint fades in over the lower 65% of the body from transparent panel color,
                // clipped so it stays off the rounded top and bottom corners.
                g.gradientV(x, y + h * 0.35f, w, h * 0.65f, panel & 0x00FFFFFF, tint);
                g.unclip();
            }
            default -> {
                // Flowing sine-wave strips over the panel, scaled by the
                // opacity slider so they fade with the panel.
                g.roundRect(x, y, w, h, r, panel);
                float time = ui.time;
                // One strip per 3 px of width; for example a 600 px window draws 200 strips, each
                // 3 px wide plus 1 px overlap to hide seams.
                int strips = (int) (w / 3f);
                g.clip(x, y + 1, w - 1, h * 0.7f);
                for (int i = 0; i < strips; i++) {
                    float sx = x + w * i / strips;
                    // Two interfering flow curves summed → smooth organic
                    // brightness variation across the width.
                    float n = (float) (Math.sin(sx * 0.021 + time * 0.55) * 0.6
                            + Math.sin(sx * 0.0071 - time * 0.33) * 0.4);
                    // Only the positive half of the wave shows, and panel opacity below 0.35 is
                    // floored so strips stay faintly visible on transparent panels.
                    float inten = Math.max(0f, n) * 0.22f * Math.max(0.35f, t.panelOpacity());
                    // Near-invisible strips are skipped to save draw calls.
                    if (inten < 0.01f) continue;
                    // Hue flows along a two-stop accent gradient that itself slides.
                    int col = ColorUtil.lerp(t.accent() | 0xFF000000, t.accent2() | 0xFF000000,
                            (float) (0.5 + 0.5 * Math.sin(sx * 0.013 + time * 0.2)));
                    // Each strip's length changes with its x and with time, so the lit band
                    // ripples over the window.
                    float len = h * (0.35f + 0.30f * (float) Math.sin(sx * 0.017 + time * 0.4) * 0.5f + 0.15f);
                    g.gradientV(sx, y + 1, w / strips + 1, len,
                            ColorUtil.mulAlpha(col, inten), col & 0x00FFFFFF);
                }
                g.unclip();
            }
        }
    }

    /**
     * The wordmark keeps its aspect ratio at 13 px tall, and the returned right edge is where the
     * tabs start.
     */
    private float drawBrand(Gfx g, Theme t) {
        // Wordmark image, height tuned to the top bar.
        float ih = 13;
        float iw = ih * SpectraImage.WORDMARK.width / SpectraImage.WORDMARK.height;
        g.image(SpectraImage.WORDMARK, x + 12, y + (TOP_H - ih) / 2f, iw, ih, 0xFFFFFFFF);
        return x + 12 + iw;
    }

    private void drawTabs(Gfx g, Theme t, float tx, float mx, float my) {
        boolean searching = !search.text().isBlank();
        int active = tabFor(currentId);
        for (int i = 0; i < TABS.size(); i++) {
            tabWidth[i] = g.textWidth(TABS.get(i).label()) + 18;
            tabPos[i] = tx;
            tx += tabWidth[i] + 2;
        }
        // The first frame places the pill directly on the active tab instead of sliding it in from
        // x=0.
        if (!tabSnapped) {
            tabX.snap(tabPos[active]);
            tabW.snap(tabWidth[active]);
            tabSnapped = true;
        }
        float ax = tabX.target(tabPos[active]).update(ui.dt);
        float aw = tabW.target(tabWidth[active]).update(ui.dt);
        // Tabs and pill are inset 8 px from the top and bottom of the bar.
        float ty = y + 8, th = TOP_H - 16;
        // Sliding accent pill anchors the active tab — hidden while searching.
        if (!searching) {
            g.roundRect(ax, ty, aw, th, t.smallRadius(), ColorUtil.withAlpha(t.accent(), 52));
            g.rect(ax + 6, y + TOP_H - 2, aw - 12, 2, t.accent2());
        }
        for (int i = 0; i < TABS.size(); i++) {
            boolean over = mx >= tabPos[i] && mx < tabPos[i] + tabWidth[i] && my >= ty && my < ty + th;
            float hv = tabHover[i].target(over ? 1f : 0f).update(ui.dt);
            // While searching no tab counts as active, so every tab uses the hover styling.
            boolean on = !searching && i == active;
            if (hv > 0.01f && !on) {
                g.roundRect(tabPos[i], ty, tabWidth[i], th, t.smallRadius(),
                        ColorUtil.withAlpha(t.text(), (int)(14 * hv)));
            }
            int col = on ? t.text() : ColorUtil.lerp(t.textMuted(), t.text(), hv);
            g.textCentered(TABS.get(i).label(), tabPos[i] + tabWidth[i] / 2f, ty + (th - g.lineHeight()) / 2f + 1, col);
        }
    }

    private void drawFooter(Gfx g, Theme t) {
        ConfigManager cfg = ui.core.config();
        String label;
        int dot;
        // Any status other than PENDING or ERROR is shown as saved.
        switch (cfg.status()) {
            case PENDING -> { label = "Saving…"; dot = 0xFFF59E0B; }
            case ERROR -> { label = "Save failed"; dot = 0xFFEF4444; }
            default -> { label = "All changes saved"; dot = 0xFF22C55E; }
        }
        // The footer sits in the 14 px band left below the scroll area.
        float fy = y + h - 11;
        g.roundRect(x + 12, fy + 1, 5, 5, t.radius() > 0 ? 2 : 0, dot);
        g.textScaled(label, x + 21, fy + 0.5f, 0.75f, t.textMuted(), false);
        String v = "SPECTRA v" + ui.core.platform().modVersion();
        g.textScaled(v, x + w - 12 - g.textWidth(v, 0.75f), fy + 0.5f, 0.75f,
                ColorUtil.mulAlpha(t.textMuted(), 0.7f), false);
    }

    private int tabAt(float mx, float my) {
        // Clicks and tooltips use a band inset 6 px from top and bottom, slightly taller than the
        // 8 px inset used for drawing and hover.
        if (my < y + 6 || my >= y + TOP_H - 6) return -1;
        for (int i = 0; i < TABS.size(); i++)
            if (mx >= tabPos[i] && mx < tabPos[i] + tabWidth[i]) return i;
        return -1;
    }

    /** Center x/y of the given tab. */
    public float[] tabCenter(int i) {
        // Uses the positions from the last frame; y+17 is the vertical middle of the 34 px bar.
        return new float[]{tabPos[i] + tabWidth[i] / 2f, y + TOP_H / 2f};
    }

    // ---------------------------------------------------------------- input ---

    @Override
    public boolean mouseClicked(UI ui, float mx, float my, int button) {
        // The search field gets first chance, so a click on it never reaches the tabs or content.
        if (search.mouseClicked(ui, mx, my, button)) return true;
        int i = tabAt(mx, my);
        if (i >= 0 && button == 0) {
            String id = TABS.get(i).id();
            // Clicking the already-active tab with no module page open and no search text does
            // nothing, yet still consumes the click.
            if (!id.equals(currentId) || detail != null || !search.text().isEmpty()) navigate(id);
            return true;
        }
        if (editHud.mouseClicked(ui, mx, my, button)) return true;
        if (close.mouseClicked(ui, mx, my, button)) return true;
        for (Button b : headerButtons) if (b.mouseClicked(ui, mx, my, button)) return true;
        return scroll.mouseClicked(ui, mx, my, button);
    }

    @Override public boolean mouseDragged(UI ui, float mx, float my, int button) { return scroll.mouseDragged(ui, mx, my, button); }
    @Override public boolean mouseReleased(UI ui, float mx, float my, int button) { return scroll.mouseReleased(ui, mx, my, button); }
    @Override public boolean mouseScrolled(UI ui, float mx, float my, double amount) { return scroll.mouseScrolled(ui, mx, my, amount); }

    @Override
    public boolean keyPressed(UI ui, int key, int mods) {
        // A focused search field consumes its own keys before any shortcut is checked.
        if (search.keyPressed(ui, key, mods)) return true;
        if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_F && Keys.shortcut(mods)) {
            ui.focus(search);
            return true;
        }
        // Ctrl+Left/Right switches top tabs (only when no field holds focus).
        if (ui.focused() == null && (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT || key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT)
                && Keys.shortcut(mods)) {
            // Wraps around the tab list: from tab 0 Left gives (0-1+4)%4 = 3, and from tab 3 Right
            // gives 0.
            int i = (tabFor(currentId) + (key == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT ? 1 : -1) + TABS.size()) % TABS.size();
            navigate(TABS.get(i).id());
            return true;
        }
        return scroll.keyPressed(ui, key, mods);
    }

    @Override public boolean charTyped(UI ui, int cp) {
        // Typed characters go to the search field first and reach page content only when the field
        // does not take them.
        if (search.charTyped(ui, cp)) return true;
        return scroll.charTyped(ui, cp);
    }

    @Override
    public String tooltip(float mx, float my) {
        int i = tabAt(mx, my);
        if (i >= 0) {
            int n = navIndex(TABS.get(i).id());
            // Tab tooltips are the summary of the nav entry with the same id, or none if the id
            // has no entry.
            return n >= 0 ? entries.get(n).summary() : null;
        }
        if (editHud.contains(mx, my)) return editHud.tooltip(mx, my);
        if (close.contains(mx, my)) return close.tooltip(mx, my);
        for (Button b : headerButtons) if (b.contains(mx, my)) return b.tooltip(mx, my);
        if (search.contains(mx, my)) return "Search every SPECTRA setting (Ctrl+F)";
        // Anything not over window chrome defers to the page content's own tooltips.
        return scroll.tooltip(mx, my);
    }
}
