/*
 * Registers the Texture Workshop settings: one hidden text setting per TextureSlot holding the
 * chosen pack key, grouped into one section per TextureSlot.Group, plus an internal number for the
 * fingerprint of the last applied choices. Comparing fingerprint(packs) with appliedFingerprint
 * tells whether any choice or chosen pack's stamp changed since then.
 */
package com.calvoria.modules.textures;

import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;
import com.calvoria.config.TextSetting;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Texture Workshop's configuration: the source pack chosen for each slot.
 * The packs themselves are handled by {@link PackLibrary}; this records
 * choices, not content.
 */
public final class TextureSettings {

  public static final String CATEGORY = "textures";

  public final SettingCategory category;
  private final Map<TextureSlot, TextSetting> sources = new EnumMap<>(TextureSlot.class);
  public final NumberSetting appliedFingerprint;

  public TextureSettings(SettingRegistry registry) {
    category = registry.category(CATEGORY, "Texture Workshop");

    Map<TextureSlot.Group, SettingSection> sections = new EnumMap<>(TextureSlot.Group.class);
    for (TextureSlot.Group g : TextureSlot.Group.values()) {
      // Section ids are the lowercased Group constant names, e.g. CPVP becomes "cpvp".
      sections.put(g, category.section(g.name().toLowerCase(Locale.ROOT), g.title, g.blurb));
    }

    for (TextureSlot s : TextureSlot.values()) {
      // The setting id is the slot id plus "_source", e.g. "totem_source", so renaming a slot id
      // changes the key its choice is stored under.
      sources.put(s, sections.get(s.group).add(new TextSetting(
          s.id + "_source",
          s.title + " pack",
          "Which texture pack the " + s.title.toLowerCase(Locale.ROOT) + " comes from.",
          "",
          300)).hide());
    }

    SettingSection internal = category.section("state", "State", "Internal.");
    // 53-bit fingerprint (see fingerprint) of the applied choices.
    appliedFingerprint = internal.add(new NumberSetting(
        "applied", "Applied state", "Internal.", 0, 0, 10_000_000_000_000_000d, 0,
        v -> "")).markInternal();
  }

  /** The chosen source pack token for a slot; empty means none chosen. */
  public TextSetting source(TextureSlot s) {
    return sources.get(s);
  }

  public int chosenCount() {
    int n = 0;
    // Counts every non-empty choice, including ones whose pack is no longer installed, so it can
    // exceed TexturePlan.slots.
    for (TextSetting t : sources.values()) if (!t.get().isEmpty()) n++;
    return n;
  }

  /**
   * Fingerprint of every choice and of each chosen pack's stamp, masked to
   * 53 bits.
   */
  public long fingerprint(List<PackLibrary.Pack> packs) {
    long h = 1125899906842597L;
    for (TextureSlot s : TextureSlot.values()) {
      String key = sources.get(s).get();
      // Slots are mixed in enum order, so reordering TextureSlot changes every fingerprint; long
      // overflow simply wraps.
      h = 31L * h + key.hashCode();
      if (!key.isEmpty()) {
        PackLibrary.Pack p = PackLibrary.find(packs, key);
        // A missing pack mixes in 7 instead of a stamp, so uninstalling a chosen pack or a change
        // in its stamp changes the result.
        h = 31L * h + (p == null ? 7L : p.stamp);
      }
    }
    // Keeping the low 53 bits leaves an integer a double holds exactly, below the setting's 1e16
    // maximum.
    return h & 0x1FFFFFFFFFFFFFL;
  }
}
