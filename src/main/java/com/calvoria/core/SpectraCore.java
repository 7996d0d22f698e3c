/*
 * Builds and owns the single core instance: one SettingRegistry shared by every settings group,
 * plus the config, preset, server-profile, theme, badge and notification services, all rooted in
 * the platform's config directory. init must run before get. The platform layer then calls tick
 * every tick, onServerJoin and onServerLeave around server connections, and shutdown on exit. Any
 * settings change marks the config dirty with a timestamp, tick lets ConfigManager flush it and
 * raises a notification when saving starts failing, and shutdown writes whatever is still pending.
 */
package com.calvoria.core;

import com.google.gson.JsonObject;
import com.calvoria.config.ConfigManager;
import com.calvoria.config.SettingRegistry;
import com.calvoria.core.badges.BadgeService;
import com.calvoria.core.presets.PresetManager;
import com.calvoria.core.presets.ServerProfiles;
import com.calvoria.core.theme.ThemeManager;
import com.calvoria.gui.animations.Anim;
import com.calvoria.modules.atmosphere.AtmosphereSettings;
import com.calvoria.modules.effects.EffectSettings;
import com.calvoria.modules.hud.HudSettings;
import com.calvoria.modules.icons.IconSettings;
import com.calvoria.modules.items.ItemSettings;
import com.calvoria.modules.particles.ParticleSettings;
import com.calvoria.modules.performance.PerformanceSettings;
import com.calvoria.modules.player.PlayerSettings;
import com.calvoria.modules.textures.TextureSettings;
import com.calvoria.modules.ui.InterfaceSettings;

import java.io.IOException;

/**
 * Entry point of the pure {@code core} module. Holds the single {@link SettingRegistry}, all
 * settings, and the {@link ConfigManager}, and is what screens and modules query.
 */
public final class SpectraCore {

    public static final String MOD_ID = "spectra";
    public static final String NAME = "SPECTRA";
    public static final String SUBTITLE = "Visual Customization Engine";
    public static final String TAGLINE = "Your Minecraft. Your Vision.";

    /**
     * Set only by init; get throws until then, and isReady reports whether init has run.
     */
    private static SpectraCore instance;

    private final Platform platform;
    private final SettingRegistry registry = new SettingRegistry();

    private final SpectraSettings settings;
    private final HudSettings hud;
    private final ParticleSettings particles;
    private final ItemSettings items;
    private final EffectSettings effects;
    private final PlayerSettings player;
    private final AtmosphereSettings atmosphere;
    private final InterfaceSettings ui;
    private final PerformanceSettings performance;
    private final IconSettings icons;
    private final BadgeService badges;
    private final TextureSettings textures;
    private final ConfigManager config;
    private final PresetManager presets;
    private final ServerProfiles servers;
    private final ThemeManager themes;
    private final Notifications notifications;

    public SpectraCore(Platform platform) {
        this.platform = platform;
        // Every settings group registers into the same registry, so the ConfigManager built from
        // it below loads and saves all of them together.
        this.settings = new SpectraSettings(registry);
        this.hud = new HudSettings(registry);
        this.particles = new ParticleSettings(registry);
        this.items = new ItemSettings(registry);
        this.effects = new EffectSettings(registry);
        this.player = new PlayerSettings(registry);
        this.atmosphere = new AtmosphereSettings(registry);
        this.ui = new InterfaceSettings(registry);
        this.performance = new PerformanceSettings(registry);
        this.textures = new TextureSettings(registry);
        this.icons = new IconSettings(registry);
        this.badges = new BadgeService(
                platform.configDir().resolve("icons.json"), platform.badgeTransport());
        this.config = new ConfigManager(registry, platform.configDir());
        this.presets = new PresetManager(registry, config, platform.configDir());
        this.servers = new ServerProfiles(platform.configDir());
        this.themes = new ThemeManager(settings, platform.configDir().resolve("themes"));
        this.notifications = new Notifications(settings, platform);
        // These listeners keep Anim in step with later edits. The values are also copied once
        // after config.load, so Anim starts from the loaded values whatever load does with change
        // notifications.
        settings.animations.onChange(v -> Anim.enabled = v);
        settings.animationSpeed.onChange(v -> Anim.speed = v.floatValue());
        config.load();
        Anim.enabled = settings.animations.value();
        Anim.speed = settings.animationSpeed.floatValue();
        // Registered only after loading, so any change notifications raised by config.load reach
        // no dirty marker; every later change to any setting marks the config dirty with the
        // monotonic clock.
        registry.onAnyChange(s -> config.markDirty(platform.millis()));
        String warning = config.consumeLoadWarning();
        // Needs notifications to exist, which is why it comes last; it uses the error kind, so the
        // warning shows even with notifications switched off.
        if (warning != null) notifications.error("Settings recovered", warning);
    }

