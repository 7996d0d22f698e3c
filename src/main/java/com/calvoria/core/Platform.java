/*
 * Declares everything the core asks of the running game and loader: clocks, the config directory,
 * the clipboard, folder opening, version strings, and queries about the current server, players
 * and loaded mods. Only the first eight methods must be implemented. Every other method has an
 * inert default (false, null, an empty list or a failing transport), so core code that calls them
 * has to handle those answers. SpectraCore uses millis for debouncing and notification timing, and
 * wallClock for applying presets and updating badges.
 */
package com.calvoria.core;

import com.calvoria.core.badges.BadgeService;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Bridge between the pure-logic {@code core} and the loader-specific platform module.
 */
public interface Platform {
    /** Monotonic milliseconds. */
    long millis();

    /** Directory where SPECTRA stores its files. */
    Path configDir();

    /** Reads the system clipboard. */
    String clipboard();

    /** Copies {@code text} to the system clipboard. */
    void setClipboard(String text);

    /** Opens a folder in the OS file manager. Best-effort; returns false if it could not be opened. */
    boolean openFolder(Path dir);

    /** SPECTRA's own version. */
    String modVersion();

    /** The Minecraft game version. */
    String minecraftVersion();

    /** The mod loader version. */
    String loaderVersion();

    /**
     * Opens the HUD editor.
     *
     * @return false when there is no HUD editor to open.
     */
    default boolean openHudEditor() {
        return false;
    }

    /** Applies the configured texture overrides. */
    default boolean applyTextures() {
        return false;
    }

    /** Wall-clock milliseconds. */
    default long wallClock() {
        // Unlike millis, this can jump with the system clock; SpectraCore passes it to preset
        // application and the badge service rather than to the debounce timer.
        return System.currentTimeMillis();
    }

    // ---- Performance ---------------------------------------------------

    /** Enables the FPS boost. */
    default boolean applyFpsBoost() {
        return false;
    }

    /** Undoes the FPS boost. */
    default boolean restoreFpsBoost() {
        return false;
    }

    /** Whether the boost currently has values applied. */
    default boolean fpsBoostActive() {
        return false;
    }

    // ---- Server-aware presets -------------------------------------------

    /** The address of the server the player is on, or {@code null} when there is none. */
    default String currentServer() {
        // SpectraCore.onServerJoin returns null straight away for a null address, so passing this
        // default through changes nothing.
        return null;
    }

    // ---- Textures --------------------------------------------------------

    /** The game's resource-pack directory, or {@code null} where it does not apply. */
    default Path resourcePackDir() {
        return null;
    }

    /** The resource-pack format number of the running game. */
    default int resourcePackFormat() {
        return 75;
    }

    // ---- Compatibility ---------------------------------------------------

    /** Whether another mod (by id) is loaded. */
    default boolean isModLoaded(String modId) {
        return false;
    }

    // ---- Player badges -----------------------------------------------------

    /** Network transport to the badge service, or an always-failing one offline. */
    default BadgeService.Transport badgeTransport() {
        // Ignores all four arguments and returns an already-failed future carrying an IOException,
        // so every badge request fails without touching the network.
        return (method, url, jsonBody, bearer) ->
                CompletableFuture.failedFuture(
                        new IOException("offline"));
    }

    /** The local player's UUID, or {@code null} when unknown. */
    default String playerUuid() {
        return null;
    }

    /** The local player's name, or {@code null} when unknown. */
    default String playerName() {
        return null;
    }

    /** Players currently nearby. */
    default Collection<String> nearbyPlayers() {
        // An immutable empty list, which SpectraCore hands to the badge service on every tick.
        return List.of();
    }

    /** Another player's UUID, or {@code null} when not loaded/known. */
    default String uuidOf(String playerName) {
        return null;
    }
}
