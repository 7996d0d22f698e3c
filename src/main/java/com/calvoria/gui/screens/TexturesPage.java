/*
 * Builds the texture-combining page: one shared Model scans the packs once, then a BuildBar and a
 * SlotPicker per slot all read from that same Model, so a rescan from the bar refills the lists
 * every picker draws from. Each slot's pick lives in the core texture settings as text: an empty
 * string means Keep, anything else is a pack key. The pickers only write those settings; building,
 * through the platform, turns them into files. The bar then compares a fingerprint of the picks
 * with the one stored at the last build to show whether a build is pending.
 */
package com.calvoria.gui.screens;

import com.calvoria.gui.UI;
import com.calvoria.modules.textures.PackLibrary;
import com.calvoria.modules.textures.TexturePlan;
import com.calvoria.modules.textures.TextureSettings;
import com.calvoria.modules.textures.TextureSlot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combine textures from several packs into one. Each slot is a grid of small
 * tiles: the first is "Keep" (leave it alone), then one tile per pack that has
 * that model or sprite, with a square preview drawn from the pack's own
 * texture. Building copies the files to {@code SPECTRA Generated} and reloads,
 * and the result loads above every other pack.
 */
public final class TexturesPage extends Page {

    @Override public String title() { return "Texture Workshop"; }

    @Override
    public String description() {
        return "Pick each item from any of your texture packs, then combine them into one.";
    }

    /**
     * Pairs a pack with what it provides for one slot; a tile exists only for pairs whose content
     * has at least one file.
     */
    record Option(PackLibrary.Pack pack, PackLibrary.SlotContent content) { }

    /**
     * Shared mutable state for one page build; scan must run before any picker renders, because
     * pickers call options.get(slot) with no null check.
     */
    static final class Model {
        List<PackLibrary.Pack> packs = List.of();
        /**
         * Filled for every slot on each scan, even with an empty list, so lookups by slot never
         * return null; list order follows the order of packs.
         */
        final Map<TextureSlot, List<Option>> options = new EnumMap<>(TextureSlot.class);
        /**
         * Thumbnail bytes cached by key(o) until the next scan clears them.
         */
        final Map<String, byte[]> thumbs = new HashMap<>();
        Path rpDir;
        Path libDir;

        /** Scan the disk again. */
        void scan(UI ui) {
            // May be null; the folder button then falls back to libDir.
            rpDir = ui.core.platform().resourcePackDir();
            libDir = TexturePlan.libraryDir(ui.core.platform().configDir());
            packs = PackLibrary.scan(rpDir, libDir,
                    ui.core.platform().resourcePackFormat(), "SPECTRA Generated");
            // Both maps are emptied before refilling so packs removed from disk disappear and
            // stale thumbnails are not reused.
            options.clear();
            thumbs.clear();
            for (TextureSlot s : TextureSlot.values()) {
                List<Option> list = new ArrayList<>();
                for (PackLibrary.Pack p : packs) {
                    PackLibrary.SlotContent c = PackLibrary.content(p, s);
                    // Packs that contribute nothing to this slot get no option, so they never
                    // appear as a tile.
                    if (!c.files().isEmpty()) list.add(new Option(p, c));
                }
                options.put(s, list);
            }
        }

        byte[] thumb(Option o) {
            // Content without a thumbnail returns an empty array without caching; render treats an
            // empty array as "draw a text label instead".
            if (o.content().thumbnail() == null) return new byte[0];
            // A failed read is cached as an empty array too, so it is not retried on every frame,
            // only after the next scan.
            return thumbs.computeIfAbsent(key(o), k -> {
                try {
                    return o.pack().read(o.content().thumbnail());
                } catch (Exception e) {
                    return new byte[0];
                }
            });
        }

        static String key(Option o) {
            // Including the stamp gives a changed pack a new entry; the same string is also handed
            // to g.png as the image's identity.
            return o.pack().key + "|" + o.pack().stamp + "|" + o.content().thumbnail();
        }
    }

