package com.calvoria;

import com.calvoria.config.Setting;
import com.calvoria.core.SpectraCore;
import com.calvoria.gui.SpectraInterface;
import com.calvoria.gui.components.Container;
import com.calvoria.gui.components.Element;
import com.calvoria.gui.components.SettingRow;
import com.calvoria.gui.screens.SpectraWindow;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Drives SpectraInterface the way SpectraScreen does: render each frame on a 1000x600 screen
 * (the window's scale is 1 there), then mouse and key events. Animations are off in the
 * settings.json it starts from, so one frame lays out every change; each frame moves the clock 100 ms.
 */
public final class Gui {
    public static final int W = 1000, H = 600;
    public static final int CTRL = 0x2 | 0x8; // the shortcut modifier on every system
    public static final int LEFT = 263, RIGHT = 262;

    public final TestPlatform platform;
    public final SpectraCore core;
    public final SpectraInterface spectra;
    public final TestCanvas canvas = new TestCanvas();
    private float mx = -1, my = -1;

    public Gui(Path tmp) {
        this(new TestPlatform(tmp).settings("\"theme.motion.enabled\":false"));
    }

    public Gui(TestPlatform platform) {
        this.platform = platform;
        this.core = SpectraCore.init(platform);
        this.spectra = new SpectraInterface(core);
        frame();
    }

    public SpectraWindow window() { return spectra.window(); }

    public Gui frame() {
        platform.advance(100);
        canvas.clear();
        spectra.render(canvas, W, H, mx, my, 2f);
        return this;
    }

    /** The text drawn in view in the last frame, the topmost if drawn twice, or null. */
    public TestCanvas.Text find(String text) {
        TestCanvas.Text found = null;
        for (TestCanvas.Text t : canvas.texts) if (!t.hidden() && t.text().equals(text)) found = t;
        return found;
    }

    public boolean shown(String text) { return find(text) != null; }

    public void clickAt(float x, float y) {
        mx = x;
        my = y;
        spectra.mouseClicked(x, y, 0);
        spectra.mouseReleased(x, y, 0);
        frame();
    }

    /** Scrolls the page down with the wheel until the text is in view, then clicks it. */
    public void clickText(String text) {
        TestCanvas.Text t = find(text);
        for (int i = 0; t == null && i < 40; i++) {
            spectra.mouseScrolled(W / 2f, H / 2f, -1);
            frame();
            t = find(text);
        }
        assertNotNull(t, "not shown: " + text);
        clickAt(t.cx(), t.cy());
    }

    /** Scrolls an element of the page into view and clicks its centre. */
    public void click(Element e) {
        window().scroll().scrollToShow(e);
        frame().frame();                                   // the scroll eases in on the next frame
        clickAt(e.x + e.w / 2, e.y + e.h / 2);
    }

    /** Presses at one point, drags to the other and lets go there. */
    public void drag(float x0, float y0, float x1, float y1) {
        spectra.mouseClicked(x0, y0, 0);
        mx = x1;
        my = y1;
        spectra.mouseDragged(x1, y1, 0);
        spectra.mouseReleased(x1, y1, 0);
        frame();
    }

    /** The row of a setting on the shown page, scrolled into view. */
    public SettingRow row(Setting<?> s) {
        SettingRow row = elements(SettingRow.class).stream().filter(r -> r.setting() == s).findFirst().orElseThrow();
        window().scroll().scrollToShow(row);
        frame().frame();
        return row;
    }

    public void type(String s) {
        s.codePoints().forEach(spectra::charTyped);
        frame();
    }

    public void key(int key, int mods) {
        spectra.keyPressed(key, mods);
        frame();
    }

    /** Clicks a text field by its placeholder and types into it. */
    public void fill(String placeholder, String text) {
        clickText(placeholder);
        type(text);
    }

    /** Every element of a type on the shown page, in tree order. */
    public <E extends Element> List<E> elements(Class<E> type) {
        List<E> out = new ArrayList<>();
        collect(window().scroll().content(), type, out);
        return out;
    }

    private static <E extends Element> void collect(Element e, Class<E> type, List<E> out) {
        if (type.isInstance(e)) out.add(type.cast(e));
        if (e instanceof Container c) for (Element child : c.children()) collect(child, type, out);
    }

    public boolean toast(String title) {
        return core.notifications().active(platform.now).stream().anyMatch(n -> n.title.equals(title));
    }
}
