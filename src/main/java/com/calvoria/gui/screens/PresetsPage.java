/*
 * Lays out the Preset Manager as a column of four cards: save, preset list, per-server looks and
 * backups. Each row owns buttons whose actions call PresetManager or ServerProfiles, report the
 * outcome through notifications and then call window.rebuild(), which builds fresh rows from the
 * new data. Render methods place buttons from the right edge with buttonsRight and give the
 * remaining width to text fields and trimmed labels. The shared static helpers open, ago, Note and
 * buttonsRight are package-visible and used by the nested rows.
 */
package com.calvoria.gui.screens;

import com.calvoria.core.presets.PresetManager;
import com.calvoria.core.presets.ServerProfiles;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.UI;
import com.calvoria.gui.components.Button;
import com.calvoria.gui.components.Card;
import com.calvoria.gui.components.Column;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.TextField;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Preset Manager: save the current setup, switch, duplicate, share and
 * delete looks; backups of the replaced look; and the per-server look that
 * swaps automatically on join. Everything is read from
 * {@link com.calvoria.core.presets.PresetManager} and
 * {@link com.calvoria.core.presets.ServerProfiles} on every build, so an
 * applied change is visible the moment the window rebuilds.
 */
public final class PresetsPage extends Page {

    @Override
    public String title() { return "Preset Manager"; }

    @Override
    public String description() {
        return "Save whole looks, switch between them, share them and pick a look per server.";
    }

    @Override
    public Element build(UI ui, SpectraWindow window) {
        PresetManager pm = ui.core.presets();
        // The list is read once per build and drives both the preset rows and the preset names
        // offered for servers.
        List<PresetManager.Preset> presets = pm.list();

        Column col = new Column(8);

        Card save = new Card("Save current look",
                "Saves every setting you've changed into one preset you can switch back to any time.");
        save.add(new SaveBar(ui, window));
        col.add(save);

        Card list = new Card("Your presets",
                "Apply switches your whole look (your current one is backed up first). "
                        + "Presets are .spectra files you can share.");
        // Opening goes through open, which creates the folder first if it is missing.
        list.headerButton(new Button("Open folder", Button.Kind.GHOST,
                () -> open(ui, pm.presetDir()))
                .tooltip("config/spectra/presets: drop .spectra files from friends here, then reopen this page."));
        if (presets.isEmpty()) {
            list.add(new Note("No presets yet. Save your current look above, or put .spectra files in the presets folder."));
        }
        for (PresetManager.Preset p : presets) list.add(new PresetRow(ui, window, p));
        col.add(list);

        // Per-server looks
        Card servers = new Card("Per-server looks",
                "Joining a server listed here switches to its preset; leaving brings your own look back.");
        List<String> names = new ArrayList<>();
        // Only presets whose ok() is true become server choices, so a broken file can never be
        // newly assigned to a server.
        for (PresetManager.Preset p : presets) if (p.ok()) names.add(p.name());
        // With no usable preset, both the add bar and the existing mappings are left out.
        // ServerAddBar and ServerRow call names.get(0) and names.size(), so they must only be
        // built with a non-empty list.
        if (names.isEmpty()) {
            servers.add(new Note("Save a preset first, then pick it for a server here."));
        } else {
            servers.add(new ServerAddBar(ui, window, names));
            // One row per stored address-to-preset mapping from ServerProfiles.
            for (Map.Entry<String, String> e : ui.core.servers().all().entrySet()) {
                servers.add(new ServerRow(ui, window, e.getKey(), e.getValue(), names));
            }
        }
        col.add(servers);

        Card backups = new Card("Backups",
                "Your look is backed up automatically before a preset, a backup or a server look replaces it "
                        + "(newest 15 kept).");
        backups.add(new BackupBar(ui, window));
        col.add(backups);

        return col;
    }

    static void open(UI ui, Path dir) {
        // The directory is created first so there is something to open; a creation failure is
        // ignored and shows up only if openFolder then returns false.
        try { Files.createDirectories(dir); } catch (IOException ignored) { }
        // A false return from openFolder leads to an error notification that includes the path.
        if (!ui.core.platform().openFolder(dir)) {
            ui.core.notifications().error("Could not open folder", dir.toString());
        }
    }

    /** "5 min ago" style age for the modified timestamp. */
    static String ago(long now, long then) {
        // Milliseconds become whole seconds, and a timestamp in the future is clamped to 0 so it
        // reads "just now".
        long s = Math.max(0, (now - then) / 1000);
        // A timestamp of zero or less returns an empty string instead of an age.
        if (then <= 0) return "";
        if (s < 60) return "just now";
        // Integer division truncates: a difference of 7,500,000 ms is 7500 s, which is past an
        // hour, so 7500 / 3600 gives "2 h ago".
        if (s < 3600) return (s / 60) + " min ago";
        if (s < 86400) return (s / 3600) + " h ago";
        return (s / 86400) + " d ago";
    }

