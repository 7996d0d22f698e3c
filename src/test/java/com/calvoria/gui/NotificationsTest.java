/*
 * Tests toasts in the GUI and on the title screen. The first test counts how often a title is
 * drawn on the canvas. The second uses the shared TestHost, which the after-each method resets so
 * that its state does not carry over to other tests.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.TestHost;
import com.calvoria.core.Notifications;
import net.minecraft.class_310;
import net.minecraft.class_442;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Job 7: toasts over the window; errors still show with notifications off; five at most. */
class NotificationsTest {
    @TempDir Path tmp;

    @AfterEach
    void reset() { TestHost.reset(); }

    /**
     * Counts the drawn texts equal to the title, which is the number of toasts with that title on
     * screen.
     */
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

        // Six errors have now been raised, but only five are drawn at once.
        for (int i = 0; i < 5; i++) ui.clickText("Edit HUD");
        assertEquals(5, drawn(ui, "Not available here"));
    }

    @Test
    void onTheTitleScreenAToastMovesWithTheFrameClock() throws InterruptedException {
        class_310 mc = TestHost.mc();
        mc.method_1507(new class_442());                // with its corner button
        TestHost.core().notifications().info("Hello", "there");
        mc.renderFrame(0, 0);
        List<Notifications.Entry> live = TestHost.core().notifications().active(TestHost.core().platform().millis());
        // The entry's y is its animated position. Pushing it 90 px off its slot and rendering
        // again 50 ms later shows how far one frame moves it.
        Notifications.Entry e = live.get(live.size() - 1); // the newest, whose slot is at the edge
        float slot = e.y;
        e.y = slot + 90f;
        Thread.sleep(50);
        mc.renderFrame(0, 0);
        // One frame must close more than half of the 90 px gap. A smaller step fails, and the
        // message gives the distance still left.
        assertTrue(e.y - slot < 45f, "the button took the frame's clock step: " + (e.y - slot) + " px off");
    }
}