    /**
     * Whether the current picks differ from what is built on disk.
     */
    public static boolean pending(TextureSettings t, List<PackLibrary.Pack> packs) {
        // The stored fingerprint is a numeric setting, rounded to a long; 0 is taken to mean
        // nothing has been built yet.
        long applied = Math.round(t.appliedFingerprint.get().doubleValue());
        // With no build yet, picks count as pending only if the plan would produce something, so
        // all-Keep with no build shows as up to date.
        if (applied == 0L) return !TexturePlan.build(t, packs).isEmpty();
        // Otherwise any difference between the current fingerprint and the built one means the
        // picks are not built.
        return t.fingerprint(packs) != applied;
    }

    @Override
    public List<com.calvoria.gui.components.Button> headerActions(UI ui, SpectraWindow window) {
        com.calvoria.gui.components.Button reset = new com.calvoria.gui.components.Button(
                "Clear picks", com.calvoria.gui.components.Button.Kind.SECONDARY, () -> {
            // All slots are reset inside one registry batch rather than one change at a time.
            ui.core.registry().batch(() -> {
                for (TextureSlot s : TextureSlot.values()) ui.core.textures().source(s).reset();
            });
            ui.core.notifications().info("Picks cleared", "Build the pack to go back to your normal textures.");
        }).confirm("Confirm clear");
        // Re-evaluated by the button, so it greys out once every slot is back to Keep.
        reset.enabled = () -> ui.core.textures().chosenCount() > 0;
        reset.tooltip("Set every item back to Keep");
        return List.of(reset);
    }

    @Override
    public com.calvoria.gui.components.Element build(UI ui, SpectraWindow window) {
        // A fresh Model per call, scanned once here; later refreshes come only from the BuildBar
        // buttons.
        Model model = new Model();
        model.scan(ui);

        com.calvoria.gui.components.Column col = new com.calvoria.gui.components.Column(8f);

        com.calvoria.gui.components.Card top = new com.calvoria.gui.components.Card(
                "Combine packs",
                "Choose a pack for each item below, then build. The result loads on top of all your packs.");
        top.add(new BuildBar(ui, model));
        col.add(top);

        for (TextureSlot.Group g : TextureSlot.Group.values()) {
            com.calvoria.gui.components.Card card =
                    new com.calvoria.gui.components.Card(g.title, g.blurb);
            for (TextureSlot s : TextureSlot.values()) {
                // Slots land in their group's card in TextureSlot declaration order.
                if (s.group == g) card.add(new SlotPicker(s, model));
            }
            col.add(card);
        }
        return col;
    }

    /**
     * Build, rescan and folder, plus whether the current picks are built yet.
     * The folder opens the resourcepacks folder, or the library folder
     * when there is no such folder.
     */
    private static final class BuildBar extends com.calvoria.gui.components.Container {
        private final Model model;
        private final com.calvoria.gui.components.Button build;
        private final com.calvoria.gui.components.Button rescan;
        private final com.calvoria.gui.components.Button folder;
        /**
         * -1 forces the pending check on the next render; the button actions reset it so the
         * status updates at once after a build or rescan.
         */
        private long checkedAt = -1L;
        /**
         * Cached result of TexturesPage.pending, reused between checks.
         */
        private boolean pending;

        BuildBar(UI ui, Model model) {
            this.model = model;

            build = add(new com.calvoria.gui.components.Button("Build combined pack",
                    com.calvoria.gui.components.Button.Kind.PRIMARY, () -> {
                        // On failure only an error is shown; the rescan below still runs either
                        // way.
                        if (!ui.core.platform().applyTextures()) {
                            ui.core.notifications().error("Not available here",
                                    "Packs can only be combined inside the game.");
                        }
                        model.scan(ui);
                        checkedAt = -1L;
                    }));
            build.tooltip("Copies each picked item out of its pack into "
                    + "\"SPECTRA Generated\" and reloads resources.");

            rescan = add(new com.calvoria.gui.components.Button("Rescan packs",
                    com.calvoria.gui.components.Button.Kind.SECONDARY, () -> {
                        model.scan(ui);
                        checkedAt = -1L;
                        ui.core.notifications().info("Packs rescanned",
                                model.packs.size()
                                        + (model.packs.size() == 1 ? " pack" : " packs") + " found.");
                    }));
            rescan.tooltip("Look again after adding or removing packs.");

            folder = add(new com.calvoria.gui.components.Button("Open packs folder",
                    com.calvoria.gui.components.Button.Kind.SECONDARY, () -> {
                        Path dir = model.rpDir != null ? model.rpDir : model.libDir;
                        try {
                            // Creation failures are ignored here; a folder that still cannot be
                            // opened is reported by the openFolder check below.
                            java.nio.file.Files.createDirectories(dir);
                        } catch (java.io.IOException ignored) {}
                        if (!ui.core.platform().openFolder(dir)) {
                            ui.core.notifications().error("Could not open folder", dir.toString());
                        }
                    }));
            folder.tooltip("Your resourcepacks folder. Packs only for mixing can also "
                    + "go in config/spectra/packs.");
        }

