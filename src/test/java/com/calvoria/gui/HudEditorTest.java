/*
 * Tests dragging a HUD widget in HudEditor by rendering to a TestCanvas and finding the widget by
 * its drawn text. Each drag first renders a frame, so the text's position is the widget's current
 * place, then sends a press, a drag and a release as a screen would. The x setting holds a
 * fraction of the free width, 0 at the left edge and 1 at the right.
 */
package com.calvoria.gui;

import com.calvoria.TestCanvas;
import com.calvoria.TestPlatform;
import com.calvoria.config.ConfigManager;
import com.calvoria.config.NumberSetting;
import com.calvoria.core.SpectraCore;
import com.calvoria.modules.hud.HudData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Job 14: the HUD editor, driven as HudEditorScreen does. */
class HudEditorTest {
    @TempDir Path tmp;

    private static final int W = 800, H = 500;
    private final TestCanvas canvas = new TestCanvas();
    private HudEditor editor;

    /**
     * Renders one frame with the mouse off-screen at -1,-1 and returns the first text equal to the
     * given string. orElseThrow fails the test if the widget is not drawn.
     */
    private TestCanvas.Text frame(String text) {
        canvas.clear();
        editor.render(canvas, W, H, -1, -1, 2f);
        return canvas.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    private void drag(TestCanvas.Text from, float dx, float dy) {
        // A press on a widget is not reported as handled, unlike the press on Done below.
        assertFalse(editor.mouseClicked(from.cx(), from.cy(), 0));
        editor.mouseDragged(from.cx() + dx, from.cy() + dy);
        editor.mouseReleased();
    }

    @Test
    void aDragMovesAWidgetAndSnapsToTheCentreAndEdges() {
        TestPlatform p = new TestPlatform(tmp);
        SpectraCore core = SpectraCore.init(p);
        editor = new HudEditor(core, HudData::sample);
        NumberSetting x = core.hud().fps.x;
        String fps = HudData.sample().fps() + " FPS";

        TestCanvas.Text t = frame(fps);
        drag(t, 5000, 150);                                   // past the right edge: clamped,
        assertEquals(1.0, x.get());                           // and down clear of the other widgets
        assertTrue(core.hud().fps.y.get() > 0.2);
        TestCanvas.Text right = frame(fps);
        drag(right, -5000, 0);
        assertEquals(0.0, x.get());
        TestCanvas.Text left = frame(fps);
        // With x at 1 and then at 0 the widget sat at both ends, so the difference of the two
        // positions is the width it can move over.
        float free = right.x() - left.x();                    // screen width less the widget's

        // Three pixels past the centre is close enough to snap, so x becomes exactly 0.5 and the
        // widget lands half the free width from the left, rounded to a whole pixel.
        drag(left, free / 2 + 3, 0);                          // 3 px off the centre line
        assertEquals(0.5, x.get());
        assertEquals(left.x() + Math.round(free / 2), frame(fps).x(), 0.01);
        drag(frame(fps), -free / 2 + 4, 0);                   // 4 px from the left edge
        assertEquals(0.0, x.get());
        drag(frame(fps), free / 2 - 20, 0);                   // nowhere near a guide: left where dropped
        // Dropped at free/2 - 20, the widget keeps that place, so x is that offset divided by
        // free, within rounding.
        assertEquals((free / 2 - 20) / free, x.get(), 0.002);

        TestCanvas.Text done = frame("Done");
        assertTrue(editor.mouseClicked(done.cx(), done.cy(), 0));   // Done closes the screen,
        editor.onClose();                                           // which saves the layout
        assertEquals(ConfigManager.Status.SAVED, core.config().status());
    }
}
