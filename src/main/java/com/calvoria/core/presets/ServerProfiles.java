/*
 * Keeps a persisted map from normalized server addresses to preset names, and tracks at most one
 * apply session at a time. The constructor loads servers.json into the map, and every change made
 * through set writes the whole map back. Lookups and updates all pass the address through
 * normalize, so differently written forms of one address share a single entry. begin and end hold
 * the look to restore: begin refuses while a look is already held, and end always clears it.
 */
package com.calvoria.core.presets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calvoria.config.ConfigManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Per-server visual profiles.
 *
 * Maps a normalized server address to a named preset. The mapping lives in {@code servers.json}
 * below the config dir.
 *
 * <p>At most one preset-applied session is active at a time; {@link #begin} stores the look to
 * restore and {@link #end} hands it back.</p>
 */
public final class ServerProfiles {

    private final Path file;
    /**
     * Insertion-ordered, so all() and the saved file keep the order in which addresses were first
     * bound.
     */
    private final Map<String, String> map = new LinkedHashMap<>();

    /** While non-null: a preset-applied look is active and this is how to undo it. */
    private JsonObject saved;
    /**
     * Set and cleared together with saved; holds the normalized address.
     */
    private String activeServer;

    public ServerProfiles(Path configDir) {
        this.file = configDir.resolve("servers.json");
        load();
    }

    /**
     * Canonical form of a server address: trimmed, lower-cased, trailing dot removed and the
     * default port omitted, so {@code "Hypixel.NET:25565"} and {@code "hypixel.net"} match.
     */
    public static String normalize(String address) {
        if (address == null) return "";
        String a = address.trim().toLowerCase(Locale.ROOT);
        if (a.endsWith(".")) a = a.substring(0, a.length() - 1);
        // Only the default port is removed, e.g. "Mc.Example.net:25565" becomes "mc.example.net",
        // while "mc.example.net:25566" keeps its port.
        if (a.endsWith(":25565")) a = a.substring(0, a.length() - 6);
        // Keys are capped at 100 characters.
        return a.length() > 100 ? a.substring(0, 100) : a;
    }

    /**
     * Read-only view of the live map, so it reflects later set calls.
     */
    public Map<String, String> all() { return Collections.unmodifiableMap(map); }

    /** The preset bound to {@code address}, or null when none is. */
    public String presetFor(String address) { return map.get(normalize(address)); }

    /** Bind {@code address} to a preset, or pass null to unbind. The address is normalized; the map is persisted. */
    public void set(String address, String preset) {
        String a = normalize(address);
        // Blank addresses are ignored, and nothing is written.
        if (a.isEmpty()) return;
        // An empty preset name unbinds, the same as null.
        if (preset == null || preset.isEmpty()) map.remove(a);
        else map.put(a, preset);
        // Every change rewrites the whole file; save swallows write failures, so memory can be
        // ahead of disk.
        save();
    }

    public void remove(String address) { set(address, null); }

    // ---- apply session bookkeeping -------------------------------------------

    /** Start an apply session. Returns true when this call started it, false when one was already active. */
    public boolean begin(String server, JsonObject currentLook) {
        // A second begin keeps the first saved look, so the look restored is the one from before
        // any preset was applied.
        if (saved != null) return false;
        saved = currentLook;
        activeServer = normalize(server);
        return true;
    }

    /**
     * Close the session and return the pre-preset look to restore, or null when no session
     * was active.
     */
    public JsonObject end() {
        // With no active session this returns null and changes nothing.
        JsonObject s = saved;
        saved = null;
        activeServer = null;
        return s;
    }

    /** Address of the preset-applied session, or null when none is active. */
    public String activeServer() { return activeServer; }

    // ---- persistence -----------------------------------------------------------

    private void load() {
        map.clear();
        try {
            // A missing file, or one over 256 KB, leaves the map empty.
            if (!Files.isRegularFile(file) || Files.size(file) > 256 * 1024) return;
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            // Accepts both the wrapped form that save writes and a flat object of address to
            // preset name.
            JsonObject servers = root.has("servers") ? root.getAsJsonObject("servers") : root;
            for (Map.Entry<String, JsonElement> e : servers.entrySet()) {
                // Non-primitive values are skipped; keys are normalized and names cleaned, so when
                // two keys normalize alike the later value wins.
                if (e.getValue().isJsonPrimitive())
                    map.put(normalize(e.getKey()), PresetManager.clean(e.getValue().getAsString()));
            }
        } catch (IOException | RuntimeException ignored) {
            // a broken file leaves the mapping empty
        }
    }

    private void save() {
        JsonObject servers = new JsonObject();
        map.forEach(servers::addProperty);
        JsonObject root = new JsonObject();
        root.add("servers", servers);
        try {
            ConfigManager.writeAtomic(file, ConfigManager.gson().toJson(root));
        } catch (IOException ignored) {
        }
    }
}
