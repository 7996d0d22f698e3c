/*
 * Keeps a cache of player badges filled from a remote HTTP service, and stores the service address
 * and admin key in a small JSON file. A caller drives it through tick(). Each call first runs
 * callbacks that finished requests queued from other threads, then may send a hello for the local
 * player and a batched lookup for listed players, so the maps and flags are only touched on the
 * ticking thread. A generation counter, bumped when the address changes, makes replies sent to an
 * earlier address drop their results. A failed request sets the status text and stops tick's
 * traffic for BACKOFF. Admin calls read and change roles with a bearer key and report back through
 * a callback.
 */
package com.calvoria.core.badges;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * SPECTRA's optional badge service.
 *
 *   - We only talk to the configured service URL, and lookups only run while
 *     badges are enabled.
 *   - What we send is the player's UUID to make the badge work, and their name
 *     to say hello.
 *
 * Role names from a server are kept on the other side of an enum. Anything we
 * do not recognise is treated as "no badge".
 */
public final class BadgeService {
    /** The service used when no other URL is set. */
    public static final String DEFAULT_URL = "https://badges.example";

    /** Badge label and ARGB colour. */
    public enum Role {
        OWNER("Owner", 0xFFA855F7),
        STAFF("Staff", 0xFF3B82F6),
        MEMBER("Member", 0xFFFFFFFF);

        public final String label;
        public final int color;

        Role(String label, int color) {
            this.label = label;
            this.color = color;
        }

        /**
         * Lowercased constant name, for example STAFF gives "staff". This is the form setRole
         * sends and the form parse matches against.
         */
        public String id() { return name().toLowerCase(Locale.ROOT); }

        /**
         * Matches without regard to case, so "Owner" and "OWNER" both give OWNER. Null or unknown
         * text gives null, which every caller treats as no badge. Locale.ROOT keeps locale rules
         * from changing the letters.
         */
        public static Role parse(String value) {
            if (value == null) return null;
            for (Role r : values()) if (r.id().equals(value.toLowerCase(Locale.ROOT))) return r;
            return null;
        }
    }

    /**
     * Runs one HTTP request. The real one lives in {@link HttpTransport}.
     * A bearer of null sends no Authorization header.
     */
    public interface Transport {
        /**
         * The future may complete on another thread, either with a Response or exceptionally.
         * jsonBody is null for a request without a body, as in the GET from loadRoles.
         */
        CompletableFuture<Response> send(String method, String url, String jsonBody, String bearer);
    }

    /**
     * The status code and the body text. HttpTransport puts "" in place of a null body.
     */
    public record Response(int status, String body) {}

    /** One row of the roster, as the admin view shows it. */
    public record Entry(String uuid, String name, Role role) {}

    /**
     * These limits use the same unit as tick's now. HELLO_EVERY is 30 * 60_000 = 1,800,000 and
     * CHECK_AGAIN is 300,000. LOOKUP_GAP is the least spacing between lookup sends, BACKOFF is the
     * silence after a failure, and BATCH is the most uuids in one lookup.
     */
    static final long HELLO_EVERY = 30 * 60_000L;
    static final long CHECK_AGAIN = 5 * 60_000L;
    static final long LOOKUP_GAP = 4_000L;
    static final long BACKOFF = 60_000L;
    static final int BATCH = 300;

    /**
     * A null path turns off both load and save.
     */
    private final Path file;
    private final Transport transport;
    // Replies come back on other threads. They only ever queue a callback, which
    // tick() runs on the thread that calls it, so the state needs no lock.
    private final ConcurrentLinkedQueue<Runnable> done = new ConcurrentLinkedQueue<>();

    /**
     * Both maps are keyed by id(). roles holds only players with a recognised badge. checked holds
     * the time each player was last asked about, including players with no badge, so they are not
     * asked again until CHECK_AGAIN has passed.
     */
    private final Map<String, Role> roles = new HashMap<>();
    private final Map<String, Long> checked = new HashMap<>();

    /**
     * Every path that sets url replaces an empty result with DEFAULT_URL.
     */
    private String url = DEFAULT_URL;
    private String adminKey = "";

