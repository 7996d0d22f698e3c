/*
 * Fixed catalogue of what the Texture Workshop can swap. Each constant carries a stable id, a
 * display title, its Group, a sprite for its card icon, the texture paths it may copy, the model
 * names whose json goes with them, and an optional icon crop. TextureSettings turns each constant
 * into a stored choice keyed by its id and each Group into a section. TexturePlan.build and
 * TextureSettings.fingerprint both walk values() in declaration order, so that order decides which
 * slot wins on a shared destination and what the stored fingerprint is.
 */
package com.calvoria.modules.textures;

import java.util.List;

/**
 * A section of the game a texture swap can target: its texture paths plus
 * any item/block model names whose json belongs with them.
 */
public enum TextureSlot {

  /**
   * Texture paths are relative and carry no file extension; one slot may list several, like
   * END_CRYSTAL's entity, beam and item textures, all taken from the same chosen pack.
   */
  TOTEM("totem", "Totem of Undying", Group.CPVP,
      "item/totem_of_undying", List.of("item/totem_of_undying"), List.of("totem_of_undying")),
  END_CRYSTAL("end_crystal", "End crystal", Group.CPVP,
      "item/end_crystal",
      List.of("entity/end_crystal/end_crystal", "entity/end_crystal/end_crystal_beam",
          "item/end_crystal"),
      List.of("end_crystal")),
  /**
   * An empty models list means the slot names no model json, only textures, as with the block and
   * effect slots here.
   */
  ANCHOR("anchor", "Respawn anchor", Group.CPVP,
      "block/respawn_anchor_side4",
      List.of("block/respawn_anchor_top", "block/respawn_anchor_top_off", "block/respawn_anchor_bottom",
          "block/respawn_anchor_side0", "block/respawn_anchor_side1", "block/respawn_anchor_side2",
          "block/respawn_anchor_side3", "block/respawn_anchor_side4"),
      List.of()),
  GLOWSTONE("glowstone", "Glowstone", Group.CPVP,
      "block/glowstone", List.of("block/glowstone"), List.of()),
  OBSIDIAN("obsidian", "Obsidian", Group.CPVP,
      "block/obsidian", List.of("block/obsidian"), List.of()),
  /**
   * GAPPLE lists the enchanted apple's model next to the plain one while naming only the plain
   * texture.
   */
  GAPPLE("gapple", "Golden apple", Group.CPVP,
      "item/golden_apple", List.of("item/golden_apple"),
      List.of("golden_apple", "enchanted_golden_apple")),
  ENDER_PEARL("ender_pearl", "Ender pearl", Group.CPVP,
      "item/ender_pearl", List.of("item/ender_pearl"), List.of("ender_pearl")),
  XP_BOTTLE("xp_bottle", "Bottle o' enchanting", Group.CPVP,
      "item/experience_bottle", List.of("item/experience_bottle"), List.of("experience_bottle")),
  POTIONS("potions", "Potions", Group.CPVP,
      "item/splash_potion",
      List.of("item/potion", "item/splash_potion", "item/lingering_potion", "item/potion_overlay"),
      List.of("potion", "splash_potion", "lingering_potion")),

  NETHERITE_ARMOR("netherite_armor", "Netherite armor", Group.ARMOR,
      "item/netherite_chestplate",
      // Worn equipment textures and the flat item pieces.
      List.of("entity/equipment/humanoid/netherite", "entity/equipment/humanoid_leggings/netherite",
          "item/netherite_helmet", "item/netherite_chestplate",
          "item/netherite_leggings", "item/netherite_boots"),
      List.of("netherite_helmet", "netherite_chestplate", "netherite_leggings", "netherite_boots")),
  DIAMOND_ARMOR("diamond_armor", "Diamond armor", Group.ARMOR,
      "item/diamond_chestplate",
      List.of("entity/equipment/humanoid/diamond", "entity/equipment/humanoid_leggings/diamond",
          "item/diamond_helmet", "item/diamond_chestplate", "item/diamond_leggings",
          "item/diamond_boots"),
      List.of("diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots")),
  /**
   * The only slot with an iconRegion; the crop values work out to 4/256 = 0.015625, 4/256 =
   * 0.015625, 52/256 = 0.203125 and 92/256 = 0.359375.
   */
  SHIELD("shield", "Shield", Group.ARMOR,
      "entity/shield_base_nopattern",
      List.of("entity/shield_base_nopattern", "entity/shield_base"),
      List.of("shield", "shield_blocking"),
      // Icon crop within the 256px shield sheet.
      new float[]{4 / 256f, 4 / 256f, 52 / 256f, 92 / 256f}),

