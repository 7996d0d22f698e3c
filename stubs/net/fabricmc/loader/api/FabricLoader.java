// Stand-in for Fabric Loader, used only to compile, run and test the mod here.
// Reads every fabric.mod.json on the classpath (ids, versions, entrypoints); the game folder is
// the working directory until a host sets it (class_310's constructor does).
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.class_155;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    private FabricLoader() {
        add("java", System.getProperty("java.specification.version"));
        add("fabricloader", "0.17.3");
        add("minecraft", class_155.method_16673().comp_4025());
        add("modmenu", "0"); // the Mod Menu stand-in in stubs/ is on the classpath too
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) read(files.nextElement());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void add(String id, String version) {
        mods.put(id, new ModContainer(new ModMetadata(id, version)));
    }

    private void read(URL url) throws IOException {
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
            add(mod.get("id").getAsString(), mod.has("version") ? mod.get("version").getAsString() : "0");
            if (!mod.has("entrypoints")) return;
            for (Map.Entry<String, JsonElement> e : mod.getAsJsonObject("entrypoints").entrySet()) {
                List<String> names = entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                for (JsonElement v : e.getValue().getAsJsonArray()) {
                    names.add(v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString());
                }
            }
        }
    }

    /** The entrypoint objects of every mod under that key, made by their no-argument constructors. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            try {
                Class<?> c = Class.forName(name, true, FabricLoader.class.getClassLoader());
                out.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new RuntimeException("Could not create entrypoint " + name + " (" + key + ")", e);
            }
        }
        return out;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    /** Host hook: the game (run) folder; config lives in its config subfolder. */
    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
