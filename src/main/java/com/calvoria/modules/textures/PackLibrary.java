/*
 * Finds resource packs in two directories, indexes each one's file paths without extracting
 * anything, and works out which files a pack contributes to a texture slot. scan lists each
 * directory in display-name order and sends zips to readZip and folders to readFolder. Both feed
 * build, which requires an assets tree, reads pack.mcmeta for the description and the overlays
 * that apply, and freezes the result into a Pack. content then maps a slot's textures and models
 * to FileCopy entries through legacyPaths, resolve and the model JSON walked by collectRefs. File
 * bytes are loaded only through Pack.read, which caches them per Pack.
 */
package com.calvoria.modules.textures;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads resource packs from disk and turns them into recolor sources.
 *
 * <p>A pack is <em>indexed</em>, not extracted: file contents are read on demand.
 *
 * <p>The reader is written defensively: zips whose names are not valid UTF-8, zip roots wrapped
 * in a single folder, and overlays that do not apply to this game version.
 */
public final class PackLibrary {

    /** Per-file size cap in bytes. */
    public static final long MAX_FILE_BYTES = 4 << 20;

    /** Cap on files indexed per pack. */
    private static final int MAX_FILES_PER_PACK = 60_000;

    /**
     * An optional lowercase namespace ending in a colon, then a lowercase path of letters, digits,
     * underscores, dots, slashes or hyphens. asset requires a full match, so uppercase letters or
     * spaces reject a reference.
     */
    private static final Pattern REF = Pattern.compile("([a-z0-9_.-]+:)?[a-z0-9_./-]+");
    /**
     * Matches a section sign plus the single character after it; clean deletes these formatting
     * codes from names and descriptions.
     */
    private static final Pattern STYLE = Pattern.compile("§.");

    private PackLibrary() {}

    /** One recolor source. */
    public static final class Pack {
        /** {@code rp:} or {@code lib:} followed by the file or folder name. */
        public final String key;
        /**
         * name is the cleaned file name. description is the cleaned text of pack.description, or
         * empty when the metadata has none or cannot be parsed.
         */
        public final String name;
        public final String description;
        /** Change-detection stamp. */
        public final long stamp;
        /** The folder, or the zip file path. */
        final Path path;
        /**
         * When true, read looks entries up inside the archive under root using charset. When
         * false, it resolves paths against the folder on disk.
         */
        final boolean zip;
        /** Top directory inside the zip: empty, or one wrapping folder. */
        final String root;
        /** Charset that produced {@link #files}. */
        final Charset charset;
        /** Overlay directories that apply to this game version, later wins. */
        final List<String> overlays;
        /** Relative paths of the indexed files. */
        final Set<String> files;

        /**
         * Maps a stored path to its bytes. Read and written only inside the synchronized read, and
         * emptied all at once when it grows past 64 entries.
         */
        private final Map<String, byte[]> cache = new HashMap<>();

        Pack(String key, String name, String description, long stamp, Path path, boolean zip, String root,
                Charset charset, List<String> overlays, Set<String> files) {
            this.key = key;
            this.name = name;
            this.description = description;
            this.stamp = stamp;
            this.path = path;
            this.zip = zip;
            this.root = root;
            this.charset = charset;
            this.overlays = overlays;
            this.files = files;
        }

        /** Resolve an asset-relative path through the overlays, later overlays winning. */
        public String resolve(String rel) {
            // Worked example: with overlays ["ov_a", "ov_b"] and rel "assets/x.png", this tries
            // "ov_b/assets/x.png", then "ov_a/assets/x.png", then the plain path.
            for (int i = overlays.size() - 1; i >= 0; i--) {
                String o = overlays.get(i) + "/" + rel;
                if (files.contains(o)) return o;
            }
            // Returns null when neither an overlay nor the base holds the path. content treats
            // null as "this pack does not change that file".
            return files.contains(rel) ? rel : null;
        }

