// Stand-in for Mod Menu's ModMenuApi, used only to compile, run and test the mod here.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }

    /** A stand-in mods list; closing it goes back to {@code previous}. */
    static class_437 createModsScreen(class_437 previous) {
        return new class_437(class_2561.method_43470("Mods")) {
            @Override
            public void method_25419() {
                field_22787.method_1507(previous);
            }
        };
    }
}
