/*
 * Gives Mod Menu a constructor reference, so each request builds a new SpectraScreen with the
 * parent screen that Mod Menu hands in.
 */
package com.calvoria.compatibility;

import com.calvoria.platform.SpectraScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Optional Mod Menu hookup: opens the SPECTRA screen as the config screen. */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SpectraScreen::new;
    }
}
