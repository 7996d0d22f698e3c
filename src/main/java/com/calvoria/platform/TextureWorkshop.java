/*
 * Turns the current texture picks into a resource pack folder named SPECTRA Generated inside the
 * directory from mc.method_1479(), selects it last in the repository and triggers a reload.
 * apply() drives the whole flow: it scans the packs, builds a TexturePlan, rewrites the folder's
 * assets, adjusts the selection, stores the packs' fingerprint in appliedFingerprint and posts
 * notifications. scan() is shared, so one pack list feeds both the plan and the fingerprint.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.modules.textures.PackLibrary;
import com.calvoria.modules.textures.TexturePlan;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11555;
import net.minecraft.class_155;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3283;

/**
 * Combines the picked textures from the scanned packs into the
 * "SPECTRA Generated" resource pack, selects it on top and reloads resources.
 */
public final class TextureWorkshop {

    /** Id of the generated pack in the pack repository. */
    public static final String PACK_ID = "file/SPECTRA Generated";

    private TextureWorkshop() {}

    /** Scans the resource pack folder and the texture library for packs. */
    public static List<PackLibrary.Pack> scan() {
        class_310 mc = class_310.method_1551();
        var core = SpectraCore.get();
        return PackLibrary.scan(
                mc.method_1479(),
                TexturePlan.libraryDir(core.platform().configDir()),
                core.platform().resourcePackFormat(),
                "SPECTRA Generated");
    }

    /**
     * Builds the plan, writes the generated pack (or removes it when nothing
     * is picked), puts it on top of the selection and reloads resources.
     *
     * @return always true
     */
    public static boolean apply() {
        class_310 mc = class_310.method_1551();
        var core = SpectraCore.get();

        List<PackLibrary.Pack> packs = scan();
        TexturePlan plan = TexturePlan.build(core.textures(), packs);
        Path pack = mc.method_1479().resolve("SPECTRA Generated");
        int written = 0;
        // The list starts with the plan's warnings, and per-file copy failures are appended below,
        // so all of them are reported together at the end.
        List<String> problems = new ArrayList<>(plan.warnings);

        try {
            // Start from a clean assets tree so files from earlier builds don't linger.
            deleteTree(pack.resolve("assets"));
            // With nothing picked, the pack is deselected before its folder is deleted, so the
            // saved options stop listing a pack that is about to vanish.
            if (plan.isEmpty()) {
                deselect(mc);
                deleteTree(pack);
            } else {
                Files.createDirectories(pack);
                // The format values written into pack.mcmeta come from the running game's version
                // data on every apply, not from the format passed to scan().
                class_11555 fmt = class_155.method_16673().method_70592(class_3264.field_14188);
                Files.writeString(pack.resolve("pack.mcmeta"),
                        TexturePlan.packMeta(fmt.comp_4416(), fmt.comp_4417()), StandardCharsets.UTF_8);
                Path root = pack.toAbsolutePath().normalize();
                for (PackLibrary.FileCopy f : plan.copies) {
                    try {
                        // Destinations are resolved against the absolute, normalized root, so one
                        // like ../x normalizes to a path outside root and fails startsWith. It is
                        // then skipped silently and counts neither as written nor as a problem.
                        Path dest = root.resolve(f.destination()).normalize();
                        // Never write outside the generated pack folder.
                        if (!dest.startsWith(root)) continue;
                        Files.createDirectories(dest.getParent());
                        Files.write(dest, f.pack().read(f.source()));
                        written++;
                    } catch (IOException e) {
                        problems.add(f.pack().name + ": " + e.getMessage());
                    }
                }
                selectOnTop(mc);
            }
        } catch (IOException e) {
            // A folder-level failure returns here, before the fingerprint is stored and before the
            // reload, and the method still returns true.
            core.notifications().error("Combining failed", e.getMessage());
            return true;
        }

        // The fingerprint is stored only after the folder was written or removed, and it comes
        // from the same packs list the plan was built from.
        core.textures().appliedFingerprint.set((double) core.textures().fingerprint(packs));
        mc.method_1521();

        if (plan.isEmpty()) {
            core.notifications().info("Combined pack removed",
                    "Nothing picked, so SPECTRA's pack was turned off. Reloading…");
        } else {
            core.notifications().success("Packs combined",
                    plan.slots + " items, " + written + " files. Reloading resources…");
        }
        // Show at most three problems as notifications; the full list goes to the log.
        for (String p : problems.subList(0, Math.min(3, problems.size()))) {
            core.notifications().error("Pack note", p);
        }
        if (!problems.isEmpty()) {
            Spectra.LOGGER.warn("Texture Workshop notes: {}", problems);
        }
        return true;
    }

    /**
     * Rescans the repository and moves our pack to the end of the selected
     * list, so it loads above every other pack, then saves the options.
     */
    private static void selectOnTop(class_310 mc) {
        class_3283 repo = mc.method_1520();
        // The repository is rescanned first so that the newly written folder is known before
        // method_29207 checks for it.
        repo.method_14445();

        if (!repo.method_29207(PACK_ID)) {
            Spectra.LOGGER.warn("SPECTRA pack not found after writing it");
            return;
        }
        List<String> ids = new ArrayList<>(repo.method_29210());
        // Removing and then re-adding moves an already selected id to the end, or adds it once if
        // it was absent, so the id never appears twice.
        ids.remove(PACK_ID);
        ids.add(PACK_ID); // end of the selected list = loads after every other pack
        repo.method_14447(ids);
        mc.field_1690.method_49598(repo);
    }

    /** Removes our pack from the selection and saves the options. */
    private static void deselect(class_310 mc) {
        class_3283 repo = mc.method_1520();
        List<String> ids = new ArrayList<>(repo.method_29210());
        // The options are saved only when the id was actually in the selection.
        if (ids.remove(PACK_ID)) {
            repo.method_14447(ids);
            mc.field_1690.method_49598(repo);
        }
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var walk = Files.walk(p)) {
            // Reverse path order puts every child before its parent, so files and subfolders are
            // deleted before the folders that hold them.
            for (Path f : walk.sorted(java.util.Comparator.reverseOrder()).toList()) Files.deleteIfExists(f);
        }
    }

}
