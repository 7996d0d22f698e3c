/*
 * Wraps SpectraInterface in a vanilla screen. Drawing, mouse, scroll, key and character input go
 * to the interface first, and fall back to vanilla only when it does not consume them. Every way
 * of closing goes through method_25419: the vanilla close, the interface's requestClose hook and
 * the open key. It runs spectra.onClose() and then returns to the parent. Each screen instance
 * builds its own SpectraInterface from the current SpectraCore.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.gui.SpectraInterface;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/** Hosts {@code SpectraInterface} inside a vanilla screen. */
public final class SpectraScreen extends class_437 {

  private final class_437 parent;
  private final SpectraInterface spectra;

  public SpectraScreen(class_437 parent) {
    super(class_2561.method_43471("spectra.screen.title"));
    this.parent = parent;
    this.spectra = new SpectraInterface(SpectraCore.get());
    // Routes the interface's own close request through method_25419, so onClose and the return to
    // the parent happen the same way on every close path.
    spectra.ui().requestClose = this::method_25419;
  }

  @Override
  public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
    // Vanilla drawing runs first, so the interface is drawn on top of it.
    super.method_25394(g, mouseX, mouseY, partialTick);

    // The GUI scale is passed on as the drawing density
    float density = field_22787.method_22683().method_4495();
    spectra.render(
        new GuiGraphicsCanvas(g, field_22793), field_22789, field_22790, mouseX, mouseY, density);
  }

  @Override
  public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
    // In a world the game's own background is drawn only when the game-blur setting is on.
    if (field_22787.field_1687 == null || SpectraCore.get().settings().gameBlur.value()) {
      super.method_25420(g, mouseX, mouseY, partialTick);
    }
  }

  @Override
  public boolean method_25402(class_11909 event, boolean doubleClick) {
    // Short-circuit: vanilla sees the click only when the interface reports it unhandled.
    return spectra.mouseClicked(event.comp_4798(), event.comp_4799(), event.method_74245())
        || super.method_25402(event, doubleClick);
  }

  @Override
  public boolean method_25406(class_11909 event) {
    return spectra.mouseReleased(event.comp_4798(), event.comp_4799(), event.method_74245())
        || super.method_25406(event);
  }

  @Override
  public boolean method_25403(class_11909 event, double dragX, double dragY) {
    // dragX and dragY are not forwarded; the interface gets only the position and the button.
    return spectra.mouseDragged(event.comp_4798(), event.comp_4799(), event.method_74245())
        || super.method_25403(event, dragX, dragY);
  }

  @Override
  public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
    // Only the vertical scroll amount reaches the interface.
    return spectra.mouseScrolled(mouseX, mouseY, vertical) || super.method_25401(mouseX, mouseY, horizontal, vertical);
  }

  @Override
  public boolean method_25404(class_11908 event) {
    if (spectra.keyPressed(event.comp_4795(), event.comp_4797())) return true;
    // The bind that opened us closes us, like a well-behaved toggle screen
    class_3675.class_306 bound = KeyBindingHelper.getBoundKeyOf(Spectra.openKey());
    // The toggle is skipped while the interface is typing, so the bound key can still be entered
    // as text. It matches only bindings of type field_1668, compared by key code with the event.
    if (!spectra.isTyping()
        && bound.method_1442() == class_3675.class_307.field_1668
        && bound.method_1444() == event.comp_4795()) {
      method_25419();
      return true;
    }
    return super.method_25404(event);
  }

  @Override
  public boolean method_25400(class_11905 event) {
    return spectra.charTyped(event.comp_4793()) || super.method_25400(event);
  }

  @Override
  public void method_25419() {
    // onClose runs before the switch, while this screen is still the current one.
    spectra.onClose();
    field_22787.method_1507(parent);
  }

  @Override
  public boolean method_25421() {
    return false;
  }
}
