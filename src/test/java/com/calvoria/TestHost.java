package com.calvoria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import badgeserver.BadgeServer;
import com.calvoria.config.Setting;
import com.calvoria.core.SpectraCore;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * One client on the stand-ins per JVM, with the mod started through its "client" entrypoint as
 * the loader does (its HUD ids can be registered only once). The badge address is set in
 * icons.json to a badge service stand-in started here, so no tick reaches the default address.
 */
public final class TestHost {
    public static final String ADMIN_KEY = "host-key";
    private static class_310 mc;
    private static SpectraCore core;

    private TestHost() {}

    public static synchronized class_310 mc() {
        try {
            if (mc == null) {
                Path run = Files.createTempDirectory("spectra-host");
                BadgeServer badges = BadgeServer.start(0, ADMIN_KEY);
                Path dir = Files.createDirectories(run.resolve("config/spectra"));
                Files.writeString(dir.resolve("icons.json"), "{\"url\":\"http://127.0.0.1:" + badges.port() + "\"}");
                mc = new class_310(run);
                FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                        .forEach(ClientModInitializer::onInitializeClient);
                core = SpectraCore.get();
            } else if (SpectraCore.get() != core) {
                // Host-free tests put their own core in with SpectraCore.init; the mod's listeners
                // hold the one started here, so it is put back.
                Field instance = SpectraCore.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, core);
            }
            return mc;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SpectraCore core() {
        mc();
        return core;
    }

    public static Path run() { return mc().runDir(); }

    /** Back to a client with no screen, world, player or server, and default settings. */
    public static void reset() {
        class_310 c = mc();
        c.disconnect();
        c.runTasks();
        c.field_1755 = null;
        core.registry().resetAll();
    }

    /** The value settings.json holds for a setting, or null. */
    public static JsonElement saved(Setting<?> s) throws java.io.IOException {
        return JsonParser.parseString(Files.readString(core.config().file())).getAsJsonObject()
                .getAsJsonObject("settings").get(s.id());
    }

    /** Ticks the client until the condition holds, for at most 15 seconds. */
    public static void tickUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(5);
            mc.tick();
        }
    }
}