    /** One muted informational line inside a card. */
    static final class Note extends Element {
        private final String text;
        Note(String text) { this.text = text; }

        @Override
        public float preferredHeight(float width) { return 18; }

        @Override
        public void render(UI ui, float mx, float my) {
            // The text is trimmed to the element width minus 16 px of padding.
            ui.g.text(ui.g.trim(text, w - 16), x + 8, y + 4, ui.theme().textMuted());
        }
    }

    /** Places right-aligned buttons at natural width and returns the new right edge. */
    static float buttonsRight(UI ui, float right, float y, Button... buttons) {
        float bx = right;
        // Buttons are walked from last to first, so the last argument ends at the right edge and
        // the first sits leftmost.
        for (int i = buttons.length - 1; i >= 0; i--) {
            Button b = buttons[i];
            // The first layout at the origin only measures the natural width; the second places
            // the button once its left edge is known.
            b.layoutNatural(ui, 0, 0);
            bx -= b.w;
            b.layoutNatural(ui, bx, y);
            bx -= 6;
        }
        // The result is the first button's left edge minus a 6 px gap, or right unchanged if no
        // buttons are passed. With right = 300 and widths 50 then 40, the 40 px button goes at
        // 260, the 50 px one at 204, and 198 is returned.
        return bx;
    }

    /** Name field + Save: writes the current non-default settings as a preset. */
    private static final class SaveBar extends Container {
        private final TextField name = add(new TextField(200, 18));
        private final Button save;

        SaveBar(UI ui, SpectraWindow window) {
            name.placeholder = "Preset name, e.g. Purple CPvP";
            name.maxLength = 40;
            Runnable doSave = () -> {
                // The typed name goes through PresetManager.clean before use; if nothing is left,
                // the save stops with an error and nothing is written.
                String n = PresetManager.clean(name.text());
                if (n.isEmpty()) {
                    ui.core.notifications().error("Name needed", "Type a name for the preset first.");
                    return;
                }
                try {
                    // The preset is saved with the platform wall clock time, and its returned name
                    // and change count fill the success message.
                    PresetManager.Preset p = ui.core.presets().save(n, ui.core.platform().wallClock());
                    ui.core.notifications().success("Preset saved", "\"" + p.name() + "\" with "
                            + p.changes() + " changed settings.");
                    // A rebuild is needed for the new preset to appear in the list and among the
                    // server choices.
                    window.rebuild();
                } catch (Exception e) {
                    // String.valueOf is used so an exception with no message still gives a text.
                    ui.core.notifications().error("Could not save", String.valueOf(e.getMessage()));
                }
            };
            // Pressing submit in the name field runs the same action as the Save button.
            name.onSubmit = s -> doSave.run();
            save = add(new Button("Save preset", Button.Kind.PRIMARY, doSave));
            save.tooltip("A preset with the same name is replaced.");
        }

        @Override
        public float preferredHeight(float width) { return 40; }

        @Override
        public void render(UI ui, float mx, float my) {
            // The button is placed first so the name field can take the space to its left, up to
            // 260 px.
            float bx = buttonsRight(ui, x + w - 8, y + 2, save);
            name.layout(x + 8, y + 2, Math.min(260, bx - x - 16));
            // The count is read from the registry on every frame, so it follows setting changes
            // without a rebuild.
            int n = ui.core.registry().customizedCount();
            ui.g.textScaled(n + (n == 1 ? " setting differs" : " settings differ") + " from default right now.",
                    x + 8, y + 26, 0.8f, ui.theme().textMuted(), false);
            renderChildren(ui, mx, my);
        }
    }

    /** One saved preset with its actions; a broken file still offers Delete. */
    private static final class PresetRow extends Container {
        private final PresetManager.Preset p;
        private final Button apply;
        private final Button duplicate;
        private final Button delete;

