/*
 * Saves and loads every registered setting through one settings.json file. The file holds a format
 * number and a settings object keyed by each setting's full id. Saving is debounced: markDirty
 * records the time, and tick saves once SAVE_DELAY_MS has passed without a newer change. For that
 * to work, tick must be called regularly with the same clock used for markDirty. Writes go to a
 * sibling temp file that is then moved over the target. A failed load copies the broken file aside
 * and leaves a one-shot warning; a failed save keeps the dirty flag so a later tick retries.
 */
package com.calvoria.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * Persists the {@link SettingRegistry} to a single human-readable JSON file
 * in the given directory.
 */
public final class ConfigManager {

    /** Format revision written to the file. New settings appear as defaults;
     *  unknown ones are ignored. */
    public static final int FORMAT_VERSION = 1;

    /**
     * Pretty printing keeps the file readable by hand. disableHtmlEscaping stops Gson from
     * escaping characters such as < and = inside string values.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /** Debounce: a save happens once no change has come in for this long. */
    private static final long SAVE_DELAY_MS = 750;

    private final SettingRegistry registry;
    private final Path dir;
    private final Path file;

    public enum Status { CLEAN, PENDING, SAVED, ERROR }

    /**
     * dirty and lastChangeAt drive the debounce. lastSavedAt stays -1 until the first successful
     * save, which is how status tells CLEAN apart from SAVED.
     */
    private boolean dirty;
    private long lastChangeAt;
    private long lastSavedAt = -1;
    private String lastError;
    private String loadWarning;

    public ConfigManager(SettingRegistry registry, Path dir) {
        this.registry = registry;
        this.dir = dir;
        this.file = dir.resolve("settings.json");
    }

    public Path directory() { return dir; }
    public Path file() { return file; }
    public long lastSavedAt() { return lastSavedAt; }
    public String lastError() { return lastError; }

    /** Returns and clears a one-shot message about a recovered/corrupt load. */
    public String consumeLoadWarning() {
        String w = loadWarning;
        loadWarning = null;
        return w;
    }

    /** Current persistence status. */
    public Status status() {
        // The order of checks sets priority. A recorded error outranks pending changes, so a
        // failed save shows ERROR while its retry waits.
        if (lastError != null) return Status.ERROR;
        if (dirty) return Status.PENDING;
        return lastSavedAt < 0 ? Status.CLEAN : Status.SAVED;
    }

    /** Marks settings changed; schedules a debounced save. */
    public void markDirty(long nowMs) {
        dirty = true;
        // Each call pushes the save deadline back. Changes arriving every 100 ms therefore save
        // only 750 ms after the last one.
        lastChangeAt = nowMs;
    }

    /** Called every tick; performs a save once the debounce window elapses. */
    public void tick(long nowMs) {
        // For example, with a change at 1000 ms, the first tick at 1750 ms or later triggers the
        // save.
        if (dirty && nowMs - lastChangeAt >= SAVE_DELAY_MS) {
            save(nowMs);
        }
    }

    /** Loads settings from disk. Missing file = defaults. Corrupt file =
     *  defaults, the broken file preserved as {@code settings.corrupt-<epoch>.json}. */
    public void load() {
        // A missing file is not an error: the registry keeps its current values and no warning is
        // set.
        if (!Files.exists(file)) {
            return;
        }
        try {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(text);
            if (!root.isJsonObject()) {
                throw new IllegalStateException("Root is not an object");
            }
            // getAsJsonObject returns null when the member is absent, but fails when it exists and
            // is not an object. That failure lands in the catch like any other read or parse
            // error.
            JsonObject settings = root.getAsJsonObject().getAsJsonObject("settings");
            if (settings == null) {
                throw new IllegalStateException("Missing 'settings'");
            }
            apply(settings);
        } catch (Exception e) {
            // Epoch millis in the name keep each backup distinct. The broken file is copied, not
            // moved, so the next save overwrites it.
            Path backup = dir.resolve("settings.corrupt-" + System.currentTimeMillis() + ".json");
            try {
                Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
                loadWarning = "Settings file was unreadable. Defaults loaded; old file kept as "
                        + backup.getFileName();
            } catch (IOException io) {
                loadWarning = "Settings file was unreadable and could not be backed up: " + io.getMessage();
            }
        }
    }

    /** Applies a {@code settings} object to the registry; unknown ids are skipped. */
    public void apply(JsonObject values) {
        // Running inside batch means registry listeners get one null notification for the whole
        // load, instead of one per setting.
        registry.batch(() -> {
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                Setting<?> s = registry.get(e.getKey());
                if (s != null) {
                    s.fromJson(e.getValue());
                }
            }
        });
    }

    /** Serializes the registry to a fresh {@code settings} object. */
    public JsonObject snapshot() {
        JsonObject settings = new JsonObject();
        // Every registered setting is written, including hidden and internal ones, so those
        // persist too.
        for (Setting<?> s : registry.all()) {
            settings.add(s.id(), s.toJson());
        }
        return settings;
    }

    /** Writes atomically. Returns false (and surfaces {@link #lastError}) on failure. */
    public boolean save(long nowMs) {
        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT_VERSION);
        root.add("settings", snapshot());
        try {
            writeAtomic(file, GSON.toJson(root));
            // Only a successful write clears dirty and lastError.
            dirty = false;
            lastSavedAt = nowMs;
            lastError = null;
            return true;
        } catch (IOException e) {
            // dirty stays true and the message is kept, so status reports ERROR until a retry
            // succeeds.
            lastError = e.getMessage();
            lastChangeAt = nowMs; // retry after the debounce window
            return false;
        }
    }

    /** Temp file + atomic rename, with a non-atomic fallback for filesystems
     *  that cannot rename atomically. */
    public static void writeAtomic(Path target, String content) throws IOException {
        Files.createDirectories(target.getParent());
        // The temp file sits next to the target, for example settings.json.tmp, so the move stays
        // within one directory.
        Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.writeString(tmp, content, StandardCharsets.UTF_8);
        try {
            // ATOMIC_MOVE replaces the target in one step. If that raises
            // AtomicMoveNotSupportedException, a plain replacing move is used instead, which lacks
            // that single-step replacement.
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static Gson gson() {
        return GSON;
    }
}
