/*
 * Builds the Item Studio category: a held-item section with a master toggle, one section per hand
 * with scale, offset and rotation, then totem-pop and end-crystal sections. The constructor
 * registers everything in one pass and the fields keep the returned settings, so render code reads
 * values through them. HandSettings is built twice with different ids, so both hands share one
 * layout but store separate values.
 */
package com.calvoria.modules.items;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.Locale;

/** Settings for Item Studio. */
public final class ItemSettings {

    public static final String CATEGORY = "items";

    public final SettingCategory category;

    // Viewmodel - first person only.
    public final SettingSection viewmodelSection;
    /**
     * Lives in the viewmodel section, while the per-hand values go into their own sections created
     * by HandSettings.
     */
    public final BoolSetting viewmodelEnabled;
    public final HandSettings mainHand;
    public final HandSettings offHand;

    // Totem pop: show toggle and size of the flying totem.
    public final SettingSection totemSection;
    public final NumberSetting totemAnimationSize;
    public final BoolSetting totemAnimation;

    // Crystals: size, spin speed and tint.
    public final SettingSection crystalSection;
    public final NumberSetting crystalScale;
    public final NumberSetting crystalSpin;
    public final BoolSetting crystalTintEnabled;
    public final ColorSetting crystalTint;

    /** Offset/rotation/scale for one hand, first person. */
    public static final class HandSettings {
        public final SettingSection section;
        public final NumberSetting scale;
        public final NumberSetting x, y, z;       // -1 .. 1 move sideways / up / toward camera
        public final NumberSetting rotX, rotY, rotZ; // degrees

        /**
         * Creates its own section under the given category, so id must differ between hands; the
         * display name is also lowercased with Locale.ROOT into the description, e.g. "Main hand"
         * gives "...in your main hand (first person only)."
         */
        HandSettings(SettingCategory cat, String id, String name) {
            this.section = cat.section(id, name,
                    "Position, size and angle of the item in your " + name.toLowerCase(Locale.ROOT)
                            + " (first person only).");
            this.scale = section.add(new NumberSetting("scale", "Size",
                    "Size of the held item and arm.", 1.0, 0.3, 1.6, 0.01, NumberSetting.percent()));
            this.x = section.add(new NumberSetting("x", "Left / right",
                    "Move sideways.", 0.0, -1.0, 1.0, 0.01, v -> fmt(v)));
            this.y = section.add(new NumberSetting("y", "Up / down",
                    "Move up or down.", 0.0, -1.0, 1.0, 0.01, v -> fmt(v)));
            this.z = section.add(new NumberSetting("z", "Near / far",
                    "Move toward or away from the camera.", 0.0, -1.0, 1.0, 0.01, v -> fmt(v)));
            this.rotX = section.add(new NumberSetting("rot_x", "Tilt",
                    "Rotate forward or back.", 0.0, -180.0, 180.0, 1.0, NumberSetting.integer("°")));
            this.rotY = section.add(new NumberSetting("rot_y", "Turn",
                    "Rotate left or right.", 0.0, -180.0, 180.0, 1.0, NumberSetting.integer("°")));
            this.rotZ = section.add(new NumberSetting("rot_z", "Roll",
                    "Rotate around the view axis.", 0.0, -180.0, 180.0, 1.0, NumberSetting.integer("°")));
        }

        /**
         * Compares every value exactly to the constructor defaults (scale 1.0, all offsets and
         * angles 0.0), so any difference, however small, makes it false.
         */
        public boolean isIdentity() {
            return scale.get().doubleValue() == 1.0 && x.get().doubleValue() == 0.0
                    && y.get().doubleValue() == 0.0 && z.get().doubleValue() == 0.0
                    && rotX.get().doubleValue() == 0.0 && rotY.get().doubleValue() == 0.0
                    && rotZ.get().doubleValue() == 0.0;
        }

        /**
         * Always prints a sign and two decimals with a dot whatever the system locale: 0.5 becomes
         * "+0.50", -0.3 becomes "-0.30", 0 becomes "+0.00".
         */
        private static String fmt(double v) {
            return String.format(Locale.ROOT, "%+.2f", v);
        }
    }

    public ItemSettings(SettingRegistry registry) {
        this.category = registry.category(CATEGORY, "Item Studio");

        this.viewmodelSection = category.section("viewmodel", "Held items",
                "Custom first-person item placement (viewmodel).");
        this.viewmodelEnabled = viewmodelSection.add(new BoolSetting("enabled", "Custom held items",
                "Apply the hand settings below.", true));
        this.mainHand = new HandSettings(category, "main_hand", "Main hand");
        this.offHand = new HandSettings(category, "off_hand", "Off hand");

        this.totemSection = category.section("totem", "Totem pop animation",
                "The totem that flies across your screen when one pops.");
        this.totemAnimation = totemSection.add(new BoolSetting("enabled", "Show animation",
                "Show the totem pop animation.", true));
        // Range 0.1 to 1.5 in 0.05 steps, so the animation can shrink to a tenth of its default
        // size but only grow by half.
        this.totemAnimationSize = totemSection.add(new NumberSetting("size", "Animation size",
                "Size of the flying totem.", 1.0, 0.1, 1.5, 0.05, NumberSetting.percent()));

        this.crystalSection = category.section("crystal", "End crystals",
                "How end crystals look (their hitbox is unchanged).");
        this.crystalScale = crystalSection.add(new NumberSetting("scale", "Size",
                "Visual size of end crystals.", 1.0, 0.25, 2.0, 0.05, NumberSetting.percent()));
        // A minimum of 0.0 lets this speed factor reach zero, while 3.0 caps it at three times the
        // default of 1.0.
        this.crystalSpin = crystalSection.add(new NumberSetting("spin", "Spin and bounce speed",
                "Animation speed of the floating cube.", 1.0, 0.0, 3.0, 0.05, NumberSetting.percent()));
        this.crystalTintEnabled = crystalSection.add(new BoolSetting("tint_enabled", "Tint",
                "Color the crystal.", true));
        this.crystalTint = crystalSection.add(new ColorSetting("tint", "Tint color",
                "Multiplied over the crystal texture.", 0xFFC4A6FF, false));
    }
}
