package com.calvoria.platform;

import static org.junit.jupiter.api.Assertions.*;

import com.calvoria.TestHost;
import com.calvoria.core.SpectraSettings;
import com.calvoria.gui.home.Splash;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_442;
import net.minecraft.class_526;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 21 and 22: the home menu in place of the title screen, and the loading splash. */
class HomeAndSplashTest {
    final class_310 mc = TestHost.mc();
    final SpectraSettings settings = TestHost.core().settings();

    @AfterEach
    void reset() { TestHost.reset(); }

    @Test
    void job21HomeMenuStandsForTheTitleScreenAndItsButtonsOpenTheirScreens() throws InterruptedException {
        assertTrue(HomeMenuHook.isMainMenu(new class_442()));   // the setScreen mixin's test
        SpectraHomeScreen home = new SpectraHomeScreen();
        assertFalse(HomeMenuHook.isMainMenu(home));              // never swapped again
        mc.method_1507(home);
        Thread.sleep(650); // past the buttons' 0.6 s slide-in
        Map<String, int[]> labels = new HashMap<>();
        home.method_25394(new class_332(427, 240, 2) {
            @Override
            public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
                labels.put(text, new int[] {x + (int) method_51448().m20(), y + (int) method_51448().m21()});
            }
        }, 0, 0, 0f);
        int[] at = labels.get("Singleplayer");
        assertNotNull(at, "no Singleplayer button in " + labels.keySet());
        mc.mouseClicked(at[0] + 2, at[1] + 2, 0);
        assertInstanceOf(class_526.class, mc.field_1755);
        mc.keyPressed(256, 0);                                    // Esc: back to the home menu
        assertSame(home, mc.field_1755);
    }

    @Test
    void job22SplashDrawsOverTheLoadingOverlayAndFadesWithIt() {
        assertTrue(splashDrawn(Splash.alpha(-1f, -1f, false)));  // still loading: opaque
        assertFalse(splashDrawn(Splash.alpha(2f, -1f, false)));  // a second after fade-out began
        settings.loadingScreen.set(false);
        assertFalse(splashDrawn(1f));
    }

    /** Renders the splash as LoadingOverlayMixin does, over an empty frame. */
    private boolean splashDrawn(float alpha) {
        class_332 g = new class_332(427, 240, 2);
        SplashRenderer.render(g, 0.5f, alpha);
        BufferedImage img = g.image();
        return img.getRGB(2, 2) == Splash.BACKGROUND; // a corner, outside the glow
    }
}
