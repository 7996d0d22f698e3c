/*
 * Tests the module grid. The grid is the scroll content of the opening page, and each card gives
 * the centre of its switch so a test can click it directly.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.config.BoolSetting;
import com.calvoria.gui.screens.ModuleCatalog;
import com.calvoria.gui.screens.ModulesPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Job 4: the module grid. */
class ModulesTest {
    @TempDir Path tmp;

    @Test
    void aCardsSwitchFlipsItsModule() {
        Gui ui = new Gui(tmp);
        ModulesPage.Grid grid = (ModulesPage.Grid) ui.window().scroll().content();
        // switchCenter gives the screen point to click, x first and then y.
        float[] sw = grid.card("crosshair").switchCenter();
        assertTrue(ui.core.hud().crosshairEnabled.value());
        ui.clickAt(sw[0], sw[1]);
        assertFalse(ui.core.hud().crosshairEnabled.value());
        assertEquals("modules", ui.window().currentId());
        assertNull(ui.window().openedModule());          // the switch does not open the page
    }

    @Test
    void everyModuleToggleNamesARegisteredSwitch() {
        Gui ui = new Gui(tmp);
        ModulesPage.Grid grid = (ModulesPage.Grid) ui.window().scroll().content();
        for (ModuleCatalog.Module m : ModuleCatalog.all()) {
            if (m.toggle() == null) continue;
            // Every module that names a toggle must point at a registered BoolSetting, and its
            // card must have a switch. Modules without a toggle are skipped.
            assertInstanceOf(BoolSetting.class, ui.core.registry().get(m.toggle()), m.toggle());
            assertNotNull(grid.card(m.id()).switchCenter(), m.id());
        }
    }
}
