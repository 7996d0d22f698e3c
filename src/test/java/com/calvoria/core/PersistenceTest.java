/*
 * Tests that settings reach disk and come back. Each test builds a TestPlatform on a temporary
 * directory and starts SpectraCore on it. Time moves only when the test calls advance, and a save
 * is seen only after tick runs, so each advance is followed by a tick.
 */
package com.calvoria.core;

import com.calvoria.TestPlatform;
import com.calvoria.config.ConfigManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Job 6: settings.json is written 750 ms after the last change, on close, and read at start. */
class PersistenceTest {
    @TempDir Path tmp;

    @Test
    void savedSevenHundredFiftyMsAfterTheLastChangeAndLoadedAtStart() {
        TestPlatform p = new TestPlatform(tmp);
        SpectraCore core = SpectraCore.init(p);
        Path file = p.dir.resolve("settings.json");
        core.settings().accent.set(0xFF112233);
        p.advance(500);
        core.tick();
        core.settings().glowStrength.set(0.3);          // a later change pushes the save back
        // The first change is now 1249 ms old, but the second is only 749 ms old, so nothing may
        // be written yet. One more millisecond reaches the 750 ms mark for the second change.
        p.advance(749);
        core.tick();
        assertFalse(Files.exists(file));
        assertEquals(ConfigManager.Status.PENDING, core.config().status());
        p.advance(1);
        core.tick();
        assertEquals(ConfigManager.Status.SAVED, core.config().status());

        // A second init on the same platform directory reads the file just saved, which proves
        // that both values round-trip.
        SpectraCore next = SpectraCore.init(p);
        assertEquals(0xFF112233, next.settings().accent.argb());
        assertEquals(0.3, next.settings().glowStrength.get());
    }

    @Test
    void anUnreadableFileIsKeptAsideAndDefaultsLoad() throws IOException {
        TestPlatform p = new TestPlatform(tmp);
        // The JSON lacks its closing braces, so it cannot be parsed.
        p.write("settings.json", "{\"format\":1,\"settings\":{\"theme.colors.accent\":\"#112233\"");
        SpectraCore core = SpectraCore.init(p);
        List<Path> kept;
        try (Stream<Path> files = Files.list(p.dir)) {
            // The aside copy is named settings.corrupt-<digits>.json. Exactly one must exist, and
            // it must still hold the original text.
            kept = files.filter(f -> f.getFileName().toString().matches("settings\\.corrupt-\\d+\\.json")).toList();
        }
        assertEquals(1, kept.size());
        assertTrue(Files.readString(kept.get(0)).startsWith("{\"format\":1"));
        assertTrue(core.settings().accent.isDefault());
        core.settings().notifications.set(false);        // the warning is an error: it shows anyway
        assertTrue(core.notifications().active(p.now).stream()
                .anyMatch(n -> n.title.equals("Settings recovered") && n.message.contains(kept.get(0).getFileName().toString())));
    }
}
