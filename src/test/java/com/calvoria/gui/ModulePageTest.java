/*
 * Checks that module pages show one SettingRow for each setting that is not hidden, in section
 * order, and that Reset page returns those settings to their defaults. The visible helper rebuilds
 * the expected list from the registry's categories, while rows reads what the GUI built, so the
 * two lists must match in content and in order.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.config.Setting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingSection;
import com.calvoria.gui.components.SettingRow;
import com.calvoria.gui.screens.ModuleCatalog;
import com.calvoria.modules.player.PlayerSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Job 16: module pages build a row per visible setting; Reset page restores them. */
class ModulePageTest {
    @TempDir Path tmp;

    private static List<Setting<?>> rows(Gui ui) {
        return ui.elements(SettingRow.class).stream().<Setting<?>>map(SettingRow::setting).toList();
    }

    /**
     * A null section list takes every section. Otherwise a section counts only when its category
     * id, a dot and its own id appear in the list.
     */
    private static List<Setting<?>> visible(SettingCategory c, List<String> sections) {
        List<Setting<?>> out = new ArrayList<>();
        for (SettingSection sec : c.sections())
            if (sections == null || sections.contains(c.id() + "." + sec.id()))
                for (Setting<?> s : sec.settings()) if (!s.hidden()) out.add(s);
        return out;
    }

    @Test
    void playerStudioShowsEveryVisibleSettingAndResetsThePage() {
        Gui ui = new Gui(tmp);
        PlayerSettings player = ui.core.player();
        ui.clickText("About & Compatibility");
        ui.clickText("Player Studio");
        assertEquals("player", ui.window().currentId());
        assertEquals(visible(player.category, null), rows(ui));
        // The text is shown before Lower fire is switched on and is gone after the click on its
        // control.
        assertTrue(ui.shown("Fire overlay is at its normal height."));   // greyed until Lower fire is on

        ui.click(ui.row(player.lowFire).control());
        assertFalse(ui.shown("Fire overlay is at its normal height."));
        // Moving swing speed to its maximum gives Reset page another changed setting to restore.
        player.swingSpeed.set(player.swingSpeed.max());
        ui.clickText("Reset page");
        // The reset needs a second click, on the confirm text, before anything changes.
        ui.clickText("Confirm reset");
        assertTrue(player.category.allDefault());
    }

    @Test
    void everyModuleCardOpensOnTheRowsOfItsSections() {
        Gui ui = new Gui(tmp);
        for (ModuleCatalog.Module m : ModuleCatalog.all()) {
            // Modules with a full page of their own are skipped; every other module is checked
            // against its section list.
            if (m.fullPage() != null) continue;
            ui.window().openModule(m);
            // The category id is the part of the first section name before the dot.
            String category = m.sections().get(0).split("\\.")[0];
            List<Setting<?>> expected = visible(ui.core.registry().getCategory(category), m.sections());
            assertFalse(expected.isEmpty(), m.id());
            assertEquals(expected, rows(ui), m.id());
        }
    }
}