        @Override public float preferredHeight(float width) { return 42f; }

        @Override
        public void render(UI ui, float mx, float my) {
            com.calvoria.gui.render.Gfx g = ui.g;
            com.calvoria.core.theme.Theme t = ui.theme();

            // Throttles the fingerprint check to once every 1000 units of ui.now, or runs it
            // straight away when checkedAt is -1.
            if (checkedAt < 0 || ui.now - checkedAt > 1000L) {
                pending = TexturesPage.pending(ui.core.textures(), model.packs);
                checkedAt = ui.now;
            }

            // Each button is placed after the previous one's right edge, so this order fixes the
            // left-to-right order and the status dot's position.
            build.layoutNatural(ui, x + 8f, y + 2f);
            rescan.layoutNatural(ui, build.x + build.w + 6f, y + 2f);
            folder.layoutNatural(ui, rescan.x + rescan.w + 6f, y + 2f);

            // Build status: green when the last build matches the picks,
            // amber when it has not been built.
            float sx = folder.x + folder.w + 12f;
            int dot = pending ? 0xFFF59E0B : 0xFF22C55E;
            g.roundRect(sx, y + 9f, 5f, 5f, 2, dot);
            g.text(pending ? "Not built yet" : "Up to date", sx + 9f, y + 7f,
                    pending ? t.text() : t.textMuted());

            // Scan summary, trimmed to the bar's width.
            int n = model.packs.size();
            int chosen = ui.core.textures().chosenCount();
            String info = n == 0
                    ? "No texture packs found. Put .zip packs in your resourcepacks folder, then Rescan."
                    : n + (n == 1 ? " pack" : " packs") + " found  •  "
                      + chosen + (chosen == 1 ? " item" : " items") + " picked";
            // 8 px padding on each side of the bar, hence w - 16.
            g.text(g.trim(info, w - 16f), x + 8f, y + 28f, t.textMuted());

            // Children are drawn after the status text.
            renderChildren(ui, mx, my);
        }
    }

    /**
     * One slot: the current pick on its own line, then a grid of tiles. The
     * tiles wrap to as many rows as the card needs.
     */
    public static final class SlotPicker extends com.calvoria.gui.components.Element {

        static final float TILE_W = 50f;
        static final float TILE_H = 46f;
        static final float GAP = 4f;
        static final float HEAD = 15f;

        public final TextureSlot slot;
        private final Model model;
        /** Tiles drawn by the last render; tooltip has no UI to ask whether the missing one is there. */
        private int drawn;

        SlotPicker(TextureSlot slot, Model model) {
            this.slot = slot;
            this.model = model;
        }

        /** Centre of tile {@code i}. */
        public float[] tileCenter(int i) {
            return new float[]{tileX(i) + TILE_W / 2f, tileY(i) + TILE_H / 2f};
        }

        /** The pack names shown as tiles, in order. */
        public List<String> packNames() {
            return model.options.get(slot).stream().map(o -> o.pack().name).toList();
        }

        private int cols(float width) {
            // Adds one GAP back because the last tile has no gap after it; e.g. width 300 gives
            // (300 - 16 + 4) / 54 = 5.33, so 5 columns, and never fewer than 1.
            return Math.max(1, (int) ((width - 16 + GAP) / (TILE_W + GAP)));
        }

        /** Tiles: Keep, one per pack, and one for a pick whose pack is gone. */
        private int tileCount(UI ui) {
            // Index 0 is Keep, 1 to size are packs, and size + 1 is the missing placeholder,
            // present only when the saved key matches no option.
            return 1 + model.options.get(slot).size() + (missing(ui) ? 1 : 0);
        }

        private boolean missing(UI ui) {
            String key = ui.core.textures().source(slot).get();
            // Keep can never be missing.
            if (key.isEmpty()) return false;
            for (Option o : model.options.get(slot)) {
                if (o.pack().key.equals(key)) return false;
            }
            return true;
        }

