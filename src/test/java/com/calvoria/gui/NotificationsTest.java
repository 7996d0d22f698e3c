package com.calvoria.gui;

import com.calvoria.Gui;
import com.calvoria.TestHost;
import com.calvoria.core.Notifications;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_442;
import net.minecraft.class_638;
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

    /** One frame of the stand-in client as class_310.renderFrame draws it; returns how often the title was drawn. */
    private static int frame(class_310 mc, String title) {
        int[] n = {0};
        class_332 g = new class_332(427, 240, 2) {
            @Override
            public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
                if (text.equals(title)) n[0]++;
            }
        };
        if (mc.field_1687 != null) HudElementRegistry.render(g, running -> 1f);
        ScreenEvents.afterRender(mc.field_1755).invoker().afterRender(mc.field_1755, g, 0, 0, 1f);
        return n[0];
    }

    @Test
    void overOtherScreensAToastMovesWithTheFrameClockAndIsDrawnOnce() throws InterruptedException {
        class_310 mc = TestHost.mc();
        mc.method_1507(new class_442());                // with its corner button
        TestHost.core().notifications().info("Hello", "there");
        frame(mc, "Hello");
        List<Notifications.Entry> live = TestHost.core().notifications().active(TestHost.core().platform().millis());
        Notifications.Entry e = live.get(live.size() - 1); // the newest, whose slot is at the edge
        float slot = e.y;
        e.y = slot + 90f;
        Thread.sleep(50);
        int drawn = frame(mc, "Hello");
        assertTrue(e.y - slot < 45f, "the button took the frame's clock step: " + (e.y - slot) + " px off");

        mc.field_1687 = new class_638();                // in a world the HUD is drawn under the screen
        assertEquals(drawn, frame(mc, "Hello"));
    }
}