    /**
     * At most one hello and one lookup are in flight at a time. Each flag is set on send and
     * cleared in the queued callback, even when the reply belongs to an old generation.
     */
    private boolean lookupBusy;
    private boolean helloBusy;
    /**
     * Starting far in the past makes the first tick send at once. now - Long.MIN_VALUE / 2 is
     * about now + 2^62, which is past any interval and still does not overflow, as subtracting
     * Long.MIN_VALUE itself would.
     */
    private long lastHello = Long.MIN_VALUE / 2;
    private long lastLookup = Long.MIN_VALUE / 2;
    /**
     * tick sends nothing while now < quietUntil. The starting value of 0 blocks nothing for any
     * now at or above 0.
     */
    private long quietUntil;
    /**
     * The id of the last successful hello. A different self id forces a new hello before
     * HELLO_EVERY has passed.
     */
    private String helloFor = "";

    /** Bumped whenever the URL changes, so old replies are ignored. */
    private int generation;

    private String status = "Not set up yet";
    /**
     * Replaced as a whole by loadRoles, and emptied when the admin key is cleared.
     */
    private List<Entry> adminEntries = List.of();

    public BadgeService(Path file, Transport transport) {
        this.file = file;
        this.transport = transport;
        // Loading in the constructor means url and adminKey reflect the file before any tick or
        // setter runs.
        load();
    }

    // ------------------------------------------------------------------
    // Settings
    // ------------------------------------------------------------------

