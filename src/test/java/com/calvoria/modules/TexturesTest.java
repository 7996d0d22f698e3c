/*
 * Builds resource packs as zips and folders in a temp dir, then checks what PackLibrary scans and
 * what TexturePlan copies. The cases are backslash entry names under a wrapping folder, zips with
 * two or with no pack roots, legacy item paths, and pack.mcmeta overlays chosen by pack format.
 * They also include the model and extra texture that a picked texture brings along. zip writes
 * entries from alternating name and content arguments. planned reads each planned copy back out of
 * its pack into a map sorted by destination.
 */
package com.calvoria.modules;

import com.calvoria.Gui;
import com.calvoria.TestPlatform;
import com.calvoria.gui.screens.TexturesPage;
import com.calvoria.modules.textures.PackLibrary;
import com.calvoria.modules.textures.TexturePlan;
import com.calvoria.modules.textures.TextureSlot;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the Texture Workshop's scan and plan rest on: pack roots, thumbnails, and the files a pick brings along. */
class TexturesTest {
    @TempDir Path tmp;

    private static final String TOTEM = "assets/minecraft/textures/item/totem_of_undying.png";

    /** A zip of name, content, name, content... */
    static void zip(Path file, String... entries) throws IOException {
        // The parent is created because the pack folders, such as tmp/rp, don't exist until the
        // first zip is written.
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file); ZipOutputStream z = new ZipOutputStream(out)) {
            // The loop steps by two over name and content pairs. With an odd argument count, the
            // last name has no content, and reading it throws ArrayIndexOutOfBoundsException after
            // the earlier entries are written.
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
    }

    /**
     * A TreeMap keeps destinations sorted, and content is read back from each copy's own pack as
     * UTF-8. If two copies shared a destination, the later one would replace the earlier.
     */
    private static Map<String, String> planned(TexturePlan plan) throws IOException {
        Map<String, String> out = new TreeMap<>();
        for (PackLibrary.FileCopy c : plan.copies)
            out.put(c.destination(), new String(c.pack().read(c.source()), StandardCharsets.UTF_8));
        return out;
    }

    @Test
    void aPickFromABackslashZipPlansItsTextureAndTheFilesItsModelRefersTo() throws IOException {
        TestPlatform p = new TestPlatform(tmp).settings("\"theme.motion.enabled\":false");
        zip(p.resourcePacks.resolve("Plain.zip"), "pack.mcmeta", "{\"pack\":{\"description\":\"Plain\"}}", TOTEM, "PLAIN");
        // Every name in Back.zip uses '\' and sits under a Back folder. The scan must take Back\
        // as the pack root and turn the separators into '/'.
        zip(p.resourcePacks.resolve("Back.zip"),                 // written on Windows: '\' in names, one wrapping folder
                "Back\\pack.mcmeta", "{\"pack\":{\"description\":\"Back\"}}",
                "Back\\" + TOTEM.replace('/', '\\'), "BACK",
                "Back\\assets\\minecraft\\models\\item\\totem_of_undying.json",
                "{\"parent\":\"item/generated\",\"textures\":{\"layer0\":\"item/totem_extra\"}}",
                "Back\\assets\\minecraft\\textures\\item\\totem_extra.png", "EXTRA");
        // A third source is a plain folder pack under packs/ in the platform dir, next to the two
        // zips.
        Files.createDirectories(p.dir.resolve("packs/Folder/assets/minecraft/textures/item"));
        p.write("packs/Folder/" + TOTEM, "FOLDER");

        Gui ui = new Gui(p);
        ui.clickText("Textures");
        TexturesPage.SlotPicker totem = ui.elements(TexturesPage.SlotPicker.class).stream()
                .filter(s -> s.slot == TextureSlot.TOTEM).findFirst().orElseThrow();
        // The expected order puts the zip packs by name, Back then Plain, ahead of the folder
        // pack.
        assertEquals(List.of("Back", "Plain", "Folder"), totem.packNames());
        // The thumbnails are drawn in the same order. Each one holds its own pack's totem bytes,
        // so each tile reads from the right pack.
        assertEquals(List.of("BACK", "PLAIN", "FOLDER"),
                ui.canvas.pngs.stream().map(b -> new String(b, StandardCharsets.UTF_8)).toList());

        ui.click(totem);
        // Tile 1 selects Back, the first of packNames, as the source assertion below confirms.
        float[] back = totem.tileCenter(1);
        ui.clickAt(back[0], back[1]);
        // The stored source key is "rp:" followed by the zip's file name.
        assertEquals("rp:Back.zip", ui.core.textures().source(TextureSlot.TOTEM).get());
        assertTrue(ui.shown("from Back"));

        // The plan is built from a fresh scan. 75 is the pack format used when choosing overlays.
        TexturePlan plan = TexturePlan.build(ui.core.textures(),
                PackLibrary.scan(p.resourcePacks, TexturePlan.libraryDir(p.dir), 75, TexturePlan.PACK_FOLDER));
        // Only the totem has a pick, so the plan covers one slot.
        assertEquals(1, plan.slots);
        // The plan copies the texture, the item model, and the texture that the model's layer0
        // names. The Back\ prefix is dropped from all three destinations.
        assertEquals(Map.of(TOTEM, "BACK",
                "assets/minecraft/textures/item/totem_extra.png", "EXTRA",
                "assets/minecraft/models/item/totem_of_undying.json",
                "{\"parent\":\"item/generated\",\"textures\":{\"layer0\":\"item/totem_extra\"}}"), planned(plan));
    }

    @Test
    void scanFindsPackRootsOverlaysAndLegacyPaths() throws IOException {
        // This test scans its own folder with no library dir, apart from the platform used above.
        Path rp = tmp.resolve("rp");
        // This zip has pack.mcmeta under both a/ and b/, and the expected scan result leaves it
        // out. The next zip has no assets and is left out too.
        zip(rp.resolve("Two roots.zip"), "a/pack.mcmeta", "{}", "a/" + TOTEM, "A", "b/pack.mcmeta", "{}", "b/" + TOTEM, "B");
        zip(rp.resolve("No assets.zip"), "pack.mcmeta", "{}", "readme.txt", "hi");
        // items/totem.png is the legacy item path, and the scan must map it to the current totem
        // destination.
        zip(rp.resolve("Old.zip"), "pack.mcmeta", "{}", "assets/minecraft/textures/items/totem.png", "OLD");
        // The "now" overlay lists formats 70 and 80, so 75 falls inside it. The "then" overlay
        // lists 10 to 20, so it does not.
        zip(rp.resolve("Overlays.zip"), "pack.mcmeta",
                "{\"overlays\":{\"entries\":[{\"directory\":\"now\",\"formats\":[70,80]},{\"directory\":\"then\",\"formats\":[10,20]}]}}",
                TOTEM, "BASE", "now/" + TOTEM, "NOW", "then/" + TOTEM, "THEN");
        List<PackLibrary.Pack> packs = PackLibrary.scan(rp, null, 75, TexturePlan.PACK_FOLDER);
        // Only Old and Overlays remain, listed in name order, with keys in the same "rp:" form.
        assertEquals(List.of("rp:Old.zip", "rp:Overlays.zip"), packs.stream().map(k -> k.key).toList());

        // merge with concat keeps every pack's content for a shared destination. Old comes first
        // in scan order and adds OLD, then Overlays adds only NOW, not BASE or THEN, giving
        // OLDNOW.
        Map<String, String> files = new TreeMap<>();
        for (PackLibrary.Pack pack : packs)
            for (PackLibrary.FileCopy c : PackLibrary.content(pack, TextureSlot.TOTEM).files())
                files.merge(c.destination(), new String(pack.read(c.source()), StandardCharsets.UTF_8), String::concat);
        assertEquals(Map.of(TOTEM, "OLDNOW"), files);           // legacy name mapped; the overlay for 75 wins
    }
}
