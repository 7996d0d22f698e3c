/*
 * Opens the Mod Menu mods list with parent as the screen to return to. Any Throwable while
 * building or showing it is logged and swallowed, so callers never see an error.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_310;
import net.minecraft.class_437;

/** Opens Mod Menu's mod list. */
final class ModMenuBridge {

  private ModMenuBridge() {}

  static void open(class_437 parent) {
    try {
      class_310.method_1551().method_1507(ModMenuApi.createModsScreen(parent));
    } catch (Throwable t) {
      Spectra.LOGGER.warn("Could not open Mod Menu", t);
    }
  }
}