    /** Bootstraps the singleton. */
    public static SpectraCore init(Platform platform) {
        // Calling init again replaces the instance; objects obtained from the previous one keep
        // referring to it.
        instance = new SpectraCore(platform);
        return instance;
    }

    public static SpectraCore get() {
        if (instance == null) throw new IllegalStateException("SPECTRA is not initialised");
        return instance;
    }

    public static boolean isReady() {
        return instance != null;
    }

    public Platform platform() { return platform; }
    public SettingRegistry registry() { return registry; }
    public SpectraSettings settings() { return settings; }
    public HudSettings hud() { return hud; }
    public ParticleSettings particles() { return particles; }
    public ItemSettings items() { return items; }
    public EffectSettings effects() { return effects; }
    public PlayerSettings player() { return player; }
    public AtmosphereSettings atmosphere() { return atmosphere; }
    public InterfaceSettings ui() { return ui; }
    public PerformanceSettings performance() { return performance; }
    public IconSettings icons() { return icons; }
    public BadgeService badges() { return badges; }
    public TextureSettings textures() { return textures; }
    public ConfigManager config() { return config; }
    public PresetManager presets() { return presets; }

    /**
     * A server join happened: switches to the preset bound to that server, if any. Rejected early
     * when the address is not bound, so unbound servers never touch the current look.
     *
     * @return the applied preset's name, or {@code null} when nothing happened
     */
    public String onServerJoin(String address) {
        if (address == null) return null;
        String name = servers.presetFor(address);
        if (name == null) return null;
        PresetManager.Preset preset = null;
        // Scans the whole list, so when several usable presets share the name, the last one wins;
        // presets failing ok() are skipped as if they were absent.
        for (PresetManager.Preset p : presets.list())
            if (p.ok() && p.name().equals(name)) preset = p;
        if (preset == null) {
            notifications().error("Server look missing",
                    "Preset \"" + name + "\" for this server no longer exists.");
            return null;
        }
        // The look in force before switching is passed to servers.begin, and onServerLeave later
        // reapplies whatever servers.end returns. When begin refuses, the join is dropped silently
        // with no notification.
        JsonObject before = presets.currentLook();
        if (!servers.begin(address, before)) return null;
        try {
            presets.apply(preset, platform.wallClock());
            notifications().info("Server look on", "Using \"" + name + "\" on "
                    + ServerProfiles.normalize(address) + ".");
            return name;
        } catch (IOException e) {
            // Undoes the begin above; the saved look it returns is discarded and nothing is
            // reapplied here.
            servers.end();
            notifications().error("Server look failed", String.valueOf(e.getMessage()));
            return null;
        }
    }

    /** The player left/switched a server: switches back to their own look. */
    public boolean onServerLeave() {
        // Returns false quietly when servers.end yields no saved look. Otherwise the saved
        // settings go straight back through presets.applySettings, without the timestamp that the
        // preset applied on join received.
        JsonObject saved = servers.end();
        if (saved == null) return false;
        presets.applySettings(saved);
        notifications().info("Your look is back", "Left the server, so its preset was switched off.");
        return true;
    }

    public ServerProfiles servers() { return servers; }
    public ThemeManager themes() { return themes; }
    public Notifications notifications() { return notifications; }

    /** Call every tick: flushes pending settings after the debounce window and updates badges. */
    public void tick() {
        long now = platform.millis();
        // Captured before config.tick so the notification fires only on the change from no error
        // to an error; an error that persists over later ticks is reported once.
        boolean hadError = config.lastError() != null;
        config.tick(now);
        // Badges get the wall clock, the icons toggle and the player details, fetched fresh from
        // the platform on every tick.
        badges.tick(platform.wallClock(), icons.enabled.value(), platform.playerUuid(),
                platform.playerName(), platform.nearbyPlayers());
        if (!hadError && config.lastError() != null)
            notifications.error("Could not save settings", config.lastError());
    }

    /** Flushes any unsaved changes; call on client shutdown. */
    public void shutdown() {
        // Saves only while a change is still waiting out the debounce window; otherwise nothing is
        // written.
        if (config.status() == ConfigManager.Status.PENDING) config.save(platform.millis());
    }
}
