/*
 * Defines Particle Lab settings: a global on/off switch plus four identically shaped groups, one
 * per Group constant. Each Group supplies the section id, title, description and two default
 * colors, and GroupSettings turns that into a section with a toggle, a color mode, two colors,
 * size, opacity and amount. get maps a Group back to its GroupSettings, so callers can go from an
 * enum value to the matching settings.
 */
package com.calvoria.modules.particles;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.ChoiceSetting;
import com.calvoria.config.ColorSetting;
import com.calvoria.config.NumberSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

import java.util.List;
import java.util.Locale;

/** Settings for Particle Lab. */
public final class ParticleSettings {

    public static final String CATEGORY = "particles";

    public final SettingCategory category;

    public final SettingSection globalSection;
    public final BoolSetting enabled;

    public final GroupSettings totem;
    public final GroupSettings crit;
    public final GroupSettings magic;
    public final GroupSettings explosion;

    public enum Group {
        // {id, title, description, defaultPrimary, defaultSecondary}
        TOTEM("totem", "Totem pop",
                "The burst when a Totem of Undying is used.", 0xFFA855F7, 0xFFE879F9),
        CRIT("crit", "Critical hits",
                "Particles from critical hits.", 0xFFC084FC, 0xFF8B5CF6),
        MAGIC("magic", "Enchanted hits",
                "Sharpness and other enchantment hit sparks.", 0xFF22D3EE, 0xFFA78BFA),
        EXPLOSION("explosion", "Explosions",
                "Crystal, anchor and TNT explosion clouds.", 0xFF7C3AED, 0xFF1E1B27);

        /**
         * id becomes the section id, title the section name and part of the enabled label, blurb
         * the section description.
         */
        public final String id, title, blurb;
        /**
         * Default values for this group's primary and secondary color settings.
         */
        public final int defaultPrimary, defaultSecondary;

        Group(String id, String title, String blurb, int defaultPrimary, int defaultSecondary) {
            this.id = id;
            this.title = title;
            this.blurb = blurb;
            this.defaultPrimary = defaultPrimary;
            this.defaultSecondary = defaultSecondary;
        }
    }

    public static final class GroupSettings {
        public final Group group;
        public final SettingSection section;
        public final BoolSetting enabled;
        public final ChoiceSetting mode;
        public final ColorSetting primary;
        public final ColorSetting secondary;
        public final NumberSetting size;
        public final NumberSetting opacity;
        public final NumberSetting amount;

        GroupSettings(SettingCategory cat, Group g) {
            this.group = g;
            // Using the group id as the section id keeps the four group sections apart under one
            // category.
            this.section = cat.section(g.id, g.title, g.blurb);
            this.enabled = section.add(new BoolSetting("enabled", "Customize "
                    + g.title.toLowerCase(Locale.ROOT), "Off = vanilla look.", true));
            // The option ids are the strings ParticleStyler.color switches on; "vanilla" matches
            // no case there and yields null, meaning the vanilla color is kept. The default
            // "gradient" is one of the listed ids.
            this.mode = section.add(new ChoiceSetting("mode", "Color mode",
                    "How particles are colored.", "gradient",
                    List.of(new ChoiceSetting.Option("vanilla", "Vanilla colors"),
                            new ChoiceSetting.Option("solid", "Solid"),
                            new ChoiceSetting.Option("gradient", "Gradient (two colors)"),
                            new ChoiceSetting.Option("rainbow", "Rainbow"),
                            new ChoiceSetting.Option("theme", "SPECTRA theme"))));
            this.primary = section.add(new ColorSetting("primary", "Primary color",
                    "Main particle color.", g.defaultPrimary, false));
            this.secondary = section.add(new ColorSetting("secondary", "Secondary color",
                    "Second color for gradients.", g.defaultSecondary, false));
            this.size = section.add(new NumberSetting("size", "Size", "Particle size.",
                    1.0, 0.25, 3.0, 0.05, NumberSetting.percent()));
            this.opacity = section.add(new NumberSetting("opacity", "Opacity",
                    "Particle opacity.", 1.0, 0.1, 1.0, 0.05, NumberSetting.percent()));
            // Range 0.0 to 1.0: at 0.0 ParticleStyler.drop skips every particle of this group,
            // since any random draw is at least 0; at 1.0 it skips none.
            this.amount = section.add(new NumberSetting("amount", "Amount",
                    "Share of these particles that are shown "
                            + "(lower = cleaner screen, more FPS).",
                    1.0, 0.0, 1.0, 0.05, NumberSetting.percent()));
        }

        /**
         * Reads only this group's own toggle; the global enabled switch is a separate setting and
         * isn't consulted here.
         */
        public boolean active() {
            return enabled.value();
        }
    }

    public ParticleSettings(SettingRegistry registry) {
        this.category = registry.category(CATEGORY, "Particle Lab");
        this.globalSection = category.section("global", "Particle Lab",
                "Master switch for every particle change below.");
        this.enabled = globalSection.add(new BoolSetting("enabled", "Particle Lab enabled",
                "Turn off to see vanilla particles everywhere.", true));

        this.totem = new GroupSettings(category, Group.TOTEM);
        this.crit = new GroupSettings(category, Group.CRIT);
        this.magic = new GroupSettings(category, Group.MAGIC);
        this.explosion = new GroupSettings(category, Group.EXPLOSION);
    }

    /**
     * The switch has no default, so it must list every Group; adding a constant without a case
     * here stops the code compiling.
     */
    public GroupSettings get(Group g) {
        return switch (g) {
            case TOTEM -> totem;
            case CRIT -> crit;
            case MAGIC -> magic;
            case EXPLOSION -> explosion;
        };
    }
}
