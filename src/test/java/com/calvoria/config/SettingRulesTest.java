/*
 * Checks the rules each Setting type keeps, using the settings of a real core built fresh for
 * every test. Numbers snap to their step, clamp to range and refuse non-numbers. Choices, colours,
 * switches and text refuse what does not fit and keep their last value. The registry reports each
 * real change once and a reset as one event, refuses a second setting with the same full id, and
 * its search needs every word and skips hidden settings.
 */
package com.calvoria.config;

import com.calvoria.TestPlatform;
import com.calvoria.core.SpectraCore;
import com.calvoria.core.SpectraSettings;

import com.calvoria.modules.textures.TextureSlot;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The rules every settings row, file and preset relies on: the settings of a real core. */
class SettingRulesTest {
    @TempDir Path tmp;
    SpectraCore core;
    SpectraSettings s;

    @BeforeEach
    void core() {
        core = SpectraCore.init(new TestPlatform(tmp));
        s = core.settings();
    }

    /**
     * The JSON is parsed from text, so each case shows the raw shape that fromJson receives.
     */
    private static void json(Setting<?> st, String json) {
        st.fromJson(JsonParser.parseString(json));
    }

    @Test
    void numbersSnapToTheirStepStayInRangeAndRefuseWhatIsNotANumber() {
        NumberSetting n = s.glowStrength;                     // 0..1 in steps of 0.01
        // 0.537 snaps to the nearest step, 0.54; 7.0 clamps to 1.0 and -2.0 to 0.0.
        n.set(0.537);
        assertEquals(0.54, n.get());
        n.set(7.0);
        assertEquals(1.0, n.get());
        n.set(-2.0);
        assertEquals(0.0, n.get());
        // NaN and the string "0.5" are both refused, so the value stays at the 0.0 left by the
        // clamp.
        n.set(Double.NaN);
        json(n, "\"0.5\"");
        assertEquals(0.0, n.get());
        // 0.333 snaps to 0.33, which the display shows as 33%.
        json(n, "0.333");
        assertEquals(0.33, n.get());
        assertEquals("33%", n.displayValue());
    }

    @Test
    void choicesColoursSwitchesAndTextKeepTheirShape() {
        ChoiceSetting corner = s.cornerStyle;
        // Both the direct set and the JSON "oval" are refused, so the default "rounded" stays.
        corner.set("oval");
        json(corner, "\"oval\"");
        assertEquals("rounded", corner.get());
        json(corner, "\"sharp\"");
        // The display shows the choice's label, "Sharp", and not its stored key.
        assertEquals("Sharp", corner.displayValue());

        ColorSetting accent = s.accent;                       // no alpha: always opaque
        // This colour takes no alpha, so an alpha byte of 00 is replaced by FF.
        accent.set(0x00336699);
        assertEquals(0xFF336699, accent.argb());
        // Lower-case hex is accepted and displayed in upper case; the five-digit string and the
        // bare number that follow are refused and leave the value alone.
        json(accent, "\"#12ab34\"");
        assertEquals("#12AB34", accent.displayValue());
        json(accent, "\"#12ab3\"");
        json(accent, "1234");
        assertEquals(0xFF12AB34, accent.argb());
        ColorSetting crosshair = core.hud().crosshairColor;  // alpha allowed: #AARRGGBB
        // This colour keeps alpha, so the eight digits are read as AARRGGBB.
        json(crosshair, "\"#80ff7a1a\"");
        assertEquals(0x80FF7A1A, crosshair.argb());
        assertEquals("#80FF7A1A", crosshair.displayValue());

        json(s.accentGlow, "false");
        assertEquals("Off", s.accentGlow.displayValue());

        TextSetting source = core.textures().source(TextureSlot.TOTEM);
        source.set("rp:My Pack.zip");
        assertEquals("rp:My Pack.zip", source.get());
        // A 301-character text is over the limit and null is refused by sanitize, so the pack key
        // survives both.
        source.set("x".repeat(301));
        source.set(null);
        assertEquals("rp:My Pack.zip", source.get());
        // The empty string is accepted and equals this setting's default.
        source.set("");
        assertTrue(source.isDefault());
    }

    @Test
    void theRegistryHearsEachChangeOnceAndABatchAsOne() {
        List<Setting<?>> heard = new ArrayList<>();
        core.registry().onAnyChange(heard::add);
        s.glowStrength.set(0.2);
        // Setting the same value again is not heard, while toggle goes through set and is.
        s.glowStrength.set(0.2);
        s.accentGlow.toggle();
        assertEquals(List.of(s.glowStrength, s.accentGlow), heard);
        heard.clear();
        // A whole reset is reported as one event with a null setting, not one event per setting.
        core.registry().resetAll();
        assertEquals(1, heard.size());
        assertNull(heard.get(0));
        assertEquals(0, core.registry().customizedCount());

        assertSame(s.accentGlow, core.registry().get("theme.surfaces.accent_glow"));
        // The full id is already indexed, so add throws from the registry before the section's
        // list changes.
        assertThrows(IllegalArgumentException.class, () -> s.surfaces.add(new BoolSetting("accent_glow", "Again", "", true)));
    }

    @Test
    void searchNeedsEveryWordAndNeverFindsHiddenSettings() {
        // Matching ignores case and needs each word somewhere among name, description, section and
        // category; "neon colour" fails on its second word and a blank query matches nothing.
        assertTrue(s.glowStrength.matches("NEON strength"));   // name and description
        assertTrue(s.glowStrength.matches("surfaces theme"));  // section and category
        assertFalse(s.glowStrength.matches("neon colour"));
        assertFalse(s.glowStrength.matches("   "));
        assertTrue(core.registry().search("pack").stream().noneMatch(Setting::hidden));
        // A hidden setting matches nothing, even a word from its own slot.
        assertFalse(core.textures().source(TextureSlot.TOTEM).matches("totem"));
    }
}