        /** Read the bytes of a stored relative path, or throw. Results are cached. */
        public synchronized byte[] read(String stored) throws IOException {
            byte[] hit = cache.get(stored);
            // A hit returns the cached array itself, so changing it would also change every later
            // read of that path.
            if (hit != null) return hit;
            byte[] data;
            if (zip) {
                // Each uncached read reopens the archive with the charset that built the index, so
                // entry names decode the same way as the names in files.
                try (ZipFile z = new ZipFile(path.toFile(), charset)) {
                    // files holds root-relative paths, so the wrapping folder found by findRoot is
                    // put back in front.
                    ZipEntry e = entry(z, root + stored);
                    if (e == null || e.isDirectory()) throw new IOException("missing " + stored);
                    // The declared size can be unknown (-1), so this check only catches sizes the
                    // entry states. Reading one byte past the cap lets the later length check
                    // catch the rest.
                    if (e.getSize() > MAX_FILE_BYTES) throw new IOException(stored + " is larger than 4 MB");
                    try (InputStream in = z.getInputStream(e)) {
                        data = in.readNBytes((int) MAX_FILE_BYTES + 1);
                    }
                }
            } else {
                Path f = path.resolve(stored).normalize();
                // Normalizing first and then requiring the result to stay under the pack folder
                // rejects stored paths such as "../x.png" that climb out of it.
                if (!f.startsWith(path.normalize())) throw new IOException("outside pack");
                if (Files.size(f) > MAX_FILE_BYTES) throw new IOException(stored + " is larger than 4 MB");
                data = Files.readAllBytes(f);
            }
            if (data.length > MAX_FILE_BYTES) throw new IOException(stored + " is larger than 4 MB");
            // The cache is dropped whole, not entry by entry, so it holds at most 65 arrays of at
            // most 4 MB each.
            if (cache.size() > 64) cache.clear();
            cache.put(stored, data);
            return data;
        }

        /** The pack changes at least one file of this slot. */
        public boolean covers(TextureSlot slot) {
            // Runs the full content resolution, including reading model JSON through read, so it
            // costs as much as calling content.
            return !content(this, slot).files().isEmpty();
        }

        @Override
        public String toString() {
            return key;
        }
    }

    /** Scan the resource pack folder and the library for packs: {@code .zip} files and plain folders. */
    public static List<Pack> scan(Path resourcePacks, Path library, int packFormat, String skipFolder) {
        // Resource-pack entries come before library entries. The "rp:" and "lib:" prefixes keep
        // keys distinct when both folders hold the same file name.
        List<Pack> out = new ArrayList<>();
        scanFolder(resourcePacks, "rp:", packFormat, skipFolder, out);
        scanFolder(library, "lib:", packFormat, skipFolder, out);
        return out;
    }

    /** Find a pack by its key. */
    public static Pack find(List<Pack> packs, String key) {
        // Linear search where the first match wins. Returns null when no key matches.
        for (Pack p : packs) if (p.key.equals(key)) return p;
        return null;
    }

