/*
 * Drives BadgeService over real HTTP against a BadgeServer that is started on a free port before
 * each test and stopped after it. Replies are only taken up when tick runs, so the helpers until,
 * drain and admin keep calling tick until a condition holds or ten seconds pass. The counting
 * transport wraps the HTTP one so that tests can check how many requests went out.
 */
package com.calvoria.core.badges;

import static com.calvoria.core.badges.BadgeService.*;
import static org.junit.jupiter.api.Assertions.*;

import badgeserver.BadgeServer;
import com.calvoria.core.badges.BadgeService.Role;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BadgeService with the real HttpTransport against the stand-in badge service on a free port. */
class BadgeServiceTest {
    /**
     * The admin key the server is started with. Tests set it on a service to act as an admin, or
     * set a different one to get the wrong-key reply.
     */
    static final String KEY = "test-key";
    /**
     * Fixed player UUIDs, used for the local player and for one other player.
     */
    static final String ME = "0f0e0d0c-0b0a-4908-8706-050403020100";
    static final String ALEX = "11111111-2222-4333-8444-555555555555";

    BadgeServer server;
    final HttpTransport http = new HttpTransport("test");
    final AtomicInteger calls = new AtomicInteger();
    /**
     * Counts every send, then passes it on unchanged to http.
     */
    final Transport counting = (m, u, b, k) -> { calls.incrementAndGet(); return http.send(m, u, b, k); };

    @BeforeEach
    void start() throws Exception { server = BadgeServer.start(0, KEY); }

    @AfterEach
    void stop() { server.stop(); }

    String url() { return "http://127.0.0.1:" + server.port(); }

    /**
     * Builds a service with no file to persist to, pointed at this test's server. The admin key is
     * set only when one is given.
     */
    BadgeService connected(String key, Transport t) {
        BadgeService s = new BadgeService(null, t);
        s.setUrl(url());
        if (key != null) s.setAdminKey(key);
        return s;
    }