        private int count() {
            // Always reserves the placeholder so the height does not depend on the current pick
            // and needs no UI; e.g. 3 packs give 5 tiles.
            return 1 + model.options.get(slot).size() + 1; // Keep, packs, placeholder
        }

        @Override public float preferredHeight(float width) {
            // E.g. 5 tiles in 5 columns is 1 row: 15 + 1 × (46 + 4) + 4 = 69.
            int rows = (int) Math.ceil((double) count() / cols(width));
            return HEAD + rows * (TILE_H + GAP) + 4f;
        }

        /**
         * Row-major layout: with 5 columns, tile 7 sits in column 2 of row 1.
         */
        private float tileX(int i) { return x + 8f + (i % cols(w)) * (TILE_W + GAP); }
        private float tileY(int i) { return y + HEAD + (i / cols(w)) * (TILE_H + GAP); }

        /**
         * Returns -1 for points in the gaps between tiles or past the last tile.
         */
        private int tileAt(UI ui, float mx, float my) {
            int n = tileCount(ui);
            for (int i = 0; i < n; i++) {
                float tx = tileX(i), ty = tileY(i);
                if (mx >= tx && mx < tx + TILE_W && my >= ty && my < ty + TILE_H) return i;
            }
            return -1;
        }

        @Override
        public void render(UI ui, float mx, float my) {
            com.calvoria.gui.render.Gfx g = ui.g;
            com.calvoria.core.theme.Theme t = ui.theme();
            com.calvoria.config.TextSetting src = ui.core.textures().source(slot);
            List<Option> opts = model.options.get(slot);

            // Line 1: the slot, then what it is set to.
            g.text(slot.title, x + 8f, y + 3f, t.text());
            String chosen = "Keep current";
            for (Option o : opts) {
                // If several options share the key, the last one wins.
                if (o.pack().key.equals(src.get())) chosen = "from " + o.pack().name;
            }
            // Checked last so a stale key overrides the default "Keep current" text.
            if (missing(ui)) chosen = "pack not installed";
            float tw = g.textWidth(slot.title);
            // Trimmed to the width left after the title, starting 14 px past its right edge.
            g.textScaled(g.trim(chosen, w - tw - 30f), x + 14f + tw, y + 4f, 0.75f,
                    src.get().isEmpty() ? t.textMuted() : t.accent2(), false);

            int n = drawn = tileCount(ui);
            // Hover is looked up only while the pointer is inside this element.
            int hover = contains(mx, my) ? tileAt(ui, mx, my) : -1;
            for (int i = 0; i < n; i++) {
                float tx = tileX(i), ty = tileY(i);
                boolean selected;
                String label;
                if (i == 0) {                               // Keep
                    selected = src.get().isEmpty();
                    label = "Keep";
                } else if (i <= opts.size()) {              // a pack
                    Option o = opts.get(i - 1);
                    selected = o.pack().key.equals(src.get());
                    label = o.pack().name;
                } else {                                    // missing pack
                    selected = true;
                    label = "Missing";
                }

                int bg = com.calvoria.gui.render.ColorUtil.withAlpha(t.text(), hover == i ? 22 : 10);
                // The selected tint replaces the hover tint rather than adding to it.
                if (selected) bg = com.calvoria.gui.render.ColorUtil.withAlpha(t.accent(), 46);
                g.roundRect(tx, ty, TILE_W, TILE_H, t.smallRadius(), bg);
                if (selected) g.roundOutline(tx, ty, TILE_W, TILE_H, t.smallRadius(), t.accent());

                // The 24 px image square is centred horizontally: (50 - 24) / 2 = 13.
                float ix = tx + (TILE_W - 24f) / 2f, iy = ty + 5f;
                if (i == 0) {
                    icon(g, ix, iy, slot.iconRegion, (dx, dy, dw, dh, dr) ->
                            g.gameTexture(slot.icon, dx, dy, dw, dh, dr));
                } else if (i <= opts.size()) {
                    Option o = opts.get(i - 1);
                    byte[] png = model.thumb(o);
                    // Only icon thumbnails are cropped to the slot's icon region; others are drawn
                    // whole.
                    float[] region = o.content().thumbnailIsIcon() ? slot.iconRegion : null;
                    if (png.length > 0) {
                        icon(g, ix, iy, region, (dx, dy, dw, dh, dr) ->
                                g.png(Model.key(o), png, dx, dy, dw, dh, dr));
                    } else {
                        // Drawn when no thumbnail bytes are available.
                        g.textCentered("3D", tx + TILE_W / 2f, iy + 8f, t.accent2());
                    }
                    if (o.content().hasModel()) { // in-world mesh, not a sprite
                        g.textScaled("3D", tx + TILE_W - 11f, ty + 3f, 0.55f, t.accent2(), false);
                    }
                } else {
                    g.textCentered("?", tx + TILE_W / 2f, iy + 8f, 0xFFEF4444);
                }

                String l = g.trim(label, (TILE_W - 4f) / 0.6f);
                // Centred using the label's width at the same 0.6 scale it is drawn at.
                g.textScaled(l, tx + TILE_W / 2f - g.textWidth(l, 0.6f) / 2f, ty + TILE_H - 10f, 0.6f,
                        selected ? t.text() : t.textMuted(), false);
            }

            // Placed where tile 1 would be, beside the lone Keep tile.
            if (opts.isEmpty() && !missing(ui)) {
                g.textScaled("None of your packs change this yet.", tileX(1) + 4f, tileY(0) + TILE_H / 2f - 3f, 0.75f,
                        t.textMuted(), false);
            }
        }

