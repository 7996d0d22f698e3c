/*
 * Builds the player category with three sections (animation, screen overlays, nametag) and keeps
 * each setting as a field that other code reads. swingDuration turns the swing speed into a tick
 * count, and fireOffset merges the two fire settings into one downward offset.
 */
package com.calvoria.modules.player;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.Locale;

/**
 * The "Player Studio" category: settings that change how your own player looks.
 *
 * <p>Every setting here is visual only: the swing speed changes the animation, not attacks or
 * cooldowns.
 */
public final class PlayerSettings {

    public static final String CATEGORY = "player";

    public final SettingCategory category;

    // Animation.
    public final NumberSetting swingSpeed;

    // Overlays.
    public final BoolSetting lowFire;
    public final NumberSetting fireHeight;

    // Nametag.
    public final BoolSetting ownNametag;

    public PlayerSettings(SettingRegistry registry) {
        this.category = registry.category(CATEGORY, "Player Studio");

        SettingSection anim = category.section("animation", "Animation",
                "Your arm swing. Only the animation changes; attacks and cooldowns are untouched.");
        // Default 1.0, range 0.5 to 2.0 in steps of 0.05. Locale.ROOT keeps the decimal point a
        // dot, so 1.25 shows as "1.25x" in every locale.
        this.swingSpeed = anim.add(new NumberSetting("swing_speed", "Swing speed",
                "How fast your arm swing animation plays.",
                1.0, 0.5, 2.0, 0.05, v -> String.format(Locale.ROOT, "%.2fx", v)));

        SettingSection overlays = category.section("overlays", "Screen overlays", "Overlays drawn over your view.");
        this.lowFire = overlays.add(new BoolSetting("low_fire", "Lower fire overlay",
                "Move the on-fire flames lower on your screen. You still see that you're burning.", false));
        // Default 0.25, range 0.05 to 0.4. The label is a rounded percentage, so 0.25 shows as
        // "25%".
        this.fireHeight = overlays.add(new NumberSetting("fire_height", "Fire lowered by",
                "How far the fire overlay moves down.", 0.25, 0.05, 0.4, 0.05, v -> Math.round(v * 100) + "%"));

        SettingSection tag = category.section("nametag", "Nametag", "Your own name above your head.");
        this.ownNametag = tag.add(new BoolSetting("own", "Show my nametag",
                "See your own nametag in third person (F5).", false));
    }

    /**
     * Swing duration for a given speed: faster speed means fewer ticks of swing, never below one.
     * A non-positive speed keeps the vanilla duration.
     */
    public static int swingDuration(int vanilla, double speed) {
        if (speed <= 0.0) return vanilla;
        // Worked example: vanilla 6 at speed 2.0 gives round(3.0) = 3 ticks, and at 0.5 gives 12.
        // Vanilla 1 at 2.5 rounds 0.4 to 0, which max raises back to 1.
        return Math.max(1, (int) Math.round(vanilla / speed));
    }

    /** The screen-space downward nudge for the fire overlay, or {@code 0} when disabled. */
    public float fireOffset() {
        // fireHeight only counts while lowFire is on. With lowFire on at the default height this
        // returns 0.25F.
        return lowFire.value() ? fireHeight.floatValue() : 0.0F;
    }
}
