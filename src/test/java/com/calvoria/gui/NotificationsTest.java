package com.calvoria.gui;

import com.calvoria.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Job 7: toasts over the window; errors still show with notifications off; five at most. */
class NotificationsTest {
    @TempDir Path tmp;

    private static long drawn(Gui ui, String title) {
        return ui.canvas.texts.stream().filter(t -> t.text().equals(title)).count();
    }

    @Test
    void errorsShowWithNotificationsOffAndFiveAtMost() {
        Gui ui = new Gui(tmp);
        ui.clickText("Settings");
        ui.click(ui.row(ui.core.settings().notifications).control());
        assertFalse(ui.core.settings().notifications.value());

        ui.clickText("Textures");
        ui.clickText("Rescan packs");                   // an info toast: kept back
        assertEquals(0, drawn(ui, "Packs rescanned"));
        ui.clickText("Edit HUD");                       // this platform has no HUD editor: an error
        assertEquals(1, drawn(ui, "Not available here"));

        for (int i = 0; i < 5; i++) ui.clickText("Edit HUD");
        assertEquals(5, drawn(ui, "Not available here"));
    }
}
