/*
 * Registers all client-side wiring at startup: one SpectraCore is built around a
 * MinecraftPlatform, and every listener below captures that single instance. Each client tick
 * first handles the open key, then ticks the core and VisualHooks. Server joins and disconnects
 * are forwarded to the core through client.execute rather than run inside the connection callback.
 * On client stop, the look is restored and settings are saved, in that order. The static openKey
 * is only assigned inside onInitializeClient, so openKey() returns null before that has run.
 */
package com.calvoria;

import com.calvoria.core.SpectraCore;
import com.calvoria.platform.HomeMenuHook;
import com.calvoria.platform.HudLayer;
import com.calvoria.platform.MinecraftPlatform;
import com.calvoria.platform.Overlays;
import com.calvoria.platform.SpectraScreen;
import com.calvoria.platform.VisualHooks;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point for SPECTRA.
 */
public final class Spectra implements ClientModInitializer {

    public static final String MOD_ID = "spectra";
    public static final Logger LOGGER = LoggerFactory.getLogger("SPECTRA");

    private static class_304 openKey;

    /**
     * Builds an identifier that pairs MOD_ID with the given path through class_2960.method_60655.
     * For example, id("main") combines "spectra" and "main".
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    public static class_304 openKey() {
        return openKey;
    }

    @Override
    public void onInitializeClient() {
        // The core must exist before any handler is registered, because each lambda below closes
        // over this variable.
        SpectraCore core = SpectraCore.init(new MinecraftPlatform());
        class_304.class_11900 category =
                class_304.class_11900.method_74698(Spectra.id("main"));

        // GLFW 344 = right shift. One key opens everything; rebindable in Controls.
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.spectra.open", class_3675.class_307.field_1668, 344, category));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Keeps looping until method_1436 returns false, so every true result is consumed
            // within this tick. SpectraScreen opens only while field_1755 is null; results that
            // come in while it is non-null are consumed and dropped.
            while (openKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new SpectraScreen(null));
                }
            }
            // These two run on every tick, whether or not a screen was opened.
            core.tick();
            VisualHooks.tickHitColor();
        });

        // Restore the look before settings save, whatever happens on the way out.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // Each step has its own try, so a failure in onServerLeave still lets shutdown run. A
            // failure in either step is only logged, so stopping continues.
            try {
                core.onServerLeave();
            } catch (Throwable t) {
                LOGGER.warn("SPECTRA: could not restore your look on exit", t);
            }
            try {
                core.shutdown();
            } catch (Throwable t) {
                LOGGER.warn("SPECTRA: could not save settings on exit", t);
            }
        });

        // Diagnostic : hands every initialised screen to HomeMenuHook for logging.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                HomeMenuHook.logScreen("init", screen));

        // The server passed to onServerJoin is read from the platform inside the deferred task,
        // not at callback time.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                client.execute(() -> core.onServerJoin(core.platform().currentServer())));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(core::onServerLeave));

        HudLayer.register();
        Overlays.register();

        LOGGER.info("SPECTRA {} ready. Your Minecraft. Your Vision.", core.platform().modVersion());
    }
}
