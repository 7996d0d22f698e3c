/*
 * Reads HUD values from the running client on every call. Each getter fetches the player through
 * player() and falls back to a neutral value while there is none: 0, -1, an empty string, null or
 * an empty list. Only two pieces of state are kept. Item counts are cached per tick and dropped
 * whenever the world's tick value changes. Icon stacks are static and built on first use. itemsOf
 * maps each CpvpItem to its item ids, and both count() and icon() use it.
 */
package com.calvoria.platform;

import com.calvoria.modules.hud.HudData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_746;

/** {@link HudData} over the live Minecraft client. */
public final class MinecraftHudData implements HudData {

  /**
   * Shared across instances and filled lazily by icon(), with one stack per item that is never
   * replaced once made.
   */
  private static final Map<CpvpItem, class_1799> ICONS = new EnumMap<>(CpvpItem.class);

  /**
   * Every CpvpItem constant has a case, so the switch expression needs no default, and a new
   * constant without a case here will not compile. GAPPLE lists two ids: count() sums both, while
   * icon() uses only the first.
   */
  private static class_1792[] itemsOf(CpvpItem item) {
    return switch (item) {
      case TOTEM -> new class_1792[] {class_1802.field_8288};
      case CRYSTAL -> new class_1792[] {class_1802.field_8301};
      case OBSIDIAN -> new class_1792[] {class_1802.field_8281};
      case ANCHOR -> new class_1792[] {class_1802.field_23141};
      case GLOWSTONE -> new class_1792[] {class_1802.field_8801};
      case GAPPLE -> new class_1792[] {class_1802.field_8463, class_1802.field_8367};
      case PEARL -> new class_1792[] {class_1802.field_8634};
      case XP -> new class_1792[] {class_1802.field_8287};
    };
  }

  private final class_310 mc = class_310.method_1551();

  private class_746 player() {
    return mc.field_1724;
  }

  @Override
  public int fps() {
    return mc.method_47599();
  }

  @Override
  public int ping() {
    class_746 p = player();
    // -1 is the unknown result when there is no player, when method_1496 is true or when there is
    // no connection. The same -1 covers a player missing from the connection's lookup.
    if (p == null || mc.method_1496() || mc.method_1562() == null) return -1;
    class_640 info = mc.method_1562().method_2871(p.method_5667());
    return info == null ? -1 : info.method_2959();
  }

  @Override
  public double x() {
    return player() == null ? 0 : player().method_23317();
  }

  @Override
  public double y() {
    return player() == null ? 0 : player().method_23318();
  }

  @Override
  public double z() {
    return player() == null ? 0 : player().method_23321();
  }

  @Override
  public String facing() {
    // No player gives an empty string rather than a direction.
    if (player() == null) return "";
    class_2350 d = player().method_5735();
    // Only four directions get an axis; any other value leaves axis empty, so no bracket is
    // appended.
    String axis =
        switch (d) {
          case field_11043 -> "-Z";
          case field_11035 -> "+Z";
          case field_11034 -> "+X";
          case field_11039 -> "-X";
          default -> "";
        };
    String n = d.method_10151();
    // The first letter of the name is upper-cased and the axis is added in brackets, e.g. a name
    // "xyz" with axis "-Z" becomes "Xyz (-Z)".
    return Character.toUpperCase(n.charAt(0))
        + n.substring(1)
        + (axis.isEmpty() ? "" : " (" + axis + ")");
  }

  /** Which {@link #count} sums are still valid. Counts are taken once per tick, not per frame. */
  private final EnumMap<CpvpItem, Integer> counts = new EnumMap<>(CpvpItem.class);

  /**
   * Tick value the counts map belongs to. Starting at -1 means even a first call that sees tick 0
   * (no world) clears the map and records the tick.
   */
  private long countedAtTick = -1;