        PresetRow(UI ui, SpectraWindow window, PresetManager.Preset p) {
            this.p = p;
            PresetManager pm = ui.core.presets();
            // The Apply action runs only after the "Switch look?" confirmation attached below. Any
            // exception from apply becomes an error notification instead of leaving the page.
            apply = add(new Button("Apply", Button.Kind.PRIMARY, () -> {
                try {
                    pm.apply(p, ui.core.platform().wallClock());
                    ui.core.notifications().success("Preset applied",
                            "Switched to \"" + p.name() + "\". Your previous look is in Backups.");
                    window.rebuild();
                } catch (Exception e) {
                    ui.core.notifications().error("Could not apply", String.valueOf(e.getMessage()));
                }
            })).confirm("Switch look?");
            // Apply and Duplicate are disabled for a preset that is not ok(); Delete has no such
            // check, so a broken file can still be removed.
            apply.enabled = p::ok;
            duplicate = add(new Button("Duplicate", Button.Kind.SECONDARY, () -> {
                try {
                    // duplicate returns the new preset, and its name is what the message shows.
                    PresetManager.Preset c = pm.duplicate(p, ui.core.platform().wallClock());
                    ui.core.notifications().success("Preset copied", "Made \"" + c.name() + "\".");
                    window.rebuild();
                } catch (Exception e) {
                    ui.core.notifications().error("Could not copy", String.valueOf(e.getMessage()));
                }
            }));
            duplicate.enabled = p::ok;
            delete = add(new Button("Delete", Button.Kind.DANGER, () -> {
                try {
                    pm.delete(p);
                    ui.core.notifications().info("Preset deleted", "Moved to the backups folder in case you want it back.");
                    window.rebuild();
                } catch (Exception e) {
                    ui.core.notifications().error("Could not delete", String.valueOf(e.getMessage()));
                }
            })).confirm("Delete?");
        }

        @Override
        public float preferredHeight(float width) { return 30; }

        @Override
        public void render(UI ui, float mx, float my) {
            var g = ui.g;
            var t = ui.theme();
            // A faint hover background is drawn only while the mouse is inside the row.
            if (contains(mx, my)) {
                g.roundRect(x + 4, y, w - 8, h - 2, t.smallRadius(), ColorUtil.withAlpha(t.text(), 8));
            }
            // The three buttons are placed right-aligned, and the returned edge limits how wide
            // the name and subtitle may be.
            float bx = buttonsRight(ui, x + w - 8, y + 5, apply, duplicate, delete);
            g.text(g.trim(p.name(), bx - x - 24), x + 10, y + 5, p.ok() ? t.text() : t.textMuted());
            // A usable preset shows its change count and age, while a broken one shows its error
            // text in a fixed colour instead.
            String sub = p.ok()
                    ? p.changes() + (p.changes() == 1 ? " setting" : " settings") + "  •  "
                    + ago(ui.core.platform().wallClock(), p.modified())
                    : p.error();
            // The subtitle is drawn at 0.75 scale, so the trim width is divided by 0.75: 150 px of
            // room allows 200 px of unscaled text, which renders at 150.
            g.textScaled(g.trim(sub, (bx - x - 24) / 0.75f), x + 10, y + 17, 0.75f,
                    p.ok() ? t.textMuted() : 0xFFEF4444, false);
            renderChildren(ui, mx, my);
        }
    }

    /** Address field + Add, plus "use this server" when one is connected. */
    private static final class ServerAddBar extends Container {
        private final TextField address = add(new TextField(200, 18));
        private final Button add;
        private final Button here;

        ServerAddBar(UI ui, SpectraWindow window, List<String> names) {
            address.placeholder = "Server address, e.g. play.example.net";
            address.maxLength = 100;
            address.filter = cp -> cp > ' ' && cp != 127; // addresses have no spaces or control bytes
            ServerProfiles sp = ui.core.servers();
            Runnable doAdd = () -> {
                // The typed address is normalized through ServerProfiles.normalize, and an empty
                // result stops with an error.
                String a = ServerProfiles.normalize(address.text());
                if (a.isEmpty()) {
                    ui.core.notifications().error("Address needed", "Type the server address first.");
                    return;
                }
                // A new server always starts on the first usable preset, names.get(0), which build
                // guarantees exists. The user then cycles it in its ServerRow.
                sp.set(a, names.get(0));
                ui.core.notifications().success("Server added", a + " will use \"" + names.get(0) + "\". "
                        + "Click the preset name to change it.");
                window.rebuild();
            };
            address.onSubmit = s -> doAdd.run();
            add = add(new Button("Add server", Button.Kind.PRIMARY, doAdd));
            here = add(new Button("Add this server", Button.Kind.SECONDARY, () -> {
                // Nothing happens with no connected server; the enabled supplier below also
                // disables the button in that case.
                String cur = ui.core.platform().currentServer();
                if (cur == null) return;
                sp.set(cur, names.get(0));
                ui.core.notifications().success("Server added",
                        ServerProfiles.normalize(cur) + " will use \"" + names.get(0) + "\".");
                window.rebuild();
            }));
            here.enabled = () -> ui.core.platform().currentServer() != null;
            here.tooltip("The server you're playing on right now.");
        }

