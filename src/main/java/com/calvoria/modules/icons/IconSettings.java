/*
 * Registers the icons category with a single display section of four on/off settings, all
 * defaulting to on, and keeps each one as a final field so the icon code reads it directly instead
 * of looking it up by id.
 */
package com.calvoria.modules.icons;

import com.calvoria.config.BoolSetting;
import com.calvoria.config.SettingCategory;
import com.calvoria.config.SettingRegistry;
import com.calvoria.config.SettingSection;

/** Settings for the SPECTRA player icon service. */
public final class IconSettings {

    public static final String CATEGORY = "icons";

    public final SettingCategory category;

    public final BoolSetting enabled;
    public final BoolSetting nametag;
    public final BoolSetting tab;
    public final BoolSetting chat;

    public IconSettings(SettingRegistry registry) {
        this.category = registry.category(CATEGORY, "SPECTRA Icons");
        SettingSection s = category.section("display", "SPECTRA icons",
                "The SPECTRA logo next to players who use SPECTRA: purple for the owner, "
                        + "blue for staff, white for members.");
        // The master toggle, while nametag, tab and chat are separate settings in the same
        // section, so each place where icons appear is switched on its own.
        this.enabled = s.add(new BoolSetting("enabled", "Show SPECTRA icons",
                "Your game tells the SPECTRA icon service you use SPECTRA and asks which "
                        + "players near you do. Off = no icons and no contact.", true));
        this.nametag = s.add(new BoolSetting("nametag", "In nametags",
                "Next to the name above players' heads.", true));
        this.tab = s.add(new BoolSetting("tab", "In the tab list",
                "Next to names in the player list.", true));
        this.chat = s.add(new BoolSetting("chat", "In chat",
                "Before the first SPECTRA player's name in a chat line.", true));
    }
}