    private void load() {
        // A missing file, or a directory at that path, keeps the defaults.
        if (file == null || !Files.isRegularFile(file)) return;
        try {
            // A parse error, a root that is not an object, or a read failure jumps to the catch
            // and keeps whatever fields were already set.
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("url") && root.get("url").isJsonPrimitive()) url = cleanUrl(root.get("url").getAsString());
            if (root.has("adminKey") && root.get("adminKey").isJsonPrimitive())
                adminKey = root.get("adminKey").getAsString().trim();
            // cleanUrl turns a blank stored url into "", and that is replaced here.
            if (url.isEmpty()) url = DEFAULT_URL;
        } catch (Exception ignored) {
            // A bad file just means we keep the defaults.
        }
    }

    private void save() {
        if (file == null) return;
        JsonObject root = new JsonObject();
        // Only write what differs from the defaults.
        if (!url.equals(DEFAULT_URL)) root.addProperty("url", url);
        if (!adminKey.isEmpty()) root.addProperty("adminKey", adminKey);
        try {
            // Write errors are ignored, and the values in memory stay in effect.
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /** Trim, drop trailing slashes, and add https:// when they left it off. */
    public static String cleanUrl(String value) {
        if (value == null) return "";
        String out = value.trim();
        while (out.endsWith("/")) out = out.substring(0, out.length() - 1);
        if (!out.isEmpty() && !out.startsWith("https://") && !out.startsWith("http://"))
            out = "https://" + out;
        return out;
    }

    public String url() { return url; }

    public void setUrl(String value) {
        url = cleanUrl(value);
        if (url.isEmpty()) url = DEFAULT_URL;
        // Any call resets, even one with the current address, so cached roles and replies still in
        // flight are dropped.
        resetLookups();
        save();
    }

    public String adminKey() { return adminKey; }

    public void setAdminKey(String value) {
        adminKey = value == null ? "" : value.trim();
        // Clearing the key also empties the cached admin roster.
        if (adminKey.isEmpty()) adminEntries = List.of();
        save();
    }

    public boolean configured() { return !url.isEmpty(); }

    public String status() { return status; }

    public List<Entry> adminEntries() { return adminEntries; }

    /** A different service has different players, so every old answer is stale. */
    private void resetLookups() {
        // Bumping generation first makes every reply already in flight return early, so it can't
        // refill the maps cleared below. The busy flags stay as they are, because those callbacks
        // still clear them.
        generation++;
        roles.clear();
        checked.clear();
        helloFor = "";
        lastLookup = Long.MIN_VALUE / 2;
        lastHello = Long.MIN_VALUE / 2;
        quietUntil = 0;
    }

    // ------------------------------------------------------------------
    // Lookups
    // ------------------------------------------------------------------

    public static String id(String uuid) {
        // Brings a uuid to key form, for example "AB-cd" becomes "abcd". Null gives "", which tick
        // and setRole reject by its length.
        return uuid == null ? "" : uuid.toLowerCase(Locale.ROOT).replace("-", "");
    }

    /** The badge for a player, or null when they have none. Never guesses. */
    public Role role(String uuid) {
        return roles.get(id(uuid));
    }

    /**
     * Runs finished replies, then, when enabled, checks everyone we can see in
     * batches and re-checks old answers after {@link #CHECK_AGAIN}.
     */
    public void tick(long now, boolean enabled, String selfId, String selfName, Collection<String> onTabUuids) {
        Runnable next;
        while ((next = done.poll()) != null) next.run();

        // Only the automatic hello and lookup stop here. Admin calls are not gated by enabled or
        // by backoff.
        if (!enabled || !configured() || now < quietUntil) return;
        String self = id(selfId);

        // Say hello so our own badge shows to other players too.
        if (!self.isEmpty() && selfName != null && !helloBusy
                && (!self.equals(helloFor) || now - lastHello >= HELLO_EVERY)) {
            hello(now, self, selfName);
        }

        // The hello above ignores this gap. A lookup waits until none is in flight and LOOKUP_GAP
        // has passed since the last one was sent.
        if (lookupBusy || now - lastLookup < LOOKUP_GAP) return;

        List<String> want = new ArrayList<>();
        for (String raw : onTabUuids) {
            String uuid = id(raw);
            // Only ids of 32 characters are sent. The local player is left to hello.
            if (uuid.length() != 32 || uuid.equals(self)) continue;
            Long at = checked.get(uuid);
            // Example: a player answered at 1,000 is skipped at now 200,000, because 199,000 <
            // 300,000. At 301,000 the player is due again.
            if (at == null || now - at >= CHECK_AGAIN) want.add(uuid);
            // The rest wait for a later tick, after this lookup returns and the gap has passed.
            if (want.size() >= BATCH) break;
        }
        if (!want.isEmpty()) lookup(now, want);
    }

    private void hello(long now, String self, String name) {
        helloBusy = true;
        lastHello = now;
        JsonObject body = new JsonObject();
        body.addProperty("uuid", self);
        body.addProperty("name", name);
        int gen = generation;
        // Hello and lookup send no bearer. whenComplete runs on a transport thread, so it only
        // queues work for tick.
        transport.send("POST", url + "/hello", body.toString(), null).whenComplete((response, error) -> {
            done.add(() -> {
                helloBusy = false;
                if (gen != generation) return;
                if (error == null && response != null && response.status() == 200) {
                    helloFor = self;
                    // A 200 reply without a readable, known role still counts as success and shows
                    // the player as MEMBER.
                    Role mine = Role.MEMBER;
                    try {
                        JsonObject parsed = JsonParser.parseString(response.body()).getAsJsonObject();
                        Role reported = Role.parse(parsed.get("role").getAsString());
                        if (reported != null) mine = reported;
                    } catch (Exception ignored) {
                    }
                    roles.put(self, mine);
                    checked.put(self, now);
                    status = "Connected: you're shown as " + mine.label;
                } else {
                    // A non-200 reply puts its status code in the message.
                    failed(now, error != null ? "Can't reach the icon service" : "Icon service answered " + response.status());
                }
            });
        });
    }

    private void lookup(long now, List<String> want) {
        lookupBusy = true;
        lastLookup = now;
        JsonObject body = new JsonObject();
        JsonArray uuids = new JsonArray();
        for (String u : want) uuids.add(u);
        body.add("uuids", uuids);
        int gen = generation;
        transport.send("POST", url + "/lookup", body.toString(), null).whenComplete((response, error) -> {
            done.add(() -> {
                lookupBusy = false;
                if (gen != generation) return;
                if (error == null && response != null && response.status() == 200) {
                    try {
                        JsonObject results = JsonParser.parseString(response.body()).getAsJsonObject()
                                .getAsJsonObject("roles");
                        // Every requested uuid is stamped with the send time, whether or not the
                        // reply names it. A reply with no roles object clears the badge of every
                        // requested player.
                        for (String u : want) {
                            checked.put(u, now);
                            JsonElement element = results == null ? null : results.get(u);
                            Role role = element != null && element.isJsonPrimitive()
                                    ? Role.parse(element.getAsString()) : null;
                            // Missing or unknown roles mean no badge.
                            if (role == null) roles.remove(u);
                            else roles.put(u, role);
                        }
                    } catch (Exception e) {
                        failed(now, "Icon service sent something unexpected");
                    }
                } else {
                    failed(now, error != null ? "Can't reach the icon service" : "Icon service answered " + response.status());
                }
            });
        });
    }

    private void failed(long now, String reason) {
        status = reason;
        // now is the send time of the failed request, so the silence is measured from the send,
        // not from when the reply arrived.
        quietUntil = now + BACKOFF;
    }

    // ------------------------------------------------------------------
    // Admin
    // ------------------------------------------------------------------

    public void loadRoles(Consumer<String> result) {
        // Here the callback runs at once on the caller's thread. Network results reach it later
        // through tick, so callers must handle both.
        if (!configured() || adminKey.isEmpty()) {
            result.accept("Set the service address and your admin key first.");
            return;
        }
        transport.send("GET", url + "/admin/roles", null, adminKey).whenComplete((response, error) ->
                done.add(() -> {
                    String problem = problem(response, error);
                    if (problem != null) { result.accept(problem); return; }
                    try {
                        List<Entry> parsed = new ArrayList<>();
                        // Rows with an unknown role are dropped. A row missing a field throws,
                        // which rejects the whole reply and keeps the old roster.
                        for (JsonElement element : JsonParser.parseString(response.body())
                                .getAsJsonObject().getAsJsonArray("roles")) {
                            JsonObject o = element.getAsJsonObject();
                            Role role = Role.parse(o.get("role").getAsString());
                            if (role != null) parsed.add(new Entry(o.get("uuid").getAsString(), o.get("name").getAsString(), role));
                        }
                        adminEntries = parsed;
                        // null tells the callback the call succeeded. Any text is a message to
                        // show.
                        result.accept(null);
                    } catch (Exception e) {
                        result.accept("The service sent something unexpected.");
                    }
                }));
    }

    /** Give someone a badge by name. */
    public void setRole(String username, Role role, Consumer<String> result) {
        // No uuid is sent, so the service has to resolve the player by name.
        setRole(username, null, role, result);
    }

    /**
     * Give someone a badge, or take it away with a null role. The uuid is sent
     * along only when it is a full 32-digit id.
     */
    public void setRole(String username, String uuid, Role role, Consumer<String> result) {
        if (!configured() || adminKey.isEmpty()) {
            result.accept("Set the service address and your admin key first.");
            return;
        }
        // Names must be 1 to 16 letters, digits or underscores, and are checked before any request
        // goes out.
        if (username == null || !username.matches("[A-Za-z0-9_]{1,16}")) {
            result.accept("That isn't a Minecraft name.");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", username);
        // A null role is sent as "none", which asks the service to remove the badge.
        body.addProperty("role", role == null ? "none" : role.id());
        if (id(uuid).length() == 32) body.addProperty("uuid", id(uuid));
        transport.send("POST", url + "/admin/roles", body.toString(), adminKey).whenComplete((response, error) ->
                done.add(() -> {
                    String problem = problem(response, error);
                    if (problem == null) {
                        try {
                            // The reply is expected to name the affected uuid. Dropping its
                            // checked time makes the next lookup ask again, and resetting
                            // lastHello forces a new hello when it is the local player. A reply
                            // without that field is still reported as success.
                            String changed = id(JsonParser.parseString(response.body()).getAsJsonObject()
                                    .get("uuid").getAsString());
                            // Whatever we knew about them may now be wrong.
                            checked.remove(changed);
                            if (changed.equals(helloFor)) lastHello = Long.MIN_VALUE / 2;
                        } catch (Exception ignored) {
                        }
                    }
                    result.accept(problem);
                }));
    }

    /** A message for what went wrong, or null when the request succeeded. */
    private static String problem(Response response, Throwable error) {
        // Any 200 counts as success, whatever its body holds.
        if (error != null || response == null) return "Can't reach the icon service. Check the address.";
        if (response.status() == 200) return null;
        try {
            JsonObject body = JsonParser.parseString(response.body()).getAsJsonObject();
            // An error text from the service takes priority over the generic messages, including
            // for a 401.
            if (body.has("error")) return body.get("error").getAsString();
        } catch (Exception ignored) {
        }
        return response.status() == 401 ? "Wrong admin key."
                : "The icon service answered " + response.status() + ".";
    }
}
