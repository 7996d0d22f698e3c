/*
 * Tests moving between pages with tab clicks, Ctrl with the arrow keys, a module card and ‹ Back.
 * The on helper checks both the window's page id and that a title or line of that page is drawn,
 * since the id alone would not show that the page was rendered.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.calvoria.Gui.CTRL;
import static com.calvoria.Gui.LEFT;
import static com.calvoria.Gui.RIGHT;
import static org.junit.jupiter.api.Assertions.*;

/** Job 2: tabs, ‹ Back and Ctrl+←/→. */
class NavigationTest {
    @TempDir Path tmp;

    private static void on(Gui ui, String id, String title) {
        assertEquals(id, ui.window().currentId());
        assertTrue(ui.shown(title), title);
    }

    @Test
    void tabsBackAndCtrlArrowsFollowThePage() {
        Gui ui = new Gui(tmp);
        on(ui, "modules", "Modules");
        ui.clickText("Textures");
        on(ui, "textures", "Texture Workshop");
        ui.clickText("Profiles");
        on(ui, "presets", "Preset Manager");
        ui.clickText("Settings");
        on(ui, "theme", "Theme Engine");

        // The tab order is modules, textures, presets, theme, so Right from theme wraps to
        // modules, and Left then steps back through theme and presets.
        ui.key(RIGHT, CTRL);                       // wraps from the last tab to the first
        on(ui, "modules", "Switch modules on and off. Click a card for its settings.");
        ui.key(LEFT, CTRL);
        on(ui, "theme", "Theme Engine");
        ui.key(LEFT, CTRL);
        on(ui, "presets", "Preset Manager");

        ui.clickText("Modules");
        ui.clickText("Low Fire");                  // a card opens its module page
        on(ui, "modules", "Move the fire overlay lower on your screen.");
        assertEquals("low_fire", ui.window().openedModule().id());
        ui.clickText("‹ Back");
        assertNull(ui.window().openedModule());
        assertFalse(ui.shown("‹ Back"));
    }

    @Test
    void ctrlArrowsDoNothingWhileAFieldHasFocusAndWorkAgainOnTheNextPage() {
        Gui ui = new Gui(tmp);
        ui.clickText("Profiles");
        ui.clickText("Preset name, e.g. Purple CPvP");   // a field of the page, not the search
        ui.type("abc");
        // Typing into the field puts the GUI into typing mode, and in that mode Ctrl+Right leaves
        // the page where it is.
        assertTrue(ui.spectra.isTyping());
        ui.key(RIGHT, CTRL);
        on(ui, "presets", "Preset Manager");

        // Switching tabs takes the focus from the old page's field, so typing mode ends and
        // Ctrl+Left works again.
        ui.clickText("Settings");                  // the field left with its page
        assertFalse(ui.spectra.isTyping());
        ui.key(LEFT, CTRL);
        on(ui, "presets", "Preset Manager");
    }
}
