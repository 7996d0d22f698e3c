/*
 * Implements the core Platform interface by passing each call to the live client, Fabric Loader or
 * helper classes in this package. Nearly every method looks the client up anew on each call. The
 * only field is the badge transport, built once with this mod's version string. Player lookups
 * return null when there is no user or no connection, and version lookups fall back to "?", so
 * callers must handle those values.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.Platform;
import com.calvoria.core.badges.BadgeService;
import com.calvoria.core.badges.HttpTransport;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_3264;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;

/** The {@link Platform} backed by a real Minecraft client. */
public final class MinecraftPlatform implements Platform {

  @Override
  public long millis() {
    return class_156.method_658();
  }

  @Override
  public Path configDir() {
    // Config lives in a spectra subfolder of the loader's config directory, and nothing here
    // creates it.
    return FabricLoader.getInstance().getConfigDir().resolve("spectra");
  }

  @Override
  public String clipboard() {
    return class_310.method_1551().field_1774.method_1460();
  }

  @Override
  public void setClipboard(String text) {
    class_310.method_1551().field_1774.method_1455(text);
  }

  @Override
  public boolean openFolder(Path folder) {
    // Any Throwable from the opener is logged and turned into false, so a failure never reaches
    // the caller.
    try {
      class_156.method_668().method_60932(folder);
      return true;
    } catch (Throwable t) {
      Spectra.LOGGER.warn("Could not open {}", folder, t);
      return false;
    }
  }

  /**
   * Shared by the three version getters and the transport. An id with no loaded container yields
   * "?", never null.
   */
  private static String version(String modId) {
    return FabricLoader.getInstance()
        .getModContainer(modId)
        .map(c -> c.getMetadata().getVersion().getFriendlyString())
        .orElse("?");
  }

  @Override
  public String modVersion() {
    return version("spectra");
  }

  @Override
  public String minecraftVersion() {
    return version("minecraft");
  }

  @Override
  public String loaderVersion() {
    return version("fabricloader");
  }

  @Override
  public boolean openHudEditor() {
    class_310 mc = class_310.method_1551();
    // The current screen becomes the editor's parent, and true is reported unconditionally.
    mc.method_1507(new HudEditorScreen(mc.field_1755));
    return true;
  }

  @Override
  public boolean applyTextures() {
    return TextureWorkshop.apply();
  }

  @Override
  public boolean applyFpsBoost() {
    return FpsBoost.apply();
  }

  @Override
  public boolean restoreFpsBoost() {
    return FpsBoost.restore();
  }

  @Override
  public boolean fpsBoostActive() {
    return FpsBoost.active();
  }

  @Override
  public String currentServer() {
    class_310 mc = class_310.method_1551();
    class_642 data = mc.method_1558();
    // Null both when there is no server entry and when method_1542 is true; only otherwise is
    // field_3761 reported.
    return data != null && !mc.method_1542() ? data.field_3761 : null;
  }

  @Override
  public Path resourcePackDir() {
    return class_310.method_1551().method_1479();
  }

  @Override
  public int resourcePackFormat() {
    return class_155.method_16673().method_70592(class_3264.field_14188).comp_4416();
  }

  @Override
  public boolean isModLoaded(String modId) {
    return FabricLoader.getInstance().isModLoaded(modId);
  }

  /**
   * Created once per platform instance, during construction, with the same string modVersion()
   * reports.
   */
  private final BadgeService.Transport transport = new HttpTransport(version("spectra"));

  @Override
  public BadgeService.Transport badgeTransport() {
    return transport;
  }

  @Override
  public String playerUuid() {
    class_320 user = class_310.method_1551().method_1548();
    // A missing user and a user whose id is missing both give null.
    return user == null || user.method_44717() == null ? null : user.method_44717().toString();
  }

  @Override
  public String playerName() {
    class_320 user = class_310.method_1551().method_1548();
    return user == null ? null : user.method_1676();
  }

  @Override
  public Collection<String> nearbyPlayers() {
    class_634 conn = class_310.method_1551().method_1562();
    // No connection gives an immutable empty list; otherwise a fresh mutable list of tab-list ids
    // is built on each call.
    if (conn == null) return List.of();
    List<String> out = new ArrayList<>();
    for (class_640 p : conn.method_2880()) {
      out.add(p.method_2966().id().toString()); // everyone on the tab list
    }
    return out;
  }

  @Override
  public String uuidOf(String name) {
    if (name == null) return null;
    class_310 mc = class_310.method_1551();
    // Check the logged-in user, then everyone on the tab list. Case-insensitive — usernames are.
    class_320 user = mc.method_1548();
    // The logged-in user is checked first, so it wins over a tab-list entry with the same name.
    // Otherwise the first matching entry in iteration order is used.
    if (user != null && name.equalsIgnoreCase(user.method_1676()) && user.method_44717() != null) {
      return user.method_44717().toString();
    }
    class_634 conn = mc.method_1562();
    if (conn != null) {
      for (class_640 p : conn.method_2880()) {
        if (name.equalsIgnoreCase(p.method_2966().name())) {
          return p.method_2966().id().toString();
        }
      }
    }
    return null;
  }
}
