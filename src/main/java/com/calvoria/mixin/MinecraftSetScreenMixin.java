/*
 * Rewrites the screen argument of method_1507 at HEAD. After logging it, a screen that
 * HomeMenuHook recognises as the main menu is replaced by a new SpectraHomeScreen when the core is
 * ready and the homeMenu setting is on.
 */
package com.calvoria.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Home menu hook: every screen change passes through setScreen, so the main menu
 * is swapped for Spectra's home screen here when the setting is on.
 */
@Mixin(value = net.minecraft.class_310.class, priority = 100)
public abstract class MinecraftSetScreenMixin {
    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "method_1507", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), argsOnly = true)
    private net.minecraft.class_437 spectra$homeMenu(net.minecraft.class_437 screen) {
        com.calvoria.platform.HomeMenuHook.logScreen("setScreen", screen);
        // A null screen and every other screen pass through unchanged.
        if (screen != null
                && com.calvoria.platform.HomeMenuHook.isMainMenu(screen)
                && com.calvoria.core.SpectraCore.isReady()
                && com.calvoria.core.SpectraCore.get().settings().homeMenu.value())
        {
            return new com.calvoria.platform.SpectraHomeScreen();
        }
        return screen;
    }
}