        /**
         * Draw a thumbnail in a 24x24 square; icon-cropped ones are scaled to
         * fit and centred in it. The caller supplies the actual draw call so
         * the same layout works for game textures and decoded PNGs.
         */
        private static void icon(com.calvoria.gui.render.Gfx g, float x, float y, float[] region, Draw d) {
            if (region == null) {
                d.at(x, y, 24f, 24f, null);
                return;
            }
            // The region is read as left, top, right, bottom; e.g. 0, 0, 16, 8 gives rw 16, rh 8,
            // scale 1.5, a 24 × 12 image offset 6 px down.
            float rw = region[2] - region[0], rh = region[3] - region[1];
            float s = 24f / Math.max(rw, rh);
            float w = rw * s, h = rh * s;
            d.at(x + (24f - w) / 2f, y + (24f - h) / 2f, w, h, region);
        }

        private interface Draw {
            void at(float x, float y, float w, float h, float[] region);
        }

        @Override
        public boolean mouseClicked(UI ui, float mx, float my, int button) {
            // Only the primary button picks; others fall through to other handlers.
            if (button != 0 || !contains(mx, my)) return false;
            int i = tileAt(ui, mx, my);
            if (i < 0) return false;
            List<Option> opts = model.options.get(slot);
            com.calvoria.config.TextSetting src = ui.core.textures().source(slot);
            // Keep is stored as the empty string.
            if (i == 0) src.set("");
            else if (i <= opts.size()) src.set(opts.get(i - 1).pack().key);
            // A click on the placeholder is still consumed, but it changes nothing.
            return true; // the missing placeholder is not choosable
        }

        @Override
        public String tooltip(float mx, float my) {
            List<Option> opts = model.options.get(slot);
            for (int i = 0; i < drawn; i++) {
                float tx = tileX(i), ty = tileY(i);
                if (mx < tx || mx >= tx + TILE_W || my < ty || my >= ty + TILE_H) continue;
                if (i == 0) {
                    return "Keep: don't change the " + slot.title.toLowerCase(java.util.Locale.ROOT)
                            + " (shows what you see now)";
                }
                if (i <= opts.size()) {
                    Option o = opts.get(i - 1);
                    StringBuilder sb = new StringBuilder(o.pack().name);
                    if (!o.pack().description.isEmpty()) sb.append("\n").append(o.pack().description);
                    sb.append("\n").append(o.content().files().size())
                            .append(o.content().files().size() == 1 ? " file" : " files");
                    if (o.content().hasModel()) sb.append(", includes a 3D model");
                    // Keys starting with "lib:" are reported as coming from the library folder.
                    if (o.pack().key.startsWith("lib:")) sb.append("\nFrom config/spectra/packs");
                    return sb.toString();
                }
                return "The pack picked for this item is not installed any more. "
                        + "Pick another or Keep.";
            }
            // No tooltip in the gaps between tiles.
            return null;
        }
    }
}
