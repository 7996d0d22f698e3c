/*
 * Replaces the main menu with a HomeMenu layout over an aurora background. Init lays out the menu
 * and adds the player's skin widget. The background pass draws the aurora, render draws the menu
 * and the head, and a click on a menu entry switches to the matching screen. The layout is
 * measured in init with a non-drawing canvas and recomputed every frame with the real one.
 * openedAt is set on the first init only, so animation timing survives re-inits such as resizes.
 */
package com.calvoria.platform;

import com.calvoria.core.SpectraCore;
import com.calvoria.gui.home.AuroraBackground;
import com.calvoria.gui.home.HomeMenu;
import com.calvoria.gui.render.Gfx;

import java.util.function.Supplier;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4189;
import net.minecraft.class_426;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_440;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_7532;
import net.minecraft.class_8685;
import net.minecraft.class_8765;

/** The main menu screen, drawn with the Spectra home layout and an aurora background. */
public final class SpectraHomeScreen extends class_437 {

  private HomeMenu menu;
  private Supplier<class_8685> skin;
  private long openedAt;

  public SpectraHomeScreen() {
    super(class_2561.method_43470("SPECTRA"));
  }

  @Override
  protected void method_25426() {
    class_310 mc = class_310.method_1551();
    if (openedAt == 0) openedAt = class_156.method_658();

    SpectraCore core = SpectraCore.get();
    String version =
        "SPECTRA " + core.platform().modVersion() + "   Minecraft "
            + class_155.method_16673().comp_4025();
    menu =
        new HomeMenu(
            core.platform().isModLoaded("modmenu"), mc.method_1548().method_1676(), version);
    // gfx(null) measures without drawing, so the layout, including the skin and head boxes, exists
    // before the first frame.
    menu.layout(field_22789, field_22790, gfx(null));

    // The supplier is kept because render() reads it every frame to draw the head.
    skin = mc.method_1582().method_73544(mc.method_53462(), false);
    // The skin widget is added only when the layout produced a box for it, with size and position
    // rounded to whole pixels.
    if (menu.skin != null) {
      HomeMenu.Box b = menu.skin;
      class_8765 w =
          new class_8765(
              Math.round(b.w()), Math.round(b.h()), mc.method_31974(), skin);
      w.method_48229(Math.round(b.x()), Math.round(b.y()));
      method_37063(w);
    }
  }

  private Gfx gfx(class_332 g) {
    class_310 mc = class_310.method_1551();
    Gfx gx =
        new Gfx(
            g == null ? new MeasureCanvas(mc.field_1772) : new GuiGraphicsCanvas(g, mc.field_1772),
            SpectraCore.get().themes().current());
    gx.density = mc.method_22683().method_4495();
    return gx;
  }

  private float seconds() {
    // Seconds since the first init, e.g. 1500 ms gives 1.5.
    return (class_156.method_658() - openedAt) / 1000f;
  }

  @Override
  public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
    method_57728(g, partialTick);
    method_57734(g);
    g.method_71048();
    // The vanilla background steps run first and the aurora is drawn over them. Adding 40 s starts
    // the aurora 40 s into its animation rather than at zero.
    AuroraBackground.render(gfx(g), field_22789, field_22790, seconds() + 40f, false);
  }

  @Override
  public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
    Gfx gx = gfx(g);
    menu.layout(field_22789, field_22790, gx); // keeps the layout right after a resize
    // The last argument ramps from 0 to 1 over the first 0.6 s, e.g. 0.3 s gives 0.5, and then
    // stays at 1.
    menu.render(gx, mouseX, mouseY, Math.min(1f, seconds() / 0.6f));

    HomeMenu.Box h = menu.head;
    try {
      // A RuntimeException while drawing the head skips only the head. super still runs afterwards
      // and draws the added widgets, including the skin widget.
      class_7532.method_52722(g, skin.get(), Math.round(h.x()), Math.round(h.y()), Math.round(h.w()));
    } catch (RuntimeException ignored) {
      // Skin not available; the head is skipped this frame.
    }
    super.method_25394(g, mouseX, mouseY, partialTick);
  }

  @Override
  public boolean method_25402(class_11909 event, boolean doubleClick) {
    // Only left clicks are matched to an action; other buttons, and left clicks that hit no entry,
    // go to vanilla handling.
    HomeMenu.Action a =
        event.method_74245() == 0
            ? menu.actionAt((float) event.comp_4798(), (float) event.comp_4799())
            : null;
    if (a == null) return super.method_25402(event, doubleClick);

    class_310 mc = class_310.method_1551();
    // The click sound plays for every action before the switch, QUIT included.
    mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1f));
    switch (a) {
      case SINGLEPLAYER -> mc.method_1507(new class_526(this));
      case MULTIPLAYER -> mc.method_1507(new class_500(this));
      case SPECTRA -> mc.method_1507(new SpectraScreen(this));
      case MODS -> ModMenuBridge.open(this);
      case OPTIONS -> mc.method_1507(new class_429(this, mc.field_1690));
      case QUIT -> mc.method_1592();
      case LANGUAGE ->
          mc.method_1507(new class_426(this, mc.field_1690, mc.method_1526()));
      case ACCESSIBILITY -> mc.method_1507(new class_4189(this, mc.field_1690));
      case SKIN -> mc.method_1507(new class_440(this, mc.field_1690));
      default -> {}
    }
    // Any recognised action consumes the click, MODS included even when opening Mod Menu failed.
    return true;
  }

  @Override
  public boolean method_25422() {
    return false; // there is nowhere for escape to lead from the front door
  }

  @Override
  public boolean method_25421() {
    return false;
  }
}
