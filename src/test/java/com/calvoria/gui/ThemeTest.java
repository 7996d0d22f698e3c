/*
 * Drives the Gui harness through the Settings tab and the theme service. The tests check palette
 * presets, a dependent row that ignores clicks while its toggle is off, and Reset theme sparing
 * interface preferences. They also check that theme export picks a fresh file name and that import
 * refuses bad files without touching any setting. Each test builds its own Gui on a JUnit temp
 * dir, so settings and theme files never carry from one test to the next.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.core.SpectraSettings;
import com.calvoria.gui.components.SettingRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Jobs 12 and 13: the Settings tab's palettes, dependent rows, Reset theme and theme files. */
class ThemeTest {
    @TempDir Path tmp;

    @Test
    void palettesDependentRowsAndResetTheme() {
        Gui ui = new Gui(tmp);
        SpectraSettings s = ui.core.settings();
        // Tooltips are turned off first so that the check after Reset theme can show that a
        // non-theme preference survives the reset.
        s.tooltips.set(false);
        ui.clickText("Settings");
        ui.clickText("Ultraviolet Neon");
        assertEquals(0xFFA855F7, s.accent.argb());
        assertEquals("ultraviolet", ui.core.themes().matchingPreset().id());
        assertTrue(ui.shown("ACTIVE"));

        // Neon glow starts on, as its state after the reset shows, so this click turns it off.
        ui.click(ui.row(s.accentGlow).control());          // glow off: its strength row greys out
        SettingRow strength = ui.row(s.glowStrength);
        assertTrue(ui.shown("Turn on Neon glow to adjust."));
        // The point x+1, y+7 is the slider's left end. Because the row is greyed out, the click
        // must leave strength at 0.60 instead of moving it to the minimum.
        ui.clickAt(strength.control().x + 1, strength.control().y + 7);
        assertEquals(0.60, s.glowStrength.get());

        // Reset takes two clicks: the first only brings up the confirm button.
        ui.clickText("Reset theme");
        ui.clickText("Confirm reset");
        assertTrue(s.accent.isDefault());
        assertTrue(s.accentGlow.value());
        assertFalse(s.tooltips.value());                     // interface preferences are kept
    }

    @Test
    void exportNeverOverwritesAndImportChecksTheFile() throws IOException {
        Gui ui = new Gui(tmp);
        SpectraSettings s = ui.core.settings();
        Path themes = ui.core.themes().themesDir();
        ui.clickText("Settings");
        // The first export writes the untouched theme. The second, made after the accent changes,
        // must get the -2 suffix instead of overwriting the first file.
        ui.clickText("Export");
        s.accent.set(0xFF123456);
        ui.clickText("Export");
        assertTrue(Files.readString(themes.resolve("my-spectra-theme.json")).contains("#8B5CF6"));
        assertTrue(Files.readString(themes.resolve("my-spectra-theme-2.json")).contains("#123456"));

        // The JSON is cut off after its first key, so parsing it fails.
        Files.writeString(themes.resolve("broken.json"), "{ \"spectraTheme\": ");
        // Refresh makes the picker list a file written straight to disk behind the Gui's back.
        ui.clickText("Refresh");
        ui.clickText("Choose a theme file…");
        ui.clickText("broken.json");
        ui.clickText("Import");
        assertTrue(ui.toast("Import failed"));
        // A failed import leaves the current accent exactly as it was.
        assertEquals(0xFF123456, s.accent.argb());

        // After a pick, the dropdown's label is the picked file name, so clicking that text
        // reopens the list.
        ui.clickText("broken.json");                          // the dropdown shows the pick
        ui.clickText("my-spectra-theme.json");
        ui.clickText("Import");
        assertTrue(ui.toast("Theme imported"));
        // The first export held the default accent, so importing it brings the accent back to
        // default.
        assertTrue(s.accent.isDefault());
    }

    @Test
    void importRefusesWhatIsNotAThemeWithValues() {
        Gui ui = new Gui(tmp);
        // The number of customized settings is recorded so the test can prove that none of the
        // refused imports changed anything.
        int before = ui.core.registry().customizedCount();
        // The refused inputs are a top-level array, an object without spectraTheme, settings given
        // as an array, and a settings key that names no setting.
        for (String bad : new String[] {"[1, 2]", "{\"name\":\"x\",\"settings\":{\"colors.accent\":\"#FFFFFF\"}}",
                "{\"spectraTheme\":1,\"settings\":[]}", "{\"spectraTheme\":1,\"settings\":{\"colors.nope\":\"#FFFFFF\"}}"})
            assertFalse(ui.core.themes().importJson(bad, "t.json").ok(), bad);
        assertEquals(before, ui.core.registry().customizedCount());
        // This is the smallest form the test expects import to take: spectraTheme plus a settings
        // object with a known key.
        assertTrue(ui.core.themes().importJson("{\"spectraTheme\":1,\"settings\":{\"colors.accent\":\"#FFFFFF\"}}", "t.json").ok());
        assertEquals(0xFFFFFFFF, ui.core.settings().accent.argb());
    }
}
