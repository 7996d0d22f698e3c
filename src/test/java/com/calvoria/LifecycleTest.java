/*
 * Runs the mod's entry points on the shared TestHost client and core: the open key toggling
 * SpectraScreen, the Mod Menu factory opening it over a parent, the title button label fading in
 * on hover, and a server-bound preset applied on join and undone on stop. Client and core live for
 * the whole JVM, so each test ends in TestHost.reset to drop any screen, world, server and changed
 * settings. Sky strength is the probe whose live and saved values show which look is active.
 */
package com.calvoria;

import static org.junit.jupiter.api.Assertions.*;

import com.calvoria.config.NumberSetting;
import com.calvoria.core.SpectraCore;
import com.calvoria.platform.SpectraScreen;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Files;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mod's entrypoints on the stand-in client: the open key, Mod Menu, server joins and stop. */
class LifecycleTest {
    /**
     * TestHost hands every instance the same client, and mc() puts the host's core back if a
     * host-free test replaced it with SpectraCore.init.
     */
    final class_310 mc = TestHost.mc();
    final SpectraCore core = TestHost.core();
    final NumberSetting sky = core.atmosphere().skyStrength;

    /**
     * Without this reset, a screen, world or changed setting from one test would leak into every
     * later test sharing the client.
     */
    @AfterEach
    void reset() { TestHost.reset(); }

    @Test
    void job1OpenKeyOpensAndClosesTheWindowAndModMenuOpensItOverAParent() throws Exception {
        mc.field_1687 = new class_638(); // in a world, so the parent is the game itself
        mc.keyPressed(344, 0);
        // The opening is checked only after a tick, while the close at the second press is checked
        // straight away.
        mc.tick();
        assertInstanceOf(SpectraScreen.class, mc.field_1755);
        sky.set(0.2);
        mc.keyPressed(344, 0);
        assertNull(mc.field_1755);
        assertEquals(0.2, TestHost.saved(sky).getAsDouble()); // closing saves

        // Unlike the world case above, closing the Mod Menu screen returns to the given parent
        // instead of to no screen.
        class_437 parent = new class_442();
        mc.method_1507(parent);
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        mc.method_1507(api.getModConfigScreenFactory().create(parent));
        assertInstanceOf(SpectraScreen.class, mc.field_1755);
        mc.keyPressed(344, 0);
        assertSame(parent, mc.field_1755);
    }

    @Test
    void titleButtonLabelFadesInOnHoverWithNoToastsShowing() throws Exception {
        core.notifications().active(Long.MAX_VALUE); // no toasts: the idle notification pass runs
        mc.method_1507(new class_442());
        assertFalse(labelDrawn(mc.renderFrame(0, 0).image()));
        // The frames are spaced by real sleeps, about 400 ms over 20 frames, so the fade runs on
        // wall time here and not on a test clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            mc.renderFrame(12, 12);
        }
        assertTrue(labelDrawn(mc.renderFrame(12, 12).image()));
    }

    /** Any pixel of the button's label area (right of the 22 px button) off the background. */
    private static boolean labelDrawn(java.awt.image.BufferedImage img) {
        // The background is sampled at (400,70), outside the scanned box of x 68 to 299 and y 18
        // to 51, so any differing pixel inside means something was drawn in the label area.
        int background = img.getRGB(400, 70);
        for (int y = 18; y < 52; y++)
            for (int x = 68; x < 300; x++) if (img.getRGB(x, y) != background) return true;
        return false;
    }

    /** Joins play.test, bound to a preset with sky strength 0.2, over an own look of 0.9. */
    private void joinBoundServer() throws Exception {
        // The preset is saved at 0.2 and bound to the address before the own value moves to 0.9,
        // so reading 0.2 after the join proves the preset was applied.
        sky.set(0.2);
        core.presets().save("Server look", 0);
        core.servers().set("play.test", "Server look");
        sky.set(0.9);
        mc.joinServer(new class_642("Play", "play.test"), new class_634());
        mc.tick();
    }

    @Test
    void job24StopRestoresYourLookThenSavesIt() throws Exception {
        joinBoundServer();
        assertEquals(0.2, sky.get());
        // Deleting the file first means the saved value read below can only come from the save
        // made by stop.
        Files.deleteIfExists(core.config().file());
        mc.stop();
        // Stop restores the own value before saving, so the file holds 0.9 and not the server's
        // 0.2.
        assertEquals(0.9, sky.get());
        assertEquals(0.9, TestHost.saved(sky).getAsDouble());
    }

    @Test
    void aSingleplayerWorldIsNoServerSoItsAddressAppliesNoLook() throws Exception {
        mc.setSingleplayer(true);
        joinBoundServer();
        mc.setSingleplayer(false);
        // The own 0.9 survives the join, so no preset was applied for the bound address.
        assertEquals(0.9, sky.get());
    }
}
