package com.calvoria.gui.render;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The colour rules behind the pickers, the hex fields and theme files. */
class ColorUtilTest {

    @Test
    void hexTextRoundTripsInEitherCaseWithOrWithoutAlpha() {
        assertEquals("#FF7A1A", ColorUtil.toHex(0x80FF7A1A, false));
        assertEquals("#80FF7A1A", ColorUtil.toHex(0x80FF7A1A, true));
        assertEquals(0xFFFF7A1A, ColorUtil.parseHex("ff7a1a"));
        assertEquals(0x80FF7A1A, ColorUtil.parseHex("#80ff7A1A"));
        for (String bad : new String[] {null, "", "#", "#FF7A1", "#FF7A1AZ", "#FF7A1A0", "+F7A1A"})
            assertNull(ColorUtil.parseHex(bad), bad);
        assertEquals(0x80FF7A1A, ColorUtil.parseHex(ColorUtil.toHex(0x80FF7A1A, true)));
    }

    @Test
    void hueWrapsAndHsvRoundTrips() {
        assertEquals(0xFFFF0000, ColorUtil.hsv(1.0f, 1, 1));
        assertEquals(ColorUtil.hsv(0.25f, 1, 1), ColorUtil.hsv(1.25f, 1, 1));
        int c = 0x40336699;
        float[] hsv = ColorUtil.toHsv(c);
        assertEquals(c | 0xFF000000, ColorUtil.hsv(hsv[0], hsv[1], hsv[2]));
        assertEquals(0x78FFFFFF, ColorUtil.lerp(0x00FFFFFF, 0xF0FFFFFF, 0.5f));   // alpha blends too
        assertEquals(0x40123456, ColorUtil.mulAlpha(0x80123456, 0.5f));
        assertEquals(0xFF000000, ColorUtil.contrastText(0xFFFFFFFF));
        assertEquals(0xFFFFFFFF, ColorUtil.contrastText(0xFF07060B));
    }
}
