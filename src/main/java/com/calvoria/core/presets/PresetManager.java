/*
 * Saves, lists, duplicates, deletes and applies whole-configuration snapshots stored as JSON
 * documents in a presets directory, and keeps rotating backups in a sibling directory. Every read
 * goes through read, which never throws and reports problems in the Preset's error field; scan
 * uses it to build the sorted lists for both directories. Writing goes through write, which wraps
 * a settings object, taken from currentLook or from an existing file, in a typed document. apply
 * validates the file, takes a backup of the current look and only then hands the filtered settings
 * to applySettings, so the backup always comes before the change.
 */
package com.calvoria.core.presets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calvoria.config.ConfigManager;
import com.calvoria.config.Setting;
import com.calvoria.config.SettingRegistry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Named full-settings configuration snapshots.
 *
 * A preset is the non-default, non-internal settings written to its own file as a
 * {@code spectra-preset} document. Applying one goes through {@link ConfigManager#apply}, and
 * internal settings are filtered out before that, so a preset can never smuggle one in.
 *
 * Applying a preset first snapshots the current look as a timestamped backup, so the last
 * preset change can be undone.
 *
 * On disk (below the config dir):
 * <pre>
 *   presets/      named presets, one file each
 *   backups/      timestamped snapshots (kept to {@link #KEEP_BACKUPS}); "deleted_*" presets land here too
 * </pre>
 */
public final class PresetManager {

    /**
     * Preset files get this extension; scan also accepts .json files, with both compared
     * case-insensitively.
     */
    public static final String EXT = ".spectra";
    /**
     * Expected value of a document's "type" field; settingsOf still accepts a document that has no
     * "type" at all.
     */
    public static final String TYPE = "spectra-preset";
    public static final int FORMAT = 1;

    /** Preset files larger than this are rejected outright. */
    public static final long MAX_BYTES = 512L * 1024L;
    /** Rotating auto-backups are kept to this many. */
    public static final int KEEP_BACKUPS = 15;

    /**
     * Millisecond-resolution prefix for backup file names, formatted in the system default zone,
     * so two backups in the same second still get different names.
     */
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss-SSS").withZone(ZoneId.systemDefault());

    /**
     * A preset as shown in the list.
     *
     * @param name    display name (the file name when {@code error} is set)
     * @param file    the preset file
     * @param modified last-modified time in epoch millis
     * @param changes known settings it stores (internal settings excluded)
     * @param error   null when the file parsed cleanly, else a short reason
     */
    public record Preset(String name, Path file, long modified, int changes, String error) {
        public boolean ok() { return error == null; }
    }

    private final SettingRegistry registry;
    private final ConfigManager config;
    /**
     * Resolved but not created here; scan treats a missing directory as an empty list.
     */
    private final Path presets;
    private final Path backups;

    public PresetManager(SettingRegistry registry, ConfigManager config, Path configDir) {
        this.registry = registry;
        this.config = config;
        this.presets = configDir.resolve("presets");
        this.backups = configDir.resolve("backups");
    }

    public Path presetDir() { return presets; }
    public Path backupDir() { return backups; }

    /** Every preset on disk, sorted by name. Broken files are listed with an error, not skipped. */
    public List<Preset> list() {
        // Case-insensitive by display name using Locale.ROOT, so the order doesn't shift with the
        // user's locale; broken files sort by their file-name fallback.
        return scan(presets, Comparator.comparing(p -> p.name().toLowerCase(Locale.ROOT)));
    }

    /** Auto-backups, newest first. */
    public List<Preset> backups() {
        // Newest first by last-modified time; backup and latestBackup both depend on this order.
        return scan(backups, Comparator.<Preset>comparingLong(Preset::modified).reversed());
    }

    private List<Preset> scan(Path dir, Comparator<Preset> order) {
        List<Preset> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            for (Path f : ds) {
                // Lower-cased only for the extension test, so "A.SPECTRA" and "b.Json" both
                // qualify.
                String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
                // Each match goes through read, which never throws, so one broken file can't abort
                // the listing.
                if (Files.isRegularFile(f) && (n.endsWith(EXT) || n.endsWith(".json"))) out.add(read(f));
            }
        } catch (IOException ignored) {
        }
        // An IOException while iterating keeps whatever was collected so far; that partial list is
        // still sorted and returned.
        out.sort(order);
        return out;
    }

    /** Reads just enough of a preset file to list it. Never throws. */
    public Preset read(Path f) {
        // Name derived from the file: extension dropped, underscores turned into spaces, then
        // cleaned, e.g. "Night_Mode.spectra" becomes "Night Mode".
        String fallback = stripExt(f.getFileName().toString());
        long modified = 0;
        try {
            modified = Files.getLastModifiedTime(f).toMillis();
            // Size is checked before reading, so an oversized file is never loaded.
            if (Files.size(f) > MAX_BYTES)
                return new Preset(fallback, f, modified, 0, "File is larger than 512 KB");
            // Non-object JSON such as an array makes getAsJsonObject throw, which the catch below
            // turns into a "Could not read" entry.
            JsonObject root = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject settings = settingsOf(root);
            if (settings == null) return new Preset(fallback, f, modified, 0, "Not a SPECTRA preset");
            // A primitive name such as a number is converted by getAsString; an object or array
            // name falls back to the file-derived name.
            String name = root.has("name") && root.get("name").isJsonPrimitive()
                    ? clean(root.get("name").getAsString()) : fallback;
            // Covers names that clean reduces to nothing, such as all-whitespace ones.
            if (name.isEmpty()) name = fallback;
            int known = 0;
            // Counts only ids the registry knows that aren't internal, matching what applySettings
            // would actually keep.
            for (String id : settings.keySet()) {
                Setting<?> s = registry.get(id);
                if (s != null && !s.internal()) known++;
            }
            return new Preset(name, f, modified, known, null);
        } catch (IOException | RuntimeException e) {
            // Also catches Gson's parse errors; when the exception has no message, its simple
            // class name is shown instead.
            return new Preset(fallback, f, modified, 0,
                    "Could not read: " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()));
        }
    }

    /** The "settings" object of a preset document, or null when it isn't one. */
    static JsonObject settingsOf(JsonObject root) {
        // A missing "type" is tolerated; only a present, different type rejects the document.
        if (root.has("type") && !TYPE.equals(root.get("type").getAsString())) return null;
        JsonElement s = root.get("settings");
        // Also null when "settings" is absent or is not an object, e.g. an array.
        return s != null && s.isJsonObject() ? s.getAsJsonObject() : null;
    }

    /** The current look, exactly as a preset document stores settings. */
    public JsonObject currentLook() {
        JsonObject settings = new JsonObject();
        for (Setting<?> s : registry.all()) {
            // Only non-default, non-internal settings are stored; applySettings resets everything
            // before applying, so the omitted settings come back as defaults.
            if (s.internal() || s.isDefault()) continue;
            settings.add(s.id(), s.toJson());
        }
        return settings;
    }

    /** Save the current look as a named preset. Names map to file names, so a same-named preset is overwritten. */
    public Preset save(String name, long nowMs) throws IOException {
        // The stored display name is the cleaned one: at most 40 characters, with no control
        // characters.
        name = clean(name);
        if (name.isEmpty()) throw new IOException("Give the preset a name");
        // Different display names can map to one file, e.g. "My Look!" and "My Look" both become
        // "My_Look.spectra", and the later save replaces the earlier one.
        Path f = presets.resolve(fileName(name) + EXT);
        write(f, name, currentLook(), nowMs);
        return read(f);
    }

    private void write(Path f, String name, JsonObject settings, long nowMs) throws IOException {
        JsonObject root = new JsonObject();
        root.addProperty("type", TYPE);
        root.addProperty("format", FORMAT);
        root.addProperty("name", name);
        root.addProperty("created", Instant.ofEpochMilli(nowMs).toString());
        root.add("settings", settings);
        ConfigManager.writeAtomic(f, ConfigManager.gson().toJson(root));
    }

    /** Duplicate a preset under a fresh name ({@code "<name> copy"}). */
    public Preset duplicate(Preset p, long nowMs) throws IOException {
        // Re-reads the source file rather than relying on the listed record, so the copy reflects
        // the file as it is now.
        JsonObject root = JsonParser.parseString(Files.readString(p.file(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject settings = settingsOf(root);
        if (settings == null) throw new IOException("Not a SPECTRA preset");
        // The name is cut to 31 characters so " copy" and a number up to 999 stay within the
        // 40 that read keeps.
        String base = (p.name().length() > 31 ? p.name().substring(0, 31).trim() : p.name()) + " copy", name = base;
        // Tries names until the mapped file is free: "Dark copy", then "Dark copy 2", "Dark copy
        // 3" and so on.
        for (int i = 2; Files.exists(presets.resolve(fileName(name) + EXT)); i++) name = base + " " + i;
        Path f = presets.resolve(fileName(name) + EXT);
        write(f, name, settings, nowMs);
        return read(f);
    }

    /** Delete = move into {@code backups/} (prefixed "deleted_"), never a hard delete. */
    public void delete(Preset p) throws IOException {
        Files.createDirectories(backups);
        // Keeps the original file name after the stamp so the moved file stays recognisable.
        Path target = backups.resolve("deleted_" + STAMP.format(Instant.now())
                + "_" + p.file().getFileName());
        // The moved file keeps its extension, so scan still lists it among the backups; backup and
        // latestBackup skip it by its "deleted_" prefix.
        Files.move(p.file(), target);
    }

    /**
     * Apply a preset as the active visual configuration. Snapshots the current look first, so the
     * change is reversible. Throws for unreadable files.
     */
    public void apply(Preset p, long nowMs) throws IOException {
        // A preset that failed to read is refused up front with its stored reason.
        if (!p.ok()) throw new IOException(p.error());
        JsonObject root = JsonParser.parseString(Files.readString(p.file(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject settings = settingsOf(root);
        if (settings == null) throw new IOException("Not a SPECTRA preset");
        // The backup is written before anything changes; if writing it throws, the current look is
        // left untouched.
        backup("before " + p.name(), nowMs);
        applySettings(settings);
    }

    /** Replace the whole visual configuration. Unknown and internal settings in the input are skipped. */
    public void applySettings(JsonObject settings) {
        // Filtered copy, so unknown ids and internal settings never reach config.apply.
        JsonObject clean = new JsonObject();
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
            Setting<?> s = registry.get(e.getKey());
            if (s == null || s.internal()) continue;
            clean.add(e.getKey(), e.getValue());
        }
        // Reset and apply run inside one registry batch, so settings missing from the preset
        // return to their defaults along with the applied ones.
        registry.batch(() -> {
            registry.resetAll();
            config.apply(clean);
        });
    }

    /** Write a new auto-backup of the current look, then prune the oldest beyond {@link #KEEP_BACKUPS}. */
    public Path backup(String reason, long nowMs) throws IOException {
        // Example: reason "before Dark" gives "<stamp>_before_Dark.spectra".
        Path f = backups.resolve(STAMP.format(Instant.ofEpochMilli(nowMs))
                + "_" + fileName(reason) + EXT);
        write(f, "Backup " + reason, currentLook(), nowMs);
        int kept = 0;
        // Since backups() is newest first, counting from the start keeps the newest KEEP_BACKUPS,
        // including the one just written, and deletes all older ones; "deleted_" files are never
        // counted or pruned.
        for (Preset b : backups()) {
            if (b.file().getFileName().toString().startsWith("deleted_")) continue;
            if (++kept > KEEP_BACKUPS) Files.deleteIfExists(b.file());
        }
        return f;
    }

    /** The most recent auto-backup that parsed, or null. */
    public Preset latestBackup() {
        // The list is newest first, so the first parsed, non-deleted entry is the latest; newer
        // broken files are passed over.
        for (Preset b : backups())
            if (b.ok() && !b.file().getFileName().toString().startsWith("deleted_")) return b;
        return null;
    }

    // ---- names ----------------------------------------------------------------

    /** Strip control characters, collapse whitespace, bound the length. */
    public static String clean(String s) {
        // Null becomes empty, which save rejects and read replaces with its fallback.
        if (s == null) return "";
        // Control characters are removed first, then each whitespace run becomes one space, e.g. "
        // a\tb\n" becomes "a b".
        String c = s.replaceAll("\\p{Cntrl}", "").replaceAll("\\s+", " ").trim();
        // Trimmed again after the cut so it can't leave a trailing space.
        return c.length() > 40 ? c.substring(0, 40).trim() : c;
    }

    /** A file-system-safe name for a display name. */
    static String fileName(String name) {
        // Keeps only ASCII letters, digits, space, dot, underscore and hyphen, then turns spaces
        // into underscores, e.g. "Neon: Pink!" becomes "Neon_Pink".
        String f = name.replaceAll("[^A-Za-z0-9 ._-]", "").replaceAll("\\s+", " ")
                .trim().replace(' ', '_');
        // An empty or dot-leading result gets a "preset" prefix, so "!!!" maps to "preset" and
        // ".x" to "preset.x".
        if (f.isEmpty() || f.startsWith(".")) f = "preset" + f;
        return f.length() > 48 ? f.substring(0, 48) : f;
    }

    static String stripExt(String file) {
        int dot = file.lastIndexOf('.');
        // Only a dot after the first character counts as an extension, so ".spectra" keeps its
        // whole name.
        return clean((dot > 0 ? file.substring(0, dot) : file).replace('_', ' '));
    }
}
