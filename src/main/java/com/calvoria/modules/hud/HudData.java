/*
 * Defines the read-only view of player state the HUD renderers draw from, plus sample(), an
 * anonymous implementation returning fixed values. Stacks and icons are typed as Object, so the
 * interface needs no game types; renderers pass them straight to the canvas. In the preview the
 * canvas therefore receives plain strings and CpvpItem constants where the live game supplies
 * stacks.
 */
package com.calvoria.modules.hud;

import java.util.List;

/**
 * Everything the HUD wants to show, as plain data.
 *
 * <p>The renderers only see this interface, so they need no Minecraft
 * objects; the settings preview draws from {@link #sample()} through the
 * same renderers as the live game.
 */
public interface HudData {

    /** Everything we count and draw a colour for. */
    enum CpvpItem {
        /**
         * Each constant carries a display label and an ARGB colour whose alpha byte is always FF.
         */
        TOTEM("Totem", 0xFFF5C542),
        CRYSTAL("Crystal", 0xFFE879F9),
        OBSIDIAN("Obsidian", 0xFF3B2A5A),
        ANCHOR("Anchor", 0xFF6D28D9),
        GLOWSTONE("Glowstone", 0xFFFBBF24),
        GAPPLE("Gapple", 0xFFFACC15),
        PEARL("Pearl", 0xFF14B8A6),
        XP("XP", 0xFF84CC16);

        public final String label;
        /** Colour shown for this item in previews. */
        public final int previewColor;

        CpvpItem(String label, int previewColor) {
            this.label = label;
            this.previewColor = previewColor;
        }
    }

    int fps();

    int ping();

    double x();

    double y();

    double z();

    /** Compass direction, already formatted: "North (-Z)". */
    String facing();

    /** Count of one item. */
    int count(CpvpItem item);

    /** Something the canvas can draw for the item. */
    Object icon(CpvpItem item);

    /** Armor slots, head first. */
    List<Armor> armor();

    /** Active effects. */
    List<Effect> effects();

    /** The nine hotbar stacks, slot 0 left. */
    Object hotbar(int slot);

    /** The offhand stack, or null. */
    Object offhand();

    /** 0..8 */
    int selectedSlot();

    /** Attack recharge, 0..1 (1 = fully charged). */
    float attackCooldown();

    /**
     * The sample fills each piece's durability from 0.96 down to 0.12 and gives remaining as a
     * separate whole count.
     */
    record Armor(Object stack, float durability, int remaining, boolean damageable) {}

    /**
     * color is an ARGB int, like the item colours.
     */
    record Effect(String name, int color, int secondsLeft, boolean infinite) {}

    /**
     * A populated stand-in for the preview, so you tune against something
     * readable instead of a stats panel of zeros.
     */
    static HudData sample() {
        // A new instance on each call; every method returns constants, so repeated calls agree.
        return new HudData() {
            @Override public int fps() {
                return 240;
            }
            @Override public int ping() {
                return 23;
            }
            @Override public double x() {
                return 120.5;
            }
            @Override public double y() {
                return 64.0;
            }
            @Override public double z() {
                return -318.2;
            }
            @Override public String facing() {
                return "North (-Z)";
            }
            @Override public int count(CpvpItem i) {
                // The switch expression has no default, so adding a CpvpItem without a case here
                // fails to compile.
                return switch (i) {
                    case TOTEM -> 4;
                    case CRYSTAL -> 128;
                    case OBSIDIAN -> 64;
                    case ANCHOR -> 12;
                    case GLOWSTONE -> 30;
                    case GAPPLE -> 16;
                    case PEARL -> 8;
                    case XP -> 64;
                };
            }
            @Override public Object icon(CpvpItem i) {
                // The preview draws from the enum itself.
                return i;
            }
            @Override public List<Armor> armor() {
                // Head first, as armor() requires, with each piece at a different durability.
                return List.of(
                        new Armor("helmet", 0.96f, 389, true),
                        new Armor("chestplate", 0.71f, 420, true),
                        new Armor("leggings", 0.44f, 244, true),
                        new Armor("boots", 0.12f, 52, true));
            }
            @Override public List<Effect> effects() {
                return List.of(
                        new Effect("Strength II", 0xFFFFC700, 142, false),
                        new Effect("Speed II", 0xFF33EBFF, 95, false),
                        new Effect("Fire Resistance", 0xFFFF9900, 418, false));
            }
            @Override public Object hotbar(int i) {
                // Slots 0 to 5 hold placeholder strings and 6 to 8 are empty, so the preview shows
                // both filled and empty cells.
                return i < 6 ? ("slot" + i) : null;
            }
            @Override public Object offhand() {
                // The TOTEM constant itself, which the hotbar renderer hands to the canvas as the
                // offhand item.
                return CpvpItem.TOTEM;
            }
            @Override public int selectedSlot() {
                return 0;
            }
            @Override public float attackCooldown() {
                // 0.6 is below 1, so the crosshair attack bar shows in the preview when enabled,
                // filled to 60%.
                return 0.6f;
            }
        };
    }
}