    /** Repeats step until the condition holds, for at most 10 seconds. */
    static void until(BooleanSupplier condition, Runnable step) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            // Checked on each pass before sleeping, so a condition that never holds fails the test
            // instead of hanging it.
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(2);
            step.run();
        }
    }

    /** Runs the replies tick has queued until the condition holds. */
    static void drain(BadgeService s, BooleanSupplier condition) throws InterruptedException {
        until(condition, () -> s.tick(0, false, null, null, List.of()));
    }

    /** Runs an admin call to its callback and gives its message, null on success. */
    static String admin(BadgeService s, Consumer<Consumer<String>> call) throws InterruptedException {
        AtomicReference<String> message = new AtomicReference<>();
        AtomicBoolean answered = new AtomicBoolean();
        // The callback stores the message and sets a separate flag, since a null message means
        // success and cannot by itself show that an answer came.
        call.accept(m -> { message.set(m); answered.set(true); });
        drain(s, answered::get);
        return message.get();
    }

    /**
     * Sends the hello a joining player sends and waits until that player's role is known, so the
     * server knows the name for later by-name lookups.
     */
    void hello(String uuid, String name) throws InterruptedException {
        BadgeService s = connected(null, http);
        s.tick(0, true, uuid, name, List.of());
        drain(s, () -> s.role(uuid) != null);
    }

    @Test
    void aRequestThatFailsIsNotRetriedBeforeTheBackOff() throws Exception {
        BadgeService me = connected(null, counting);
        // The server is stopped first, so the first request fails.
        server.stop();
        me.tick(0, true, ME, "Me", List.of());
        // The count is already 1 right after tick, so the request is sent within that call.
        assertEquals(1, calls.get());
        drain(me, () -> me.status().equals("Can't reach the icon service"));
        // One unit short of BACKOFF, no new request goes out; at BACKOFF exactly, a second one
        // does.
        me.tick(BACKOFF - 1, true, ME, "Me", List.of());
        assertEquals(1, calls.get());
        me.tick(BACKOFF, true, ME, "Me", List.of());
        assertEquals(2, calls.get());
    }

    @Test
    void job20ConnectListGiveByNameAndReportBadNameAndWrongKey(@TempDir Path dir) throws Exception {
        hello(ALEX, "Alex");
        Path file = dir.resolve("icons.json");
        BadgeService b = new BadgeService(file, http);
        b.setUrl(url());
        b.setAdminKey(KEY);
        assertNull(admin(b, b::loadRoles));
        assertEquals(List.of(), b.adminEntries());
        // Because this service was given a file, the address and key were stored there, and a
        // second service on the same file reads them back.
        BadgeService reopened = new BadgeService(file, http);
        assertEquals(url(), reopened.url());
        assertEquals(KEY, reopened.adminKey());

        // Setting the role by name finds Alex only because hello registered that name. loadRoles
        // then fetches the list that adminEntries returns.
        assertNull(admin(b, r -> b.setRole("Alex", Role.STAFF, r)));
        assertNull(admin(b, b::loadRoles));
        assertEquals(List.of(new Entry(id(ALEX), "Alex", Role.STAFF)), b.adminEntries());

        assertEquals("No player named Zed has used SPECTRA yet.", admin(b, r -> b.setRole("Zed", Role.STAFF, r)));
        b.setAdminKey("wrong");
        assertEquals("Wrong admin key.", admin(b, b::loadRoles));
        // Setting an empty key also clears the cached admin list.
        b.setAdminKey(""); // Forget key
        assertEquals(List.of(), b.adminEntries());
    }

    @Test
    void aReplyFromAnEarlierAddressIsDropped() throws Exception {
        BadgeService me = connected(null, counting);
        me.tick(0, true, ME, "Me", List.of());
        // Setting the address again discards the reply to the first request, even though the
        // address is unchanged. The role therefore stays null until a second request, counted as
        // the second call, has been sent.
        me.setUrl(url()); // even the same address starts over
        until(() -> calls.get() == 2, () -> {
            me.tick(0, true, ME, "Me", List.of());
            assertNull(me.role(ME));
        });
        // Only a dropped reply has been handled so far, so the status is still the one shown
        // before any answer.
        assertEquals("Not set up yet", me.status());
    }

    @Test
    void aRemovedRoleIsLookedUpAgainBeforeCheckAgain() throws Exception {
        BadgeService b = connected(KEY, http);
        // This overload takes the UUID directly, so no name lookup is needed.
        assertNull(admin(b, r -> b.setRole("Alex", ALEX, Role.STAFF, r))); // by uuid, as a RoleRow does
        b.tick(0, true, null, null, List.of(ALEX));
        drain(b, () -> b.role(ALEX) == Role.STAFF);
        assertNull(admin(b, r -> b.setRole("Alex", ALEX, null, r))); // Remove
        // Ticking at LOOKUP_GAP makes the service ask about ALEX again, so the removal shows up as
        // a null role.
        b.tick(LOOKUP_GAP, true, null, null, List.of(ALEX));
        drain(b, () -> b.role(ALEX) == null);
    }

    @Test
    void errorPaths() throws Exception {
        BadgeService noKey = connected(null, counting);
        assertEquals("Set the service address and your admin key first.", admin(noKey, noKey::loadRoles));
        BadgeService b = connected(KEY, counting);
        // A name with a space is refused before any request is made, as the zero call count
        // confirms.
        assertEquals("That isn't a Minecraft name.", admin(b, r -> b.setRole("no spaces", Role.STAFF, r)));
        assertEquals(0, calls.get());

        // An unknown path on the same server yields an HTTP 404, which becomes the status text.
        b.setUrl(url() + "/elsewhere");
        b.tick(0, true, ME, "Me", List.of());
        drain(b, () -> !b.status().equals("Not set up yet"));
        assertEquals("Icon service answered 404", b.status());
    }
}
