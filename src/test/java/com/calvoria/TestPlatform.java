/*
 * Supplies the game side for tests from a temp root: config under spectra, resource packs under
 * resourcepacks, a clipboard field, and folder openings that are recorded with their result set by
 * canOpen. Both clocks move only through advance, so a test controls every timestamp the core
 * sees. settings writes the user's file, which SpectraCore.init then reads.
 */
package com.calvoria;

import com.calvoria.core.Platform;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The game side for tests: a temp config folder, a clock the test moves, a clipboard field. */
public final class TestPlatform implements Platform {
    public final Path dir;
    /**
     * millis returns now and wallClock returns wall; advance(100) takes them to 10,100 and
     * 1,700,000,000,100 together.
     */
    public long now = 10_000;
    public long wall = 1_700_000_000_000L;
    public String clipboard = "";
    public final List<Path> opened = new ArrayList<>();
    public boolean canOpen = true;
    public Path resourcePacks;

    public TestPlatform(Path root) {
        dir = root.resolve("spectra");
        resourcePacks = root.resolve("resourcepacks");
    }

    /** Moves both clocks on. */
    public void advance(long ms) {
        now += ms;
        wall += ms;
    }

    /** Writes a settings.json as the user would have it before the game starts. */
    public TestPlatform settings(String entries) {
        // entries are JSON members without braces, so settings("\"a\":1") writes
        // {"format":1,"settings":{"a":1}}.
        write("settings.json", "{\"format\":1,\"settings\":{" + entries + "}}");
        return this;
    }

    public Path write(String rel, String text) {
        try {
            // Parent folders are created first, so nested relative paths work on a fresh root.
            Path f = dir.resolve(rel);
            Files.createDirectories(f.getParent());
            return Files.writeString(f, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public long millis() { return now; }
    @Override public long wallClock() { return wall; }
    @Override public Path configDir() { return dir; }
    @Override public String clipboard() { return clipboard; }
    @Override public void setClipboard(String text) { clipboard = text; }
    /**
     * Every request is recorded, even when canOpen makes it report failure.
     */
    @Override public boolean openFolder(Path d) { opened.add(d); return canOpen; }
    @Override public String modVersion() { return "1.0.0"; }
    @Override public String minecraftVersion() { return "1.21.10"; }
    @Override public String loaderVersion() { return "0.17.2"; }
    @Override public Path resourcePackDir() { return resourcePacks; }
}
