// Stand-in for Minecraft's class_2477 (≈Language), used only to compile, run and test the mod here.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/** en_us only: assets/<mod id>/lang/en_us.json of every mod the loader knows, read on first use. */
public final class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    private class_2477() {
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            String file = "/assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
            try (InputStream in = class_2477.class.getResourceAsStream(file)) {
                if (in == null) continue;
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    table.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                System.err.println("Could not read " + file + ": " + e);
            }
        }
    }

    /** The translation, or the key itself when there is none. */
    public String method_4679(String key) { return table.getOrDefault(key, key); }
}
