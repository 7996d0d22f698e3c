/*
 * Holds the FPS Boost category: two fixed reference lists (suggested vanilla video settings, and
 * known performance mods with their mod ids) and one registered setting, the share of particles
 * kept. skip turns a density and a random draw into a keep-or-skip decision for a single spawn.
 */
package com.calvoria.modules.performance;

import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.List;

/** Settings for the FPS Boost module. */
public final class PerformanceSettings {

    public static final String CATEGORY = "performance";

    /** Vanilla video settings and their suggested values. */
    public static final List<String[]> BOOST = List.of(
            new String[]{"Clouds", "Off"},
            new String[]{"Entity shadows", "Off"},
            new String[]{"Particles", "Decreased"},
            new String[]{"Biome blend", "Off"},
            new String[]{"Smooth lighting", "Off"},
            new String[]{"Improved transparency", "Off"},
            new String[]{"Cutout leaves", "Off (fast leaves)"},
            new String[]{"Chunk fade-in", "Off"},
            new String[]{"Menu background blur", "Off"});

    /** Performance mods: {modId, name, what it does}. */
    public static final List<String[]> MODS = List.of(
            new String[]{"sodium", "Sodium",
                    "Much faster world rendering"},
            new String[]{"lithium", "Lithium",
                    "Faster game logic"},
            new String[]{"entityculling", "EntityCulling",
                    "Skips entities you can't see"},
            new String[]{"immediatelyfast", "ImmediatelyFast",
                    "Faster HUD, text and entity drawing"},
            new String[]{"ferritecore", "FerriteCore",
                    "Less memory use"},
            new String[]{"dynamic_fps", "Dynamic FPS",
                    "Lower FPS when the game is in the background"});

    public final SettingCategory category;
    public final NumberSetting particleDensity;

    public PerformanceSettings(SettingRegistry registry) {
        this.category = registry.category(CATEGORY, "FPS Boost");
        SettingSection particles = category.section("particles", "Particle density",
                "Fewer particles means smoother crystal fights. "
                        + "Applies to every particle in the game.");
        // Range 0.1 to 1.0, so at least a tenth of spawns are kept; the label multiplies by 100
        // and rounds, e.g. 0.5 shows as "50%".
        this.particleDensity = particles.add(new NumberSetting("density", "Particles shown",
                "How many of the particles the game spawns are actually created.",
                1.0, 0.1, 1.0, 0.05, v -> Math.round(v * 100) + "%"));
    }

    /** True when this spawn should be skipped. */
    public static boolean skip(double density, double random) {
        // Expects random in [0, 1): at density 1.0 nothing is skipped; at 0.25 a draw of 0.6 is
        // skipped and 0.2 is kept, so about a quarter of spawns survive. Same test as
        // ParticleStyler.drop, but on plain numbers instead of settings.
        return density < 1.0 && random >= density;
    }
}
