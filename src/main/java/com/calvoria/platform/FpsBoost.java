/*
 * Switches nine video options to fixed fast values and back, using fps-restore.json both as the
 * store of original values and as the on/off flag. apply records the current values only when no
 * file exists, then sets the fast values; restore reads the file, applies each key it holds and
 * deletes the file. Both end in finish, which saves the options and rebuilds the level when a
 * world is loaded. Both turn any exception into a warning log, an error notification and a false
 * result.
 */
package com.calvoria.platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calvoria.Spectra;
import com.calvoria.config.ConfigManager;
import com.calvoria.core.SpectraCore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;

/** FPS boost = flip a handful of heavy video options to their fast settings. Saves the originals to
 *  {@code fps-restore.json} so the boost is undoable. Detection: a present restore file means
 *  applied. */
public final class FpsBoost {

    private FpsBoost() {}

    private static Path file() {
        // Resolved on every call from the platform config dir, so it follows whatever SpectraCore
        // returns at that moment.
        return SpectraCore.get().platform().configDir().resolve("fps-restore.json");
    }

    public static boolean active() {
        // Only a regular file counts; a directory at that path reads as not active.
        return Files.isRegularFile(file());
    }

    public static boolean apply() {
        class_310 mc = class_310.method_1551();
        class_315 options = mc.field_1690;
        try {
            // Skipping the snapshot when already active keeps the first saved originals; a second
            // apply would otherwise record the boosted values and leave restore with nothing to
            // put back.
            if (!active()) {
                JsonObject before = new JsonObject();
                // Enum-valued options are stored by name() so restore can rebuild them with
                // valueOf.
                before.addProperty("clouds", options.method_42528().method_41753().name());
                before.addProperty("entityShadows", options.method_42435().method_41753());
                before.addProperty("particles", options.method_42475().method_41753().name());
                before.addProperty("biomeBlend", options.method_41805().method_41753());
                before.addProperty("ambientOcclusion", options.method_41792().method_41753());
                before.addProperty("improvedTransparency", options.method_75337().method_41753());
                before.addProperty("cutoutLeaves", options.method_75334().method_41753());
                before.addProperty("chunkFade", options.method_76253().method_41753());
                before.addProperty("menuBlur", options.method_57702().method_41753());
                // The file is written before any option changes, so if writing throws, the catch
                // is reached with every option as it was.
                ConfigManager.writeAtomic(file(), ConfigManager.gson().toJson(before));
            }
            options.method_42528().method_41748(class_4063.field_18162);
            options.method_42435().method_41748(false);
            options.method_42475().method_41748(class_4066.field_18198);
            options.method_41805().method_41748(0);
            options.method_41792().method_41748(false);
            options.method_75337().method_41748(false);
            options.method_75334().method_41748(false);
            options.method_76253().method_41748(0.0);
            options.method_57702().method_41748(0);
            finish(mc);
            SpectraCore.get().notifications().success("FPS boost on", "Heavy video options switched to fast. Restore puts yours back.");
            return true;
        } catch (Exception e) {
            Spectra.LOGGER.warn("FPS boost failed", e);
            SpectraCore.get().notifications().error("FPS boost failed", String.valueOf(e.getMessage()));
            return false;
        }
    }

    public static boolean restore() {
        class_310 mc = class_310.method_1551();
        class_315 options = mc.field_1690;
        try {
            // No file means nothing to undo; returns false without any notification.
            if (!active()) return false;
            JsonObject saved = JsonParser.parseString(Files.readString(file(), StandardCharsets.UTF_8)).getAsJsonObject();

            // Each key is optional: one missing from the file leaves that option at its current
            // value.
            if (saved.has("clouds")) options.method_42528().method_41748(class_4063.valueOf(saved.get("clouds").getAsString()));
            if (saved.has("entityShadows")) options.method_42435().method_41748(saved.get("entityShadows").getAsBoolean());
            if (saved.has("particles")) options.method_42475().method_41748(class_4066.valueOf(saved.get("particles").getAsString()));
            if (saved.has("biomeBlend")) options.method_41805().method_41748(saved.get("biomeBlend").getAsInt());
            if (saved.has("ambientOcclusion")) options.method_41792().method_41748(saved.get("ambientOcclusion").getAsBoolean());
            if (saved.has("improvedTransparency")) options.method_75337().method_41748(saved.get("improvedTransparency").getAsBoolean());
            if (saved.has("cutoutLeaves")) options.method_75334().method_41748(saved.get("cutoutLeaves").getAsBoolean());
            if (saved.has("chunkFade")) options.method_76253().method_41748(saved.get("chunkFade").getAsDouble());
            if (saved.has("menuBlur")) options.method_57702().method_41748(saved.get("menuBlur").getAsInt());

            // Deleted only after every option is applied; if parsing or valueOf throws first, the
            // file stays and active() still reports true, so restore can be tried again.
            Files.deleteIfExists(file());
            finish(mc);
            SpectraCore.get().notifications().success("Video options restored", "Your previous video options are back.");
            return true;
        } catch (Exception e) {
            Spectra.LOGGER.warn("FPS restore failed", e);
            SpectraCore.get().notifications().error("Restore failed", String.valueOf(e.getMessage()));
            return false;
        }
    }

    private static void finish(class_310 mc) {
        mc.field_1690.method_1640();                                  // persist the options
        if (mc.field_1687 != null) mc.field_1769.method_3279();       // rebuild the level for the new settings
    }
}
