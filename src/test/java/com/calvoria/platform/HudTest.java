/*
 * Renders whole frames with mc.renderFrame and checks exact pixel colors. The checks show that the
 * crosshair, hotbar and effect list are drawn by HudLayer while enabled, and by vanilla while
 * disabled or in third person. inWorld gives the client a world and a player with one effect, so
 * the effect display has something to draw. It also sets unique crosshair and hotbar colors that
 * can be found in the image. Frame pixels are GUI points times the scale of 2.
 */
package com.calvoria.platform;

import static org.junit.jupiter.api.Assertions.*;

import com.calvoria.TestHost;
import com.calvoria.modules.hud.HudSettings;
import java.awt.image.BufferedImage;
import java.util.UUID;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** HudLayer's elements in a frame of the stand-in client (GUI 427x240 at scale 2). */
class HudTest {
    /**
     * These colors are chosen so that an exact ARGB match in the frame can only come from these
     * settings.
     */
    static final int GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;
    /**
     * These are the colors vanilla's hotbar and effect display leave in the frame while HudLayer's
     * versions are off.
     */
    static final int VANILLA_BAR = 0xB0202020, VANILLA_EFFECT = 0xFF3050C0;
    final class_310 mc = TestHost.mc();
    final HudSettings hud = TestHost.core().hud();

    @BeforeEach
    void inWorld() {
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746(UUID.randomUUID());
        // The effect lasts 600 ticks, so it is still active when each frame is rendered.
        mc.field_1724.method_6092(new class_1293(new class_6880<>(new class_1291("Speed", 0xFF0000)), 600, 0, true));
        hud.crosshairColor.set(GREEN);
        hud.crosshairOutline.set(false);
        hud.hotbarBackground.set(BLUE);
    }

    @AfterEach
    void reset() {
        // The camera option goes back to field_26664 because the third-person test changes it on
        // the shared mc.
        mc.field_1690.method_31043(class_5498.field_26664);
        TestHost.reset();
    }

    /**
     * This checks every pixel for an exact ARGB match, alpha included, so a blended shade does not
     * count.
     */
    static boolean has(BufferedImage img, int argb) {
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) == argb) return true;
        return false;
    }

    /**
     * Each call renders a new frame, so settings changed between calls show up in the next image.
     */
    BufferedImage frame() { return mc.renderFrame(0, 0).image(); }

    @Test
    void job15SpectrasCrosshairHotbarAndEffectsWhenOnVanillasWhenOff() {
        BufferedImage on = frame();
        assertTrue(has(on, GREEN));
        assertNotEquals(WHITE, on.getRGB(426, 240)); // the centre of vanilla's plus
        assertEquals(BLUE, on.getRGB(428, 458)); // the middle of slot 5
        assertFalse(has(on, VANILLA_EFFECT));

        // All three HudLayer elements are turned off together, so the same frame shows each
        // vanilla fallback.
        hud.crosshairEnabled.set(false);
        hud.hotbarEnabled.set(false);
        hud.hideVanillaEffects.set(false);
        BufferedImage off = frame();
        assertFalse(has(off, GREEN));
        assertEquals(WHITE, off.getRGB(426, 240));
        assertEquals(VANILLA_BAR, off.getRGB(428, 458));
        assertTrue(has(off, VANILLA_EFFECT));
    }

    @Test
    void inThirdPersonTheCrosshairIsVanillasEvenWithSpectrasOn() {
        // Only the perspective changes, and the crosshair settings from inWorld stay on.
        mc.field_1690.method_31043(class_5498.field_26665);
        BufferedImage img = frame();
        assertFalse(has(img, GREEN));
        assertEquals(WHITE, img.getRGB(426, 240));
    }
}