    private static void scanFolder(Path dir, String prefix, int format, String skip, List<Pack> out) {
        // A missing folder or a path that is not a directory adds nothing instead of failing.
        if (dir == null || !Files.isDirectory(dir)) return;
        List<Path> entries = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            for (Path p : ds) entries.add(p);
        } catch (IOException e) {
            return;
        }
        // Sorting by cleaned display name and ignoring case gives the order of the returned list.
        // For example, "§aZeta.zip" sorts as "Zeta".
        entries.sort((a, b) -> cleanName(a.getFileName().toString())
                .compareToIgnoreCase(cleanName(b.getFileName().toString())));
        for (Path p : entries) {
            String file = p.getFileName().toString();
            // The folder named by skip and hidden dot-entries are never treated as packs.
            if (file.equals(skip) || file.startsWith(".")) continue;
            try {
                Pack pack;
                // The extension check ignores case, so ".ZIP" counts. Regular files that are not
                // zips are passed over.
                if (Files.isRegularFile(p) && file.toLowerCase(Locale.ROOT).endsWith(".zip")) {
                    pack = readZip(p, prefix + file, format);
                } else if (Files.isDirectory(p)) {
                    pack = readFolder(p, prefix + file, format);
                } else continue;
                // null means "not a pack", for example no root or no assets. Any exception also
                // skips just that entry.
                if (pack != null) out.add(pack);
            } catch (Exception ignored) {
                // Unreadable pack: skipped rather than fatal.
            }
        }
    }

    private static Pack readZip(Path p, String key, int format) throws IOException {
        IOException last = null;
        // UTF-8 first, then latin-1 for names that strict UTF-8 decoding rejects.
        for (Charset cs : new Charset[] { StandardCharsets.UTF_8, StandardCharsets.ISO_8859_1 }) {
            // An IllegalArgumentException from decoding entry names, or a ZipException, moves on
            // to the next charset. If both charsets fail, the last error is rethrown as an
            // IOException.
            try (ZipFile z = new ZipFile(p.toFile(), cs)) {
                List<String> names = new ArrayList<>();
                Enumeration<? extends ZipEntry> en = z.entries();
                // Directory entries are not counted, and indexing stops at 60,000 files.
                // Backslashes become forward slashes so lookups by path match.
                while (en.hasMoreElements() && names.size() < MAX_FILES_PER_PACK) {
                    ZipEntry e = en.nextElement();
                    if (!e.isDirectory()) names.add(e.getName().replace('\\', '/'));
                }
                String root = findRoot(names);
                // With no recognizable root the zip is not a pack, and null tells scanFolder to
                // skip it.
                if (root == null) return null;
                Set<String> files = new HashSet<>();
                // Worked example: with root "MyPack/", "MyPack/assets/a.png" is stored as
                // "assets/a.png". Entries outside the wrapping folder are dropped.
                for (String n : names) if (n.startsWith(root)) files.add(n.substring(root.length()));
                String meta = readText(z, root + "pack.mcmeta");
                return build(key, p, true, root, cs, meta, files, format);
            } catch (IllegalArgumentException | ZipException e) {
                last = new IOException(e.getMessage());
            }
        }
        throw last;
    }

    private static Pack readFolder(Path p, String key, int format) throws IOException {
        // Only folders with an assets directory at their top count as packs.
        Path assets = p.resolve("assets");
        // A folder counts only with assets directly at its top. Unlike zips, no wrapping folder is
        // searched for.
        if (!Files.isDirectory(assets)) return null;
        Set<String> files = new HashSet<>();
        // The walk goes at most 16 levels deep and keeps the first 60,000 regular files, stored
        // relative to the folder with forward slashes.
        try (Stream<Path> walk = Files.walk(p, 16)) {
            walk.filter(Files::isRegularFile)
                    .limit(MAX_FILES_PER_PACK)
                    .forEach(f -> files.add(p.relativize(f).toString().replace('\\', '/')));
        }
        // The metadata is only looked for at the folder's top level. Without it the pack still
        // builds, with an empty description and no overlays.
        String meta = Files.isRegularFile(p.resolve("pack.mcmeta"))
                ? Files.readString(p.resolve("pack.mcmeta"), StandardCharsets.UTF_8) : null;
        return build(key, p, false, "", StandardCharsets.UTF_8, meta, files, format);
    }

    /** The pack root inside a zip: {@code ""} or a single wrapping folder, or {@code null}. */
    static String findRoot(List<String> names) {
        // Worked example: ["MyPack/pack.mcmeta", "MyPack/assets/a.png"] gives "MyPack/".
        boolean rootAssets = false;
        Map<String, Boolean> wrapped = new LinkedHashMap<>();
        for (String n : names) {
            // A root-level pack.mcmeta decides at once, whatever other names follow.
            if (n.equals("pack.mcmeta")) return "";
            if (n.startsWith("assets/")) rootAssets = true;
            int slash = n.indexOf('/');
            // Only a pack.mcmeta exactly one folder deep makes a candidate. "a/b/pack.mcmeta" does
            // not.
            if (slash > 0 && n.substring(slash + 1).equals("pack.mcmeta")) {
                wrapped.put(n.substring(0, slash + 1), true);
            }
        }
        // A root-level assets folder wins over wrapped candidates. For example, ["assets/a.png",
        // "Inner/pack.mcmeta"] gives "".
        if (rootAssets) return "";
        // Exactly one distinct wrapping folder is needed. Two or more, or none, give null.
        return wrapped.size() == 1 ? wrapped.keySet().iterator().next() : null;
    }

    /** The entry under its name in the archive, which may use '\' where the index has '/'. */
    private static ZipEntry entry(ZipFile z, String name) {
        ZipEntry e = z.getEntry(name);
        return e != null ? e : z.getEntry(name.replace('/', '\\'));
    }

    private static String readText(ZipFile z, String name) throws IOException {
        ZipEntry e = entry(z, name);
        // Metadata whose declared size is over 262,144 bytes is ignored. An unknown size passes
        // this check, and the read below cuts it off at that many bytes.
        if (e == null || e.getSize() > 262144L) return null;
        try (InputStream in = z.getInputStream(e)) {
            return new String(in.readNBytes(262144), StandardCharsets.UTF_8);
        }
    }

    private static Pack build(String key, Path path, boolean zip, String root, Charset cs, String meta,
            Set<String> files, int format) throws IOException {
        boolean anyAssets = false;
        for (String f : files) {
            // Matching "/assets/" anywhere also accepts packs whose assets live only inside
            // overlay folders, such as "ov_1/assets/...".
            if (f.startsWith("assets/") || f.contains("/assets/")) {
                anyAssets = true;
                break;
            }
        }
        if (!anyAssets) return null;

        String description = "";
        List<String> overlays = new ArrayList<>();
        if (meta != null) {
            try {
                // A top level that is not a JSON object throws here, and the catch below keeps the
                // defaults.
                JsonObject o = JsonParser.parseString(stripBom(meta)).getAsJsonObject();
                JsonObject pack = o.has("pack") && o.get("pack").isJsonObject() ? o.getAsJsonObject("pack") : null;
                if (pack != null && pack.has("description")) description = textOf(pack.get("description"));
                if (o.has("overlays") && o.get("overlays").isJsonObject()) {
                    JsonElement entries = o.getAsJsonObject("overlays").get("entries");
                    if (entries != null && entries.isJsonArray()) {
                        for (JsonElement en : entries.getAsJsonArray()) {
                            if (!en.isJsonObject()) continue;
                            JsonObject eo = en.getAsJsonObject();
                            if (!eo.has("directory")) continue;
                            // A non-string directory throws and ends the parse. The description
                            // and any overlays already added are kept.
                            String dir = eo.get("directory").getAsString();
                            // Overlay directories must be single path segments.
                            if (dir.contains("..") || dir.contains("/")) continue;
                            // Overlays keep their order from the file, and resolve lets later ones
                            // win.
                            if (overlayApplies(eo, format)) overlays.add(dir);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // An unreadable pack.mcmeta still counts: the assets are what matter.
            }
        }
        // The stamp mixes size and modification time with a factor of 31, so a change to either
        // should change it.
        long stamp = Files.size(path) * 31L + Files.getLastModifiedTime(path).toMillis();
        // Size and modification time; folders also add their file count.
        if (!zip) stamp = stamp * 31L + files.size();

        String file = path.getFileName().toString();
        // The display name always comes from the file name. The description never replaces it.
        return new Pack(key, cleanName(file), clean(description), stamp, path, zip, root, cs,
                List.copyOf(overlays), Collections.unmodifiableSet(files));
    }

    private static String stripBom(String s) {
        // Removes one leading U+FEFF so the JSON parser does not reject metadata saved with a
        // byte-order mark.
        return s.startsWith("\uFEFF") ? s.substring(1) : s;
    }

    /** Does an overlay entry apply to this game version's pack format. */
    static boolean overlayApplies(JsonObject e, int format) {
        // Both bounds start unbounded, so a bound that is never set does not limit the match.
        int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE;
        boolean any = false;
        JsonElement f = e.get("formats");
        if (f != null) {
            any = true;
            // Worked example: formats 34 matches only format 34. [32, 34] uses its first and last
            // values, so 32 to 34 inclusive.
            if (f.isJsonPrimitive()) min = max = f.getAsInt();
            else if (f.isJsonArray() && f.getAsJsonArray().size() > 0) {
                JsonArray a = f.getAsJsonArray();
                min = a.get(0).getAsInt();
                max = a.get(a.size() - 1).getAsInt();
            } else if (f.isJsonObject()) {
                JsonObject fo = f.getAsJsonObject();
                if (fo.has("min_inclusive")) min = fo.get("min_inclusive").getAsInt();
                // In the object form, a missing bound stays open. {"min_inclusive": 30} matches
                // every format from 30 up.
                if (fo.has("max_inclusive")) max = fo.get("max_inclusive").getAsInt();
            }
        }
        // min_format and max_format are read after formats, so they override its bounds.
        if (e.has("min_format")) { any = true; min = major(e.get("min_format")); }
        if (e.has("max_format")) { any = true; max = major(e.get("max_format")); }
        // An entry with none of these fields never applies.
        return any && format >= min && format <= max;
    }

    private static int major(JsonElement v) {
        // Accepts a bare number or an array, and takes the array's first element as the major
        // number.
        return v.isJsonArray() ? v.getAsJsonArray().get(0).getAsInt() : v.getAsInt();
    }

    /** Minecraft text component, plain or json, to a single string. */
    private static String textOf(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        // Plain strings, numbers and booleans come back as their string form. Arrays and objects
        // are flattened recursively.
        if (e.isJsonPrimitive()) return e.getAsString();
        StringBuilder sb = new StringBuilder();
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) sb.append(textOf(c));
        else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("text")) sb.append(textOf(o.get("text")));
            // The translate key is used as the text itself, and only when there is no text.
            if (o.has("translate") && !o.has("text")) sb.append(textOf(o.get("translate")));
            if (o.has("extra")) sb.append(textOf(o.get("extra")));
        }
        return sb.toString();
    }

    /** File name minus a {@code .zip} extension, styles stripped: the display name of a pack. */
    public static String cleanName(String file) {
        // Worked example: "§6Cool Pack.ZIP" becomes "§6Cool Pack" here and "Cool Pack" after
        // clean.
        String n = file.toLowerCase(Locale.ROOT).endsWith(".zip") ? file.substring(0, file.length() - 4) : file;
        return clean(n);
    }

    static String clean(String s) {
        // Newlines become spaces and runs of whitespace collapse to one space. For example, "§lA\n
        // B " becomes "A B".
        return STYLE.matcher(s).replaceAll("").replace('\n', ' ').replaceAll("\\s+", " ").trim();
    }

    /**
     * Legacy-path aliases: older packs store some textures under the flat or differently named
     * paths that the current ones replaced.
     */
    public static List<String> legacyPaths(String texture) {
        // Specific aliases are added first and generic prefix renames after. So
        // "item/totem_of_undying" yields "items/totem", then "items/totem_of_undying".
        List<String> out = new ArrayList<>();
        switch (texture) {
            case "item/totem_of_undying" -> out.add("items/totem");
            case "item/golden_apple" -> out.add("items/apple_golden");
            case "item/potion" -> out.add("items/potion_bottle_drinkable");
            case "item/splash_potion" -> out.add("items/potion_bottle_splash");
            case "misc/enchanted_glint_item", "misc/enchanted_glint_armor" ->
                    out.add("misc/enchanted_item_glint");
            case "entity/shield_base_nopattern" -> out.add("entity/shield");
            case "block/fire_0" -> out.add("blocks/fire_layer_0");
            case "block/fire_1" -> out.add("blocks/fire_layer_1");
            default -> { }
        }
        // Equipment layers: legacy packs carry flat per-material names.
        if (texture.startsWith("entity/equipment/humanoid/")) {
            // Worked example: "entity/equipment/humanoid/diamond" becomes
            // "models/armor/diamond_layer_1", since 26 is the length of that prefix.
            out.add("models/armor/" + texture.substring(26) + "_layer_1");
        }
        if (texture.startsWith("entity/equipment/humanoid_leggings/")) {
            // 35 is the length of the leggings prefix, so
            // "entity/equipment/humanoid_leggings/iron" becomes "models/armor/iron_layer_2".
            out.add("models/armor/" + texture.substring(35) + "_layer_2");
        }
        if (texture.startsWith("item/")) out.add("items/" + texture.substring(5));
        if (texture.startsWith("block/")) out.add("blocks/" + texture.substring(6));
        return out;
    }

    /** One file a pack contributes to a slot. */
    public record FileCopy(Pack pack, String source, String destination) {}

    public record SlotContent(List<FileCopy> files, String thumbnail, boolean hasModel, boolean thumbnailIsIcon) {}

    /**
     * Resolve what a pack changes for a slot: the files to copy and the thumbnail.
     *
     * <p>The slot's models are followed through their model references, bounded and cycle-safe,
     * collecting their textures. Thumbnail: icon texture first, then the first texture found.
     */
    public static SlotContent content(Pack pack, TextureSlot slot) {
        // Keyed by destination, so a file claimed twice is copied once and the first-found order
        // is kept.
        Map<String, FileCopy> files = new LinkedHashMap<>();
        String thumb = null;
        boolean thumbIsIcon = false;

        for (String t : slot.textures) {
            List<String> candidates = new ArrayList<>();
            candidates.add(t);
            candidates.addAll(legacyPaths(t));
            // The current path is tried before the legacy ones, and the first that resolves ends
            // the search for this texture.
            for (String c : candidates) {
                String src = pack.resolve("assets/minecraft/textures/" + c + ".png");
                if (src == null) continue;
                // The destination always uses the current name, so a legacy file is copied to
                // where the game now looks for it.
                String dest = "assets/minecraft/textures/" + t + ".png";
                files.put(dest, new FileCopy(pack, src, dest));
                // The .mcmeta rides along with its texture.
                String meta = pack.resolve("assets/minecraft/textures/" + c + ".png.mcmeta");
                if (meta != null) files.put(dest + ".mcmeta", new FileCopy(pack, meta, dest + ".mcmeta"));
                // Once a thumbnail is set, later non-icon textures leave it alone. The icon
                // texture always takes over, whenever it is found.
                if (!t.equals(slot.icon) && thumb != null) break;
                thumb = src;
                thumbIsIcon = t.equals(slot.icon);
                break;
            }
        }

        // Model chain: follow it from every start model, collecting textures and more models.
        boolean model = false;
        Deque<String> queue = new ArrayDeque<>();
        for (String m : slot.models) {
            // Both the item definition and the item model are started from, and each one found is
            // copied and queued for parsing.
            for (String rel : List.of("assets/minecraft/items/" + m + ".json",
                    "assets/minecraft/models/item/" + m + ".json")) {
                String src = pack.resolve(rel);
                if (src != null && !files.containsKey(rel)) {
                    files.put(rel, new FileCopy(pack, src, rel));
                    queue.add(rel);
                    model = true;
                }
            }
        }
        int parsed = 0;
        // The walk is breadth-first and bounded by 64 parsed files and 256 collected files. The
        // containsKey checks below stop cycles from queueing a file twice.
        while (!queue.isEmpty() && parsed < 64 && files.size() < 256) {
            String rel = queue.poll();
            parsed++;
            JsonElement json;
            try {
                // The path is resolved again through the overlays before reading. Unreadable or
                // invalid JSON is skipped, and the walk goes on.
                json = JsonParser.parseString(stripBom(new String(pack.read(pack.resolve(rel)), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                continue;
            }
            List<String> models = new ArrayList<>();
            List<String> textures = new ArrayList<>();
            collectRefs(json, null, models, textures);
            for (String ref : models) {
                // References that asset turns down, or that the pack does not hold, are left out.
                // The game's own copy of those files then stays in use.
                String dest = asset(ref, "models", ".json");
                if (dest == null || files.containsKey(dest)) continue;
                String src = pack.resolve(dest);
                if (src == null) continue;
                files.put(dest, new FileCopy(pack, src, dest));
                queue.add(dest);
            }
            for (String ref : textures) {
                String dest = asset(ref, "textures", ".png");
                if (dest == null || files.containsKey(dest)) continue;
                String src = pack.resolve(dest);
                if (src == null) continue;
                files.put(dest, new FileCopy(pack, src, dest));
                // A texture found through models only becomes the thumbnail when the slot textures
                // gave none.
                if (thumb == null) thumb = src;
                String meta = pack.resolve(dest + ".mcmeta");
                if (meta != null) files.put(dest + ".mcmeta", new FileCopy(pack, meta, dest + ".mcmeta"));
            }
        }
        // hasModel reflects only the start models. thumbnail is null when nothing was found.
        return new SlotContent(List.copyOf(files.values()), thumb, model, thumbIsIcon);
    }

    /**
     * Walk a model or item definition, gathering referenced models ({@code "parent"} and
     * {@code "model"} strings) and textures ({@code "texture"} strings and {@code "textures"} maps).
     */
    private static void collectRefs(JsonElement e, String key, List<String> models, List<String> textures) {
        // key is the JSON field name that led here, so a string is sorted by the field it sits
        // under.
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonPrimitive()) {
            // Numbers and booleans are ignored because references must be strings.
            if (!e.getAsJsonPrimitive().isString()) return;
            String v = e.getAsString();
            if ("parent".equals(key) || "model".equals(key)) models.add(v);
            else if ("texture".equals(key)) textures.add(v);
            return;
        }
        if (e.isJsonArray()) {
            // Array elements inherit the array's field name, so every string in a "model" array
            // counts as a model.
            for (JsonElement c : e.getAsJsonArray()) collectRefs(c, key, models, textures);
            return;
        }
        for (var en : e.getAsJsonObject().entrySet()) {
            // A "textures" map is read flat and not walked further, so its keys never count as
            // reference fields.
            if (en.getKey().equals("textures") && en.getValue().isJsonObject()) {
                for (var t : en.getValue().getAsJsonObject().entrySet()) {
                    if (t.getValue().isJsonPrimitive()) {
                        String v = t.getValue().getAsString();
                        if (!v.startsWith("#")) textures.add(v); // "#0" etc. are model-local references
                    }
                }
                continue;
            }
            // Any other field is walked recursively, so "model" or "parent" nested at any depth is
            // still found.
            collectRefs(en.getValue(), en.getKey(), models, textures);
        }
    }

    /** A resource reference to its indexed asset path, or null when it is not a safe {@code [namespace:]path}. */
    static String asset(String ref, String kind, String ext) {
        // A ".." anywhere, a "builtin/" start, or a failed pattern match gives null.
        if (ref == null || ref.contains("..") || ref.startsWith("builtin/") || !REF.matcher(ref).matches()) {
            return null;
        }
        String ns = "minecraft", p = ref;
        int c = ref.indexOf(':');
        // Only the first colon splits namespace from path. With no colon the namespace is
        // "minecraft".
        if (c >= 0) {
            ns = ref.substring(0, c);
            p = ref.substring(c + 1);
        }
        // An empty path, a leading slash or a "builtin/" path after the namespace is also turned
        // down.
        if (p.isEmpty() || p.startsWith("/") || p.startsWith("builtin/")) return null;
        // Worked example: "block/stone" with "textures" and ".png" gives
        // "assets/minecraft/textures/block/stone.png".
        return "assets/" + ns + "/" + kind + "/" + p + ext;
    }
}
