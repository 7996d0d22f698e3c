/*
 * Turns the per-slot pack choices into one flat list of file copies for the generated pack. build
 * walks every TextureSlot in declaration order and looks up the chosen pack, then asks PackLibrary
 * for that slot's files. When the pack is gone or supplies nothing, it records a warning instead,
 * and a later slot wins on a shared destination. packMeta supplies the matching pack.mcmeta text.
 */
package com.calvoria.modules.textures;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The concrete list of files to copy from several packs into one combined
 * pack, built from the pack chosen for each slot.
 */
public final class TexturePlan {

  /** Folder name of the generated pack. */
  public static final String PACK_FOLDER = "SPECTRA Generated";

  /** Where imported packs live. */
  public static Path libraryDir(Path configDir) {
    return configDir.resolve("packs");
  }

  /** Files to copy, one per destination path. */
  public final List<PackLibrary.FileCopy> copies = new ArrayList<>();
  /** Slots that could not be mapped (missing pack, nothing in it). */
  public final List<String> warnings = new ArrayList<>();
  /** Number of slots that contribute files. */
  public int slots;

  public boolean isEmpty() {
    return copies.isEmpty();
  }

  /**
   * Builds the plan from the slot settings and the installed packs. Later slots
   * win on overlapping destination paths.
   */
  public static TexturePlan build(TextureSettings settings, List<PackLibrary.Pack> packs) {
    TexturePlan plan = new TexturePlan();
    // Keyed by destination: a later put replaces the file but keeps the first insertion's
    // position, so copies keep first-seen order while the last slot's file wins.
    Map<String, PackLibrary.FileCopy> byDest = new LinkedHashMap<>();

    for (TextureSlot slot : TextureSlot.values()) {
      String key = settings.source(slot).get();
      if (key.isEmpty()) continue;

      PackLibrary.Pack pack = PackLibrary.find(packs, key);
      if (pack == null) {
        plan.warnings.add(slot.title + ": pack \"" + displayKey(key) + "\" is no longer installed");
        continue;
      }
      PackLibrary.SlotContent content = PackLibrary.content(pack, slot);
      if (content.files().isEmpty()) {
        plan.warnings.add(slot.title + ": \"" + pack.name + "\" no longer changes it");
        continue;
      }
      // Counted before de-duplication, so a slot whose files are all overridden by later slots
      // still counts.
      plan.slots++;
      for (PackLibrary.FileCopy file : content.files()) byDest.put(file.destination(), file);
    }
    plan.copies.addAll(byDest.values());
    return plan;
  }

  static String displayKey(String key) {
    // Drops everything up to the first colon, e.g. "x:My Pack" becomes "My Pack" before cleanName;
    // a key with no colon is passed whole.
    int c = key.indexOf(':');
    return PackLibrary.cleanName(c >= 0 ? key.substring(c + 1) : key);
  }

  /** pack.mcmeta content for the generated pack. */
  public static String packMeta(int major, int minor) {
    // min_format is the [major, minor] pair while max_format is major alone, e.g. packMeta(5, 2)
    // gives min [5, 2] and max 5.
    return "{\n"
        + "  \"pack\": {\n"
        + "    \"description\": \"SPECTRA combined pack (generated, safe to delete)\",\n"
        + "    \"min_format\": [" + major + ", " + minor + "],\n"
        + "    \"max_format\": " + major + "\n"
        + "  }\n"
        + "}\n";
  }
}