  NETHERITE_SWORD("netherite_sword", "Netherite sword", Group.WEAPONS,
      "item/netherite_sword", List.of("item/netherite_sword"), List.of("netherite_sword")),
  NETHERITE_AXE("netherite_axe", "Netherite axe", Group.WEAPONS,
      "item/netherite_axe", List.of("item/netherite_axe"), List.of("netherite_axe")),
  DIAMOND_SWORD("diamond_sword", "Diamond sword", Group.WEAPONS,
      "item/diamond_sword", List.of("item/diamond_sword"), List.of("diamond_sword")),
  MACE("mace", "Mace", Group.WEAPONS,
      "item/mace", List.of("item/mace"), List.of("mace")),
  BOW("bow", "Bow", Group.WEAPONS,
      "item/bow",
      List.of("item/bow", "item/bow_pulling_0", "item/bow_pulling_1", "item/bow_pulling_2"),
      List.of("bow", "bow_pulling_0", "bow_pulling_1", "bow_pulling_2")),

  GLINT("glint", "Enchantment glint", Group.EFFECTS,
      "misc/enchanted_glint_item",
      List.of("misc/enchanted_glint_item", "misc/enchanted_glint_armor"), List.of()),
  FIRE("fire", "Fire", Group.EFFECTS,
      "block/fire_0", List.of("block/fire_0", "block/fire_1"), List.of()),

  INVENTORY("inventory", "Inventory and containers", Group.INTERFACE,
      "gui/container/inventory",
      List.of("gui/container/inventory", "gui/container/generic_54", "gui/container/shulker_box"),
      List.of()),
  /**
   * The last constant, so a slot appended after it is mixed into the fingerprint last and wins
   * destination overlaps against every earlier slot.
   */
  VANILLA_HOTBAR("vanilla_hotbar", "Hotbar", Group.INTERFACE,
      "gui/sprites/hud/hotbar_selection",
      List.of("gui/sprites/hud/hotbar", "gui/sprites/hud/hotbar_selection",
          "gui/sprites/hud/hotbar_offhand_left", "gui/sprites/hud/hotbar_offhand_right"),
      List.of());

  /**
   * Stable key: TextureSettings stores this slot's choice under id + "_source".
   */
  public final String id;
  /**
   * Shown in setting labels and plan warnings, and lowercased inside the setting description.
   */
  public final String title;
  /**
   * Picks the settings section the slot's choice is registered in.
   */
  public final Group group;
  /** Sprite path to render this slot's card icon from. */
  public final String icon;
  /** Exact texture files this slot may copy. */
  public final List<String> textures;
  /** Item/block model names whose json may be copied into the pack. */
  public final List<String> models;
  /** Exact icon crop in 0..1 uv, or null. */
  public final float[] iconRegion;

  /**
   * Each constant becomes one TextureSettings section, with title and blurb as its heading and
   * description.
   */
  public enum Group {
    CPVP("CPvP items", "Totems, crystals, anchors, glowstone, obsidian, gapples, pearls, XP and potions."),
    ARMOR("Armor and shield", "Worn armor, armor icons and the shield."),
    WEAPONS("Weapons", "Swords, axes, maces and bows."),
    EFFECTS("Effects", "Enchantment glint and fire."),
    INTERFACE("Interface", "Inventory, chests, shulkers and the hotbar.");

    public final String title;
    public final String blurb;

    Group(String title, String blurb) {
      this.title = title;
      this.blurb = blurb;
    }
  }

  /**
   * Form for slots without an icon crop; delegates with a null iconRegion.
   */
  TextureSlot(String id, String title, Group group, String icon, List<String> textures,
              List<String> models) {
    this(id, title, group, icon, textures, models, null);
  }

  /**
   * Lists and the crop array are stored as passed, with no copy.
   */
  TextureSlot(String id, String title, Group group, String icon, List<String> textures,
              List<String> models, float[] iconRegion) {
    this.id = id;
    this.title = title;
    this.group = group;
    this.icon = icon;
    this.textures = textures;
    this.models = models;
    this.iconRegion = iconRegion;
  }
}
