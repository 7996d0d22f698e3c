/*
 * Tests the rules that PresetManager and the server bindings follow when files or names are odd.
 * Each test gets a fresh TestPlatform and core from the @BeforeEach method, so preset files
 * written through p land in the directory the core reads.
 */
package com.calvoria.core;

import com.calvoria.TestPlatform;
import com.calvoria.core.presets.PresetManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Preset file rules and the error paths of presets and server looks. */
class PresetRulesTest {
    @TempDir Path tmp;
    TestPlatform p;
    SpectraCore core;

    @BeforeEach
    void core() {
        p = new TestPlatform(tmp);
        core = SpectraCore.init(p);
    }

    @Test
    void aPresetSetsOnlyKnownVisibleSettingsAndResetsTheRest() throws IOException {
        // Of the three keys, only the accent is a known visible setting. The internal
        // textures.state.applied and the unknown gone.setting are left alone, which is why
        // changes() counts 1.
        p.write("presets/Shared.spectra", "{\"type\":\"spectra-preset\",\"name\":\"Shared look\",\"settings\":"
                + "{\"theme.colors.accent\":\"#112233\",\"textures.state.applied\":99,\"gone.setting\":1}}");
        core.settings().glowStrength.set(0.1);
        PresetManager.Preset shared = core.presets().list().get(0);
        assertEquals("Shared look", shared.name());
        assertEquals(1, shared.changes());
        core.presets().apply(shared, p.wall);
        assertEquals(0xFF112233, core.settings().accent.argb());
        assertEquals(0.0, core.textures().appliedFingerprint.get());
        // glowStrength was changed before the apply but is absent from the preset, so applying
        // returns it to its default.
        assertTrue(core.settings().glowStrength.isDefault());

        // The surrounding spaces, the colon, the run of inner spaces and the trailing exclamation
        // mark all vanish from the file name, leaving one underscore between the words.
        assertEquals("Neon_Pink.spectra", core.presets().save("  Neon:   Pink! ", p.wall).file().getFileName().toString());
    }

    @Test
    void brokenFilesAreListedWithTheirReasonAndNeverApplied() {
        p.write("presets/Broken.spectra", "{ nope");
        p.write("presets/Theme.json", "{\"type\":\"spectra-theme\",\"settings\":{}}");
        p.write("presets/notes.txt", "not a preset");
        List<PresetManager.Preset> list = core.presets().list();
        // notes.txt is not listed, while the .spectra and .json files are, each named after its
        // file without the extension.
        assertEquals(List.of("Broken", "Theme"), list.stream().map(PresetManager.Preset::name).toList());
        assertTrue(list.get(0).error().startsWith("Could not read"));
        assertEquals("Not a SPECTRA preset", list.get(1).error());
        // A preset that carries an error throws on apply, and, as the next lines check, leaves no
        // backup behind.
        assertThrows(IOException.class, () -> core.presets().apply(list.get(0), p.wall));
        assertFalse(Files.exists(core.presets().backupDir()));
        assertNull(core.presets().latestBackup());
    }

    @Test
    void aServerWhosePresetIsGoneKeepsTheLook() {
        core.servers().set("a.example.net", "Gone");
        core.servers().set("  ", "Gone");                       // an empty address binds nothing
        assertEquals(1, core.servers().all().size());
        core.settings().accent.set(0xFF445566);
        // The lookup matches the stored a.example.net despite the capital letter and the trailing
        // dot. The bound preset Gone does not exist, so null comes back, the accent stays and a
        // warning is raised.
        assertNull(core.onServerJoin("A.example.net."));
        assertEquals(0xFF445566, core.settings().accent.argb());
        assertTrue(core.notifications().active(p.now).stream().anyMatch(n -> n.title.equals("Server look missing")));
        // No look was applied on join, so leaving has nothing to restore and returns false.
        assertFalse(core.onServerLeave());
    }
}