        @Override
        public float preferredHeight(float width) { return 26; }

        @Override
        public void render(UI ui, float mx, float my) {
            // Both buttons sit at the right, and the address field gets what is left, capped at
            // 260 px.
            float bx = buttonsRight(ui, x + w - 8, y + 2, add, here);
            address.layout(x + 8, y + 2, Math.min(260, bx - x - 16));
            renderChildren(ui, mx, my);
        }
    }

    /** One server mapping: address → preset (cycles on click), remove. */
    private static final class ServerRow extends Container {
        private final String address;
        private final Button preset;
        private final Button remove;

        ServerRow(UI ui, SpectraWindow window, String address, String current, List<String> names) {
            this.address = address;
            ServerProfiles sp = ui.core.servers();
            // Cycles through the saved presets on click.
            preset = add(new Button(() -> names.contains(sp.presetFor(address))
                    ? sp.presetFor(address) + "  ▸"
                    : "missing: " + sp.presetFor(address) + "  ▸",
                    Button.Kind.SECONDARY, () -> {
                // indexOf returns -1 for a missing preset, so (i + 1) % size picks the first one.
                // Otherwise it moves to the next and wraps: with names [A, B, C] and C current, (2
                // + 1) % 3 = 0 selects A.
                int i = names.indexOf(sp.presetFor(address));
                sp.set(address, names.get((i + 1) % names.size()));
            }));
            preset.tooltip("Click to switch to the next preset.");
            remove = add(new Button("Remove", Button.Kind.GHOST, () -> {
                sp.remove(address);
                // Removing changes the set of rows, so the page is rebuilt.
                window.rebuild();
            }));
        }

        @Override
        public float preferredHeight(float width) { return 26; }

        @Override
        public void render(UI ui, float mx, float my) {
            var g = ui.g;
            var t = ui.theme();
            float bx = buttonsRight(ui, x + w - 8, y + 3, preset, remove);
            // The "active now" marker appears only when this exact address string equals
            // ServerProfiles.activeServer().
            boolean active = address.equals(ui.core.servers().activeServer());
            g.text(g.trim(address, bx - x - 80), x + 10, y + 7, t.text());
            if (active) {
                // The marker is placed 4 px after the trimmed address, using the same trim width
                // so it never overlaps the text.
                g.textScaled("active now", x + 14 + g.textWidth(g.trim(address, bx - x - 80)), y + 8,
                        0.75f, t.accent2(), false);
            }
            renderChildren(ui, mx, my);
        }
    }

    private static final class BackupBar extends Container {
        private final Button restore;
        private final Button folder;

        BackupBar(UI ui, SpectraWindow window) {
            PresetManager pm = ui.core.presets();
            restore = add(new Button("Restore latest backup", Button.Kind.SECONDARY, () -> {
                // With no backup this does nothing; the enabled supplier below normally keeps the
                // button disabled in that case.
                PresetManager.Preset b = pm.latestBackup();
                if (b == null) return;
                try {
                    // A backup is applied through the same apply call as a preset, with the
                    // current wall clock time.
                    pm.apply(b, ui.core.platform().wallClock());
                    ui.core.notifications().success("Backup restored",
                            "Your look from " + ago(ui.core.platform().wallClock(), b.modified()) + " is back.");
                    window.rebuild();
                } catch (Exception e) {
                    ui.core.notifications().error("Could not restore", String.valueOf(e.getMessage()));
                }
            })).confirm("Restore it?");
            restore.enabled = () -> pm.latestBackup() != null;
            folder = add(new Button("Open backups folder", Button.Kind.GHOST,
                    () -> open(ui, pm.backupDir())));
        }

        @Override
        public float preferredHeight(float width) { return 28; }

        @Override
        public void render(UI ui, float mx, float my) {
            restore.layoutNatural(ui, x + 8, y + 2);
            folder.layoutNatural(ui, restore.x + restore.w + 6, y + 2);
            PresetManager.Preset b = ui.core.presets().latestBackup();
            String s = b == null ? "No backups yet."
                    : "Latest: " + b.name() + ", " + ago(ui.core.platform().wallClock(), b.modified());
            // The summary uses the width right of the folder button minus 20 px, divided by 0.8
            // because it is drawn at 0.8 scale.
            ui.g.textScaled(ui.g.trim(s, (x + w - folder.x - folder.w - 20) / 0.8f),
                    folder.x + folder.w + 12, y + 8, 0.8f, ui.theme().textMuted(), false);
            renderChildren(ui, mx, my);
        }
    }
}
