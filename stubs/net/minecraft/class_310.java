// Stand-in for Minecraft's class_310 (≈Minecraft, the client), used only to compile, run and test the mod here.
// A host builds it with a run folder, then calls tick(), renderFrame(), mouseClicked()/keyPressed()
// and finally stop(); execute() queues tasks that tick() (or runTasks()) runs.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 implements Executor {
    private static class_310 instance;

    private final Path runDir;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1041 window = new class_1041(854, 480, 2);
    private final class_1060 textures = new class_1060();
    private final class_3283 packs;
    private final class_1144 sounds = new class_1144();
    private final class_1076 language = new class_1076();
    private final class_1071 skins = new class_1071();
    private final class_5599 models = new class_5599();
    private class_320 user;
    private class_634 connection;
    private class_642 server;
    private boolean singleplayer;
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private int reloads;
    private boolean running = true;
    private boolean stopped;

    /** screen */
    public class_437 field_1755;
    /** options */
    public final class_315 field_1690;
    /** player */
    public class_746 field_1724;
    /** level */
    public class_638 field_1687;
    /** gameMode */
    public class_636 field_1761;
    /** gameRenderer (none here; the mod's hit-colour hook needs mixins) */
    public class_757 field_1773;
    /** levelRenderer */
    public final class_761 field_1769 = new class_761();
    /** keyboardHandler (clipboard) */
    public final class_309 field_1774 = new class_309();
    /** font */
    public final class_327 field_1772 = new class_327();
    /** debugEntries */
    public final class_11630 field_61504 = new class_11630();

    /** Makes the client for a run folder (also the loader's game folder) and reads its options. */
    public class_310(Path runDir) {
        this.runDir = runDir.toAbsolutePath();
        instance = this;
        FabricLoader.getInstance().setGameDir(this.runDir);
        field_1690 = new class_315(this.runDir);
        packs = new class_3283(method_1479());
        packs.method_14445();
        packs.method_14447(field_1690.resourcePacks);
        String name = "Player";
        setUser(new class_320(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
    }

    public static class_310 method_1551() { return instance; }

    public Path runDir() { return runDir; }

    // ---- screens ----

    /** setScreen: the old screen is removed; null means the title screen when not in a world. */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) screen = new class_442();
        class_437 old = field_1755;
        if (old != null && screen != old) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public class_1041 method_22683() { return window; }

    // ---- host loop ----

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** Host hook: runs the queued tasks, including ones queued meanwhile. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** Host hook: one client tick: queued tasks, level time, then END_CLIENT_TICK. */
    public void tick() {
        runTasks();
        if (field_1687 != null) field_1687.tickTime();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host hook: one frame at the window's GUI size and scale: HUD in a world, then the screen and its afterRender. */
    public class_332 renderFrame(int mouseX, int mouseY) {
        class_332 g = new class_332(window.method_4486(), window.method_4502(), window.method_4495());
        if (field_1687 != null && !field_1690.field_1842) HudElementRegistry.render(g, running -> 1f);
        class_437 s = field_1755;
        if (s != null) {
            s.method_25420(g, mouseX, mouseY, 1f);
            s.method_25394(g, mouseX, mouseY, 1f);
            ScreenEvents.afterRender(s).invoker().afterRender(s, g, mouseX, mouseY, 1f);
        }
        frameTimes.add(System.nanoTime());
        return g;
    }

    /** Host hook: a click in GUI coordinates; Fabric's allowMouseClick may consume it. */
    public boolean mouseClicked(double x, double y, int button) {
        class_437 s = field_1755;
        if (s == null) return false;
        class_11909 click = new class_11909(x, y, button);
        if (!ScreenMouseEvents.allowMouseClick(s).invoker().allowMouseClick(s, click)) return true;
        return s.method_25402(click, false);
    }

    /** Host hook: a key press (GLFW code); goes to the screen, or without one to the key bindings. */
    public boolean keyPressed(int key, int modifiers) {
        if (field_1755 != null) return field_1755.method_25404(new class_11908(key, 0, modifiers));
        class_304.method_1420(class_3675.class_307.field_1668.method_1447(key));
        return true;
    }

    /** quit: the host loop should end and call stop(). */
    public void method_1592() { running = false; }

    public boolean isRunning() { return running; }

    /** Host hook: fires CLIENT_STOPPING once. */
    public void stop() {
        running = false;
        if (stopped) return;
        stopped = true;
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    // ---- connection ----

    /** Host hook: joins a server (fires JOIN). Level and player are set through their fields. */
    public void joinServer(class_642 server, class_634 connection) {
        this.server = server;
        this.connection = connection;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {}, this);
    }

    /** Host hook: leaves (fires DISCONNECT), then drops server, connection, level and player. */
    public void disconnect() {
        class_634 c = connection;
        if (c != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(c, this);
        connection = null;
        server = null;
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
    }

    public class_634 method_1562() { return connection; }

    public class_642 method_1558() { return server; }

    /** isLocalServer */
    public boolean method_1542() { return singleplayer; }

    /** hasSingleplayerServer */
    public boolean method_1496() { return singleplayer; }

    public void setSingleplayer(boolean value) { singleplayer = value; }

    public class_320 method_1548() { return user; }

    public void setUser(class_320 user) { this.user = user; }

    public GameProfile method_53462() {
        return user == null ? null : new GameProfile(user.method_44717(), user.method_1676());
    }

    /** getFps: the frames drawn in the last second. */
    public int method_47599() {
        while (!frameTimes.isEmpty() && System.nanoTime() - frameTimes.peek() > 1_000_000_000L) frameTimes.poll();
        return frameTimes.size();
    }

    // ---- resources and managers ----

    public Path method_1479() { return runDir.resolve("resourcepacks"); }

    public class_3283 method_1520() { return packs; }

    /** reloadResourcePacks: rescans the packs and counts the reload. */
    public CompletableFuture<Void> method_1521() {
        reloads++;
        packs.method_14445();
        return CompletableFuture.completedFuture(null);
    }

    public int reloadCount() { return reloads; }

    public class_1060 method_1531() { return textures; }

    public class_1144 method_1483() { return sounds; }

    public class_1076 method_1526() { return language; }

    public class_1071 method_1582() { return skins; }

    public class_5599 method_31974() { return models; }
}
