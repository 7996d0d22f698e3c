package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.config.Setting;
import com.calvoria.core.SpectraSettings;
import com.calvoria.gui.components.SettingRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static com.calvoria.Gui.CTRL;
import static org.junit.jupiter.api.Assertions.*;

/** Job 3: search rows, edited in place, and "Nothing found". */
class SearchTest {
    @TempDir Path tmp;

    private static List<Setting<?>> rows(Gui ui) {
        return ui.elements(SettingRow.class).stream().<Setting<?>>map(SettingRow::setting).toList();
    }

    @Test
    void rowsHoldEveryWordAndEditInPlace() {
        Gui ui = new Gui(tmp);
        SpectraSettings s = ui.core.settings();
        ui.key(70, CTRL);                                   // Ctrl+F
        ui.type("NEON");
        List<Setting<?>> neon = rows(ui);
        assertEquals(3, neon.size());                       // Neon glow, Glow strength and the hotbar's glow
        assertTrue(neon.containsAll(List.of(s.accentGlow, s.glowStrength)));
        assertTrue(ui.shown("THEME ENGINE › SURFACES"));

        ui.type(" intensity");                              // every word must appear
        assertEquals(List.of(s.glowStrength), rows(ui));
        SettingRow row = ui.elements(SettingRow.class).get(0);
        ui.clickAt(row.control().x + 1, row.control().y + 7);   // the left end of the slider
        assertEquals(0.0, s.glowStrength.get(), 0.011);
        assertTrue(ui.shown("1 setting matches \"NEON intensity\""));

        ui.key(70, CTRL);                                   // the click took the focus away
        ui.type("zz");
        assertTrue(rows(ui).isEmpty());
        assertTrue(ui.shown("Nothing found"));
    }
}
