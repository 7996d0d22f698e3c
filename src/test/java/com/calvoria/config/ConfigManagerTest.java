/*
 * Checks settings.json handling through a real core. A load keeps only known keys whose JSON shape
 * fits, leaves misshaped values at their default without a warning or a pending change, and takes
 * internal settings too, which then show in the snapshot. A failed save sets the ERROR status and
 * raises one notification across repeated attempts, and once the obstacle is gone the next tick
 * saves.
 */
package com.calvoria.config;

import com.calvoria.TestPlatform;
import com.calvoria.core.SpectraCore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** settings.json rules: what a load takes, and how a failed save is reported and retried. */
class ConfigManagerTest {
    @TempDir Path tmp;

    @Test
    void loadTakesKnownWellShapedValuesIncludingInternalOnes() {
        // The number given as a string "0.3" and the unknown choice "oval" are both refused, and
        // the unknown key is skipped without a warning.
        TestPlatform p = new TestPlatform(tmp).settings("\"theme.colors.accent\":\"#112233\",\"gone.setting\":1,"
                + "\"theme.surfaces.glow_strength\":\"0.3\",\"theme.surfaces.corner_style\":\"oval\","
                + "\"textures.state.applied\":77");
        SpectraCore core = SpectraCore.init(p);
        assertEquals(0xFF112233, core.settings().accent.argb());
        assertTrue(core.settings().glowStrength.isDefault());
        assertTrue(core.settings().cornerStyle.isDefault());
        assertEquals(77.0, core.textures().appliedFingerprint.get());
        assertNull(core.config().consumeLoadWarning());
        assertEquals(ConfigManager.Status.CLEAN, core.config().status());   // loading is no change
        assertTrue(core.config().snapshot().has("textures.state.applied"));
    }

    @Test
    void aFailedSaveIsReportedOnceAndRetried() throws IOException {
        TestPlatform p = new TestPlatform(tmp);
        SpectraCore core = SpectraCore.init(p);
        Path file = p.dir.resolve("settings.json");
        Files.createDirectories(file.resolve("in-the-way"));    // settings.json cannot be replaced
        core.settings().accent.set(0xFF010203);
        // The loop ticks twice, 800 ms apart, and the count below checks that repeated failure
        // still gives one notification.
        for (int i = 0; i < 2; i++) {
            p.advance(800);
            core.tick();
        }
        assertEquals(ConfigManager.Status.ERROR, core.config().status());
        assertEquals(1, core.notifications().active(p.now).stream()
                .filter(n -> n.title.equals("Could not save settings")).count());

        // Both the inner folder and the settings.json folder must go before the file can be
        // written.
        Files.delete(file.resolve("in-the-way"));
        Files.delete(file);
        p.advance(800);
        core.tick();
        assertEquals(ConfigManager.Status.SAVED, core.config().status());
        // A fresh core on the same platform reads the file, proving the retried save wrote the
        // value.
        assertEquals(0xFF010203, SpectraCore.init(p).settings().accent.argb());
    }
}
