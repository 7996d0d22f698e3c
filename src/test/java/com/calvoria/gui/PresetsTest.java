/*
 * Tests the Profiles tab end to end: saving, applying, duplicating and deleting presets, restoring
 * a backup, and binding a server address to a preset. Most tests start from withPreset, which
 * leaves a saved preset holding MINE while the live accent is OWN, so the accent shows which look
 * is active. Files on disk are read back through the files helper.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.config.ColorSetting;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 9, 10 and 11: presets, backups and per-server looks on the Profiles tab. */
class PresetsTest {
    @TempDir Path tmp;

    /**
     * Two distinct accents: MINE is stored in the preset, and OWN is the live look afterwards.
     */
    private static final int MINE = 0xFF00AA55, OWN = 0xFF334455;

    /**
     * Returns the sorted names of a directory's files, or an empty list when the directory does
     * not exist yet, so a folder that was never created reads as empty.
     */
    private static List<String> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(f -> f.getFileName().toString()).sorted().toList();
        }
    }

    /** Profiles tab with a preset "Mine" saved from an accent of MINE, then the accent set to OWN. */
    private Gui withPreset() {
        Gui ui = new Gui(tmp);
        ui.core.settings().accent.set(MINE);
        ui.clickText("Profiles");
        ui.fill("Preset name, e.g. Purple CPvP", "Mine");
        ui.clickText("Save preset");
        ui.core.settings().accent.set(OWN);
        ui.frame();
        return ui;
    }

    @Test
    void saveApplyDuplicateAndDeleteAPreset() throws IOException {
        Gui ui = withPreset();
        ColorSetting accent = ui.core.settings().accent;
        Path presets = ui.core.presets().presetDir();
        assertEquals(List.of("Mine.spectra"), files(presets));
        assertTrue(ui.toast("Preset saved"));

        ui.clickText("Apply");
        // Apply asks for confirmation, and only the second click changes the accent.
        ui.clickText("Switch look?");
        assertEquals(MINE, accent.argb());
        List<String> backups = files(ui.core.presets().backupDir());
        assertEquals(1, backups.size());                     // the look before, kept first
        // OWN is 0xFF334455, so a backup text containing #334455 proves that the backup holds the
        // look from before the apply.
        assertTrue(Files.readString(ui.core.presets().backupDir().resolve(backups.get(0))).contains("#334455"));

        ui.clickText("Duplicate");
        // The copy's file name gains _copy, while its shown name gains a space and the word copy.
        assertEquals(List.of("Mine.spectra", "Mine_copy.spectra"), files(presets));
        assertTrue(ui.shown("Mine copy"));

        ui.clickText("Delete");
        ui.clickText("Delete?");                             // the topmost: "Mine copy" sorts after "Mine"
        assertEquals(1, files(presets).size());
        // Deleting keeps a backup whose name starts with deleted_.
        assertTrue(files(ui.core.presets().backupDir()).stream().anyMatch(f -> f.startsWith("deleted_")));
    }

    @Test
    void anEmptyNameIsRefused() throws IOException {
        Gui ui = new Gui(tmp);
        ui.clickText("Profiles");
        // A name made only of spaces counts as empty, so no file is written.
        ui.fill("Preset name, e.g. Purple CPvP", "   ");
        ui.clickText("Save preset");
        assertTrue(ui.toast("Name needed"));
        assertEquals(List.of(), files(ui.core.presets().presetDir()));
    }

    @Test
    void restoreLatestBackupBringsBackTheLookBeforeTheLastApply() {
        Gui ui = new Gui(tmp);
        ui.clickText("Profiles");
        // There is no backup yet, so the click brings up no confirmation.
        ui.clickText("Restore latest backup");               // none yet: the button is off
        assertFalse(ui.shown("Restore it?"));
        assertTrue(ui.shown("No backups yet."));

        ui = withPreset();
        ui.clickText("Apply");
        ui.clickText("Switch look?");
        assertEquals(MINE, ui.core.settings().accent.argb());
        ui.clickText("Restore latest backup");
        ui.clickText("Restore it?");
        assertEquals(OWN, ui.core.settings().accent.argb());
        assertTrue(ui.toast("Backup restored"));
    }

    @Test
    void aServerBoundToAPresetUsesItUntilLeft() throws IOException {
        Gui ui = withPreset();
        ui.clickText("Add server");                          // no address yet
        assertTrue(ui.toast("Address needed"));
        assertTrue(ui.core.servers().all().isEmpty());

        // The address is stored in lower case and without its port, as the presetFor lookup and
        // the servers.json text both show.
        ui.fill("Server address, e.g. play.example.net", "Play.Example.NET:25565");
        ui.clickText("Add server");
        assertEquals("Mine", ui.core.servers().presetFor("play.example.net"));
        assertTrue(Files.readString(ui.platform.dir.resolve("servers.json")).contains("\"play.example.net\": \"Mine\""));

        // Joining with the port applies the bound preset and returns its name. Leaving restores
        // the earlier look and returns true.
        assertEquals("Mine", ui.core.onServerJoin("play.example.net:25565"));
        assertEquals(MINE, ui.core.settings().accent.argb());
        assertTrue(ui.core.onServerLeave());
        assertEquals(OWN, ui.core.settings().accent.argb());
        // A server with no binding applies nothing and returns null.
        assertNull(ui.core.onServerJoin("other.example.net"));
        assertEquals(OWN, ui.core.settings().accent.argb());
    }
}
