/*
 * Builds the Theme snapshot from the live theme settings, holds four built-in colour palettes, and
 * exports and imports theme JSON files. The change listeners registered in the constructor only
 * set a dirty flag, and current() rebuilds on its next call, so a burst of changes costs one
 * rebuild. Palettes and imported files both write settings inside a registry batch. Export and
 * import use the same key scheme over themeFileSections(): section id, ".", then setting key.
 * Because of this, a file exported here can be imported back.
 */
package com.calvoria.core.theme;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calvoria.config.ConfigManager;
import com.calvoria.config.Setting;
import com.calvoria.config.SettingSection;
import com.calvoria.core.SpectraSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Central owner of the configuration-UI theme: the built-in colour presets, the cached
 * {@link Theme} snapshot the panels draw with, and the theme-file import/export machinery.
 *
 * <p>A theme file carries the settings of {@link SpectraSettings#themeFileSections()}.</p>
 */
public final class ThemeManager {

    /** Theme files larger than this are rejected, not parsed. */
    public static final long MAX_THEME_FILE_BYTES = 64L * 1024L;
    /**
     * Written as the value of the "spectraTheme" marker; importJson checks only that the key
     * exists, not its value.
     */
    public static final int THEME_FORMAT = 1;

    /** A built-in palette preset: setting id to colour ARGB int. */
    public record Preset(String id, String name, String blurb, Map<String, Integer> values) {}

    private final SpectraSettings s;
    private final Path themesDir;

    private final List<Preset> presets = new ArrayList<>();
    private Theme current;
    /**
     * Starts true so the first current() call builds a snapshot.
     */
    private boolean dirty = true;

    public ThemeManager(SpectraSettings settings, Path themesDir) {
        this.s = settings;
        this.themesDir = themesDir;
        // any theme-affecting change anywhere → rebuild lazily on next current()
        settings.theme.registry().onAnyChange(x -> dirty = true);
        // Listens per setting as well as registry-wide; both paths only mark the snapshot stale.
        for (SettingSection sec : settings.theme.sections())
            for (Setting<?> st : sec.settings()) st.onChange(v -> dirty = true);
        // Must run after s is assigned, because colorPreset reads setting ids from it.
        registerPresets();
    }

    public Path themesDir() { return themesDir; }

    /** Snapshot of the live theme. Cheap: rebuilt only when a theme value changed. */
    public Theme current() {
        if (dirty || current == null) {
            // The sharp corner style forces radius 0 whatever cornerRadius holds, which also makes
            // smallRadius 0.
            boolean sharp = s.cornerStyle.is("sharp");
            current = new Theme(
                s.accent.argb(), s.accent2.argb(),
                s.background.argb(), s.panel.argb(), s.panelRaised.argb(), s.border.argb(),
                s.text.argb(), s.textMuted.argb(),
                s.panelOpacity.floatValue(),
                s.backdropDim.floatValue(),
                sharp ? 0 : s.cornerRadius.intValue(),
                s.accentGlow.value(), s.glowStrength.floatValue(),
                s.menuBackground.get());
            dirty = false;
        }
        return current;
    }

    // ---- built-in presets -------------------------------------------------------
    // Colour-only presets: accents, surfaces and text.

    private void registerPresets() {
        // Each palette sets exactly eight colour settings; opacity, radius and the rest keep their
        // current values when a palette is applied.
        presets.add(colorPreset("spectra_violet", "Spectra Violet",
                "The official electric violet on obsidian.",
                0xFF8B5CF6, 0xFFC084FC, 0xFF07060B, 0xFF14121B, 0xFF1E1B27,
                0xFF2B2638, 0xFFF3EFFF, 0xFF9A92B0));
        presets.add(colorPreset("ultraviolet", "Ultraviolet Neon",
                "Hotter purples with a magenta edge.",
                0xFFA855F7, 0xFFE879F9, 0xFF05030A, 0xFF110B1C, 0xFF1A1129,
                0xFF33204D, 0xFFFAF5FF, 0xFFA78BCB));
        presets.add(colorPreset("amethyst", "Amethyst Glass",
                "Softer lavender, lighter panels.",
                0xFF9F7AEA, 0xFFB794F4, 0xFF0D0B14, 0xFF1A1726, 0xFF252136,
                0xFF363050, 0xFFEDE9FE, 0xFFA59DC0));
        presets.add(colorPreset("obsidian_mono", "Obsidian Mono",
                "Near-monochrome with a pale violet accent.",
                0xFFC4B5FD, 0xFF8B5CF6, 0xFF050505, 0xFF111111, 0xFF1A1A1A,
                0xFF2A2A2A, 0xFFF5F5F5, 0xFF8F8F8F));
    }

    private Preset colorPreset(String id, String name, String blurb,
                               int accent, int accent2, int background, int panel,
                               int panelRaised, int border, int text, int textMuted) {
        // Keyed by setting id in a fixed order; values are boxed Integers, which matchingPreset
        // compares with equals.
        Map<String, Integer> v = new LinkedHashMap<>();
        v.put(s.accent.id(), accent);
        v.put(s.accent2.id(), accent2);
        v.put(s.background.id(), background);
        v.put(s.panel.id(), panel);
        v.put(s.panelRaised.id(), panelRaised);
        v.put(s.border.id(), border);
        v.put(s.text.id(), text);
        v.put(s.textMuted.id(), textMuted);
        return new Preset(id, name, blurb, v);
    }

    /** The built-in palette presets, in display order. */
    public List<Preset> presets() { return presets; }

    /** Preset whose colour values are currently applied exactly, or null for "Custom". */
    public Preset matchingPreset() {
        for (Preset p : presets) {
            boolean all = true;
            for (Map.Entry<String, Integer> e : p.values().entrySet()) {
                Setting<?> st = s.theme.registry().get(e.getKey());
                // An id the registry doesn't know means that palette never matches; the first
                // fully matching palette in list order wins.
                if (st == null || !st.get().equals(e.getValue())) { all = false; break; }
            }
            if (all) return p;
        }
        return null;
    }

    /** Apply a preset's values in one batch. */
    public void applyPreset(Preset p) {
        s.theme.registry().batch(() -> {
            for (Map.Entry<String, Integer> e : p.values().entrySet()) {
                @SuppressWarnings("unchecked")
                Setting<Object> st = (Setting<Object>) s.theme.registry().get(e.getKey());
                // Unknown ids are skipped; the unchecked cast relies on each value's type fitting
                // its setting.
                if (st != null) st.set(e.getValue());
            }
        });
    }

    // ---- theme files ------------------------------------------------------------

    /** The theme document for the current look, ready for Gson. */
    public JsonObject toThemeJson(String name) {
        JsonObject root = new JsonObject();
        // importJson recognises a theme file by this key.
        root.addProperty("spectraTheme", THEME_FORMAT);
        root.addProperty("name", name);
        JsonObject values = new JsonObject();
        // Every setting in the file sections is written, defaults included, so an import
        // reproduces the full look.
        for (SettingSection sec : s.themeFileSections())
            for (Setting<?> st : sec.settings())
                values.add(sec.id() + "." + st.key(), st.toJson());
        root.add("settings", values);
        return root;
    }

    /** Lowercased, filesystem-safe file stem derived from a theme's display name. */
    public static String safeFileName(String name) {
        // Example: "  My Cool Theme!! " becomes "my-cool-theme-" here, and the edge trim below
        // removes the final hyphen.
        String cleaned = name.trim().toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9._-]+", "-").replaceAll("-{2,}", "-");
        // Removes leading and trailing dots and hyphens, so the stem can't start a hidden file or
        // end in a dash.
        cleaned = cleaned.replaceAll("^[-.]+|[-.]+$", "");
        // Names with no usable characters, such as "!!!", fall back to "theme".
        if (cleaned.isEmpty()) cleaned = "theme";
        if (cleaned.length() > 48) cleaned = cleaned.substring(0, 48);
        return cleaned;
    }

    /**
     * Export the current look to {@code <themesDir>/<safe-name>.json}. Never
     * overwrites: a later attempt gets a {@code -2}, {@code -3}, … suffix.
     */
    public Result export(String displayName) {
        try {
            Files.createDirectories(themesDir);
            String base = safeFileName(displayName);
            Path target = themesDir.resolve(base + ".json");
            // Tries base.json, then base-2.json, base-3.json and so on until a name is free.
            for (int i = 2; Files.exists(target); i++)
                target = themesDir.resolve(base + "-" + i + ".json");
            ConfigManager.writeAtomic(target,
                    ConfigManager.gson().toJson(toThemeJson(displayName)));
            return new Result(true, "Saved as themes/" + target.getFileName());
        } catch (IOException e) {
            return new Result(false, "Export failed: " + e.getMessage());
        }
    }

    /** Theme-file candidates in the themes folder, sorted by file name. Missing folder → empty. */
    public List<Path> listThemeFiles() {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(themesDir)) return out;
        // Only names matching *.json are listed; isRegularFile drops directories.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(themesDir, "*.json")) {
            for (Path p : ds) if (Files.isRegularFile(p)) out.add(p);
        } catch (IOException ignored) {
        }
        // Case-insensitive by file name; a listing error still yields a partial, sorted list.
        out.sort((a, b) -> a.getFileName().toString().compareToIgnoreCase(b.getFileName().toString()));
        return out;
    }

    /** Import one theme file. Oversized files are rejected before parsing. */
    public Result importFile(Path file) {
        try {
            // Checking the size first keeps oversized files from being read.
            if (Files.size(file) > MAX_THEME_FILE_BYTES)
                return new Result(false, "Theme file is too large");
            // The file name becomes the source name used in messages and as the fallback theme
            // name.
            return importJson(Files.readString(file, StandardCharsets.UTF_8),
                    file.getFileName().toString());
        } catch (IOException e) {
            return new Result(false, "Could not read " + file.getFileName() + ": " + e.getMessage());
        }
    }

    /**
     * Import a theme document. Values go through each setting's own {@code fromJson}, and
     * unknown keys are ignored.
     */
    public Result importJson(String json, String sourceName) {
        JsonObject root;
        try {
            JsonElement el = JsonParser.parseString(json);
            // Valid JSON that isn't an object, such as a number or an array, is reported as not a
            // theme rather than as invalid JSON.
            if (!el.isJsonObject()) return new Result(false, sourceName + " is not a SPECTRA theme");
            root = el.getAsJsonObject();
        } catch (RuntimeException e) {
            return new Result(false, sourceName + " is not valid JSON");
        }
        // Requires both the marker key and an object-valued "settings".
        if (!root.has("spectraTheme") || !root.has("settings") || !root.get("settings").isJsonObject())
            return new Result(false, sourceName + " is not a SPECTRA theme");

        JsonObject values = root.getAsJsonObject("settings");
        // A one-element array, so the lambda can increment the count.
        int[] applied = {0};
        s.theme.registry().batch(() -> {
            for (SettingSection sec : s.themeFileSections()) {
                for (Setting<?> st : sec.settings()) {
                    // Looks up each expected key in the file, so extra keys in the file are never
                    // read.
                    JsonElement v = values.get(sec.id() + "." + st.key());
                    // Counts every key present, whatever fromJson does with its value.
                    if (v != null) { st.fromJson(v); applied[0]++; }
                }
            }
        });
        // A count of zero means none of the expected keys were present, so no setting was touched.
        if (applied[0] == 0) return new Result(false, sourceName + " contained no theme values");
        String name = root.has("name") && root.get("name").isJsonPrimitive()
                ? root.get("name").getAsString() : sourceName;
        return new Result(true, "Applied \"" + name + "\" (" + applied[0] + " values)");
    }

    /** Reset every theme-file section to defaults. */
    public void resetTheme() {
        s.theme.registry().batch(() -> {
            // Resets only the theme-file sections, the same set that export and import cover.
            for (SettingSection sec : s.themeFileSections()) sec.resetAll();
        });
    }

    /** Outcome of an import/export. */
    public record Result(boolean ok, String message) {}
}
