package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.core.SpectraSettings;
import com.calvoria.gui.components.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.calvoria.Gui.CTRL;
import static org.junit.jupiter.api.Assertions.*;

/** Job 5: editing a setting through its row. */
class EditSettingTest {
    @TempDir Path tmp;

    @Test
    void sliderSnapsToItsStepAndClampsToItsRange() {
        Gui ui = new Gui(tmp);
        SpectraSettings s = ui.core.settings();
        ui.clickText("Settings");
        Element slider = ui.row(s.cornerRadius).control();     // 2..10 px in steps of 1
        float y = slider.y + 7, track = slider.w - 46;
        ui.clickAt(slider.x + 0.37f * track, y);                 // 2 + 0.37 * 8 = 4.96
        assertEquals(5.0, s.cornerRadius.get());
        ui.drag(slider.x + 10, y, slider.x + 900, y);
        assertEquals(10.0, s.cornerRadius.get());
        ui.drag(slider.x + 10, y, slider.x - 900, y);
        assertEquals(2.0, s.cornerRadius.get());
        assertTrue(ui.shown("2 px"));
        ui.clickAt(slider.x - 11, y);                            // the row's reset arrow, left of it
        assertEquals(6.0, s.cornerRadius.get());
    }

    @Test
    void colourPickerTakesHexAndShowsItBack() {
        Gui ui = new Gui(tmp);
        SpectraSettings s = ui.core.settings();
        ui.clickText("Settings");
        ui.click(ui.row(s.accent).control());                   // opens the picker
        ui.clickText("#8B5CF6");                                 // its hex field, drawn over the row
        ui.key(65, CTRL);
        ui.type("12ab34");
        assertEquals(0xFF12AB34, s.accent.argb());
        ui.key(65, CTRL);
        ui.type("#12ab3");                                       // five digits: not a colour, ignored
        assertEquals(0xFF12AB34, s.accent.argb());
        ui.key(257, 0);                                          // Enter writes the value back
        ui.key(256, 0);                                          // Esc closes the picker
        assertNull(ui.spectra.ui().popup());
        assertTrue(ui.shown("#12AB34"));
    }
}
