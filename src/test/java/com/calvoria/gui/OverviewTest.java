/*
 * Tests two actions on the About & Compatibility page: resetting every setting, which needs a
 * second click, and opening the config folder through the platform.
 */
package com.calvoria.gui;

import com.calvoria.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Job 8: the overview's folder button and "Reset all settings". */
class OverviewTest {
    @TempDir Path tmp;

    @Test
    void resetAllAfterConfirmRestoresEveryVisibleSetting() {
        Gui ui = new Gui(tmp);
        ui.core.settings().accent.set(0xFF102030);
        ui.core.hud().crosshairEnabled.set(false);
        ui.core.textures().appliedFingerprint.set(42.0);   // internal: what was built stays known
        ui.clickText("About & Compatibility");
        ui.clickText("Reset all settings");
        assertFalse(ui.core.settings().accent.isDefault()); // the first click only arms
        ui.clickText("Click again to reset everything");
        // A customized count of zero shows that the reset covered both the accent and the
        // crosshair switch, while the internal fingerprint keeps its 42.
        assertEquals(0, ui.core.registry().customizedCount());
        assertEquals(42.0, ui.core.textures().appliedFingerprint.get());
        assertTrue(ui.toast("Settings reset"));
    }

    @Test
    void openConfigFolderAsksThePlatformAndReportsAFailure() {
        Gui ui = new Gui(tmp);
        ui.clickText("About & Compatibility");
        ui.clickText("Open config folder");
        // The platform records each folder it is asked to open, and the first one must be its
        // config directory.
        assertEquals(ui.platform.dir, ui.platform.opened.get(0));
        // With canOpen off the platform reports a failure, and that failure must show up as a
        // toast.
        ui.platform.canOpen = false;
        ui.clickText("Open config folder");
        assertTrue(ui.toast("Could not open folder"));
    }
}
