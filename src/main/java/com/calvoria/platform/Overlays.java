/*
 * Hooks Spectra's drawing into the vanilla client. Notifications are drawn as a HUD element in
 * game and after every non-Spectra screen renders. The title screen also gets a small clickable
 * button that opens SpectraScreen. register() installs these hooks and is meant to run once at
 * startup. All drawing shares one static frame clock, which frameDt() advances once per frame and
 * renderNotifications() resets while idle, except on the title screen, plus one hover animation
 * for the button.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.core.theme.Theme;
import com.calvoria.gui.NotificationRenderer;
import com.calvoria.gui.animations.Anim;
import com.calvoria.gui.render.ColorUtil;
import com.calvoria.gui.render.Gfx;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_442;

public final class Overlays {

  /** Size and position of the corner button drawn over the title screen. Screen px. */
  private static final int BUTTON_X = 6;

  private static final int BUTTON_Y = 6;
  private static final int BUTTON_SIZE = 22;

  /**
   * Millis of the last frameDt() call, or -1 when the next call should report a zero delta.
   */
  private static long lastFrame = -1;
  /**
   * Hover progress for the title button; it is driven toward 1 or 0 each frame the button is
   * drawn.
   */
  private static final Anim titleHover = new Anim(0f, 14f);

  private Overlays() {}

  public static void register() {
    // Notifications as a HUD element, drawn over the game.
    // With a screen open, its render hook below draws them instead, so they are drawn once.
    HudElementRegistry.addLast(
        Spectra.id("notifications"),
        (g, d) -> {
          if (SpectraCore.isReady() && class_310.method_1551().field_1755 == null) {
            renderNotifications(g, frameDt());
          }
        });

    // Notifications over every other screen, plus the entry button over the title screen.
    ScreenEvents.AFTER_INIT.register(
        (client, screen, w, h) -> {
          // SpectraScreen draws its own interface and gets no hooks, so neither notifications nor
          // the button appear on it.
          if (screen instanceof SpectraScreen) return;

          // Hooks attach to each screen instance at init. The title-screen check runs inside the
          // callback because the same callback serves every screen.
          ScreenEvents.afterRender(screen)
              .register(
                  (s, g, mouseX, mouseY, delta) -> {
                    if (!SpectraCore.isReady()) return;
                    // One clock step per frame, shared by the button and the notifications.
                    float dt = frameDt();
                    if (s instanceof class_442) renderTitleButton(g, mouseX, mouseY, dt);
                    renderNotifications(g, dt);
                  });

          // Only the title screen gets click handling; every other screen stops after the render
          // hook.
          if (!(screen instanceof class_442)) return;

          ScreenMouseEvents.allowMouseClick(screen)
              .register(
                  (s, event) -> {
                    if (event.method_74245() != 0) return true; // left button only
                    // Each true return lets the click go on to vanilla widgets. Only a left click
                    // on an enabled button is consumed.
                    if (!titleButtonEnabled()) return true;
                    if (!overTitleButton(event.comp_4798(), event.comp_4799())) return true;
                    client.method_1507(new SpectraScreen(s));
                    return false; // consume
                  });
        });
  }

  // ── Title button ────────────────────────────────────────────────────

  private static boolean titleButtonEnabled() {
    return SpectraCore.isReady() && SpectraCore.get().settings().titleButton.value();
  }

  private static boolean overTitleButton(double x, double y) {
    // Half-open box, so x runs from 6 up to but not including 28, likewise y, giving exactly 22
    // px.
    return x >= BUTTON_X
        && x < BUTTON_X + BUTTON_SIZE
        && y >= BUTTON_Y
        && y < BUTTON_Y + BUTTON_SIZE;
  }

  private static float frameDt() {
    long now = SpectraCore.get().platform().millis();
    // The delta in seconds is capped at 0.1 so a stall does not make animations jump. E.g. a 250
    // ms gap yields 0.1 and a 16 ms gap 0.016, while the first call after a reset yields 0.
    float dt = lastFrame < 0 ? 0f : Math.min(0.1f, (now - lastFrame) / 1000f);
    lastFrame = now;
    return dt;
  }

  /**
   * Builds a fresh Gfx on each call, using the theme current at that moment and the window's GUI
   * scale as density.
   */
  private static Gfx gfx(class_332 g) {
    class_310 mc = class_310.method_1551();
    Gfx gx =
        new Gfx(new GuiGraphicsCanvas(g, mc.field_1772), SpectraCore.get().themes().current());
    gx.density = mc.method_22683().method_4495();
    return gx;
  }

  private static void renderTitleButton(class_332 g, int mouseX, int mouseY, float dt) {
    if (!titleButtonEnabled()) return;

    Gfx gx = gfx(g);
    Theme t = gx.theme;
    boolean over = overTitleButton(mouseX, mouseY);
    // hv blends idle into hovered: glow goes from 35% to 100% of the theme strength, panel alpha
    // from 170 to 230 and the outline from 30% to 100% accent.
    float hv = titleHover.target(over ? 1f : 0f).update(dt);

    int r = t.radiusFor(BUTTON_SIZE, BUTTON_SIZE); // per-theme corner radius
    if (t.glow()) {
      gx.glow(
          BUTTON_X,
          BUTTON_Y,
          BUTTON_SIZE,
          BUTTON_SIZE,
          r,
          t.accent(),
          t.glowStrength() * (0.35f + 0.65f * hv));
    }
    gx.roundRect(BUTTON_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE, r, ColorUtil.withAlpha(t.panel(), (int) (170 + 60 * hv)));
    gx.roundOutline(BUTTON_X, BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE, r, ColorUtil.lerp(t.border(), t.accent(), 0.3f + 0.7f * hv));
    gx.logo(BUTTON_X + 3, BUTTON_Y + 3, BUTTON_SIZE - 6);

    // The label fades with hv by swapping gx.alpha and restoring it afterwards. It is skipped
    // entirely at or below 0.02.
    if (hv > 0.02f) {
      float a = gx.alpha;
      gx.alpha = hv;
      gx.text("SPECTRA", BUTTON_X + 28, BUTTON_Y + 3, t.text(), true);
      gx.text("Right Shift in game", BUTTON_X + 28, BUTTON_Y + 13, t.textMuted(), true);
      gx.alpha = a;
    }
  }

  private static void renderNotifications(class_332 g, float dt) {
    if (!SpectraCore.isReady()) return;
    SpectraCore core = SpectraCore.get();
    if (core.notifications().isEmpty()) {
      // Don't accumulate a giant dt across an idle spell; on the title screen the button's hover
      // keeps the clock running, so it is left alone there.
      if (!(class_310.method_1551().field_1755 instanceof class_442)) lastFrame = -1;
      return;
    }
    // Don't draw notifications over our own screen.
    if (class_310.method_1551().field_1755 instanceof SpectraScreen) return;

    Gfx gx = gfx(g);
    // Width and height are read from the graphics object each frame, so placement follows resizes.
    NotificationRenderer.render(
        gx,
        core.notifications(),
        core.settings().notificationPosition.get(),
        g.method_51421(),
        g.method_51443(),
        core.platform().millis(),
        dt);
  }
}