  @Override
  public int count(CpvpItem item) {
    class_746 p = player();
    if (p == null) return 0;

    // With no world the tick is 0, so every count taken without a world shares one set of cached
    // sums.
    long tick = mc.field_1687 == null ? 0 : mc.field_1687.method_75260();
    // A new tick discards every cached sum. Within one tick, repeated calls for the same item,
    // e.g. once per frame, scan the inventory only once.
    if (tick != countedAtTick) {
      counts.clear();
      countedAtTick = tick;
    }

    Integer cached = counts.get(item);
    if (cached != null) return cached;

    class_1661 inv = p.method_31548();
    class_1792[] wanted = itemsOf(item);
    // Sums method_7947 of each matching stack over all method_5439 slots, e.g. GAPPLE stacks of 3
    // and 2 for its two ids give 5.
    int n = 0;
    for (int i = 0; i < inv.method_5439(); i++) {
      class_1799 s = inv.method_5438(i);
      if (!s.method_7960())
        for (class_1792 w : wanted)
          if (s.method_31574(w)) {
            n += s.method_7947();
          }
    }
    // Zero is cached too, so an item the player lacks also costs only one scan per tick.
    counts.put(item, n);
    return n;
  }

  @Override
  public Object icon(CpvpItem item) {
    // Built from the first id only, once per item for the life of the class. Callers get the
    // stored shared stack back, typed as Object.
    return ICONS.computeIfAbsent(item, k -> new class_1799(itemsOf(k)[0]));
  }

  /**
   * Fixed slot order for armor(); the returned list always has one entry per slot in this order.
   */
  private static final class_1304[] ARMOR = {
    class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
  };

  @Override
  public List<Armor> armor() {
    List<Armor> out = new ArrayList<>(4);
    class_746 p = player();
    for (class_1304 slot : ARMOR) {
      // With no player each slot uses field_8037 in place of the player's stack. Every pass adds
      // exactly one entry, so the list still has four.
      class_1799 s = p == null ? class_1799.field_8037 : p.method_6118(slot);
      // A stack for which method_7960 holds becomes a null entry instead of being skipped, so list
      // positions stay aligned with ARMOR.
      if (s.method_7960()) {
        out.add(null);
        continue;
      }
      // Durability applies only when method_7963 holds and method_7936 is positive, which also
      // keeps the division from dividing by zero. Otherwise left is 0 and frac is 1; e.g. max 363
      // with 100 used gives left 263 and frac about 0.72.
      boolean dmg = s.method_7963() && s.method_7936() > 0;
      int left = dmg ? s.method_7936() - s.method_7919() : 0;
      float frac = dmg ? (float) left / s.method_7936() : 1f;
      out.add(new Armor(s, frac, left, dmg));
    }
    return out;
  }

  @Override
  public List<Effect> effects() {
    List<Effect> out = new ArrayList<>();
    class_746 p = player();
    if (p == null) return out;
    for (class_1293 e : p.method_6026()) {
      // Effects for which method_5581 is false are left out of the list.
      if (!e.method_5581()) continue;
      String name = e.method_5579().comp_349().method_5560().getString();
      // The suffix shows method_5578 plus one: 0 adds nothing, 1 shows II, 4 shows V, and higher
      // values fall back to digits, e.g. 5 gives "6".
      if (e.method_5578() > 0) name += " " + roman(e.method_5578() + 1);
      // method_5584 is divided by 20 with integer division, so 130 gives 6 and 19 gives 0.
      out.add(
          new Effect(
              name,
              e.method_5579().comp_349().method_5556(),
              e.method_5584() / 20,
              e.method_48559()));
    }
    return out;
  }

  private static String roman(int n) {
    return switch (n) {
      case 2 -> "II";
      case 3 -> "III";
      case 4 -> "IV";
      case 5 -> "V";
      default -> String.valueOf(n);
    };
  }

  @Override
  public Object hotbar(int slot) {
    class_746 p = player();
    if (p == null) return null;
    // Returns the inventory's own stack object, or null when method_7960 holds; slot goes to the
    // inventory unchecked.
    class_1799 s = p.method_31548().method_5438(slot);
    return s.method_7960() ? null : s;
  }

  @Override
  public Object offhand() {
    class_746 p = player();
    if (p == null) return null;
    class_1799 s = p.method_6079();
    return s.method_7960() ? null : s;
  }

  @Override
  public int selectedSlot() {
    return player() == null ? 0 : player().method_31548().method_67532();
  }

  @Override
  public float attackCooldown() {
    // -1 with no player marks the cooldown as unavailable; otherwise method_7261 is asked with 0
    // as its argument.
    return player() == null ? -1f : player().method_7261(0f);
  }
}
