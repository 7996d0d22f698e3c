/*
 * Runs the Texture Workshop, FPS boost and badge jobs through core.platform() against the mc from
 * TestHost. The tests check files on disk, the resource pack selection, options read back from
 * TestHost.run(), reload counts, notifications and badge text. Both mc and core are shared, so
 * reset after each test, and the finally blocks that delete the restore file and clear the admin
 * key, keep state from passing between tests.
 */
package com.calvoria.platform;

import static org.junit.jupiter.api.Assertions.*;

import com.calvoria.TestHost;
import com.calvoria.core.Notifications;
import com.calvoria.core.Platform;
import com.calvoria.core.SpectraCore;
import com.calvoria.core.badges.BadgeService;
import com.calvoria.core.badges.BadgeService.Role;
import com.calvoria.modules.textures.TextureSlot;
import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3283;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Texture Workshop, FPS boost and badges through MinecraftPlatform on the stand-in client. */
class PlatformJobsTest {
    final class_310 mc = TestHost.mc();
    final SpectraCore core = TestHost.core();
    final Platform platform = core.platform();

    @AfterEach
    void reset() { TestHost.reset(); }

    @Test
    void job17BuildsSelectsOnTopAndRemovesTheCombinedPack() throws Exception {
        Path packs = mc.method_1479();
        // These bytes are arbitrary. They only need to arrive unchanged in the generated pack.
        byte[] png = {1, 2, 3};
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(packs.resolve("Test Pack.zip")))) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write("{\"pack\":{\"description\":\"test\"}}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/minecraft/textures/item/totem_of_undying.png"));
            zip.write(png);
        }
        class_3283 repo = mc.method_1520();
        repo.method_14445();
        // The starting selection is vanilla plus the test pack, and the generated pack must be
        // added above both.
        repo.method_14447(List.of("vanilla", "file/Test Pack.zip"));
        // The reload count is recorded first so the test can show that each apply triggers exactly
        // one reload.
        int reloads = mc.reloadCount();
        // The source key uses the "rp:" form, followed by the zip's file name.
        core.textures().source(TextureSlot.TOTEM).set("rp:Test Pack.zip");

        assertTrue(platform.applyTextures());
        Path generated = packs.resolve("SPECTRA Generated");
        assertArrayEquals(png, Files.readAllBytes(generated.resolve("assets/minecraft/textures/item/totem_of_undying.png")));
        assertTrue(Files.isRegularFile(generated.resolve("pack.mcmeta")));
        List<String> onTop = List.of("vanilla", "file/Test Pack.zip", TextureWorkshop.PACK_ID);
        assertEquals(onTop, List.copyOf(repo.method_29210()));
        // A new class_315 reads the saved options again, which proves the selection was written to
        // disk and not only changed in memory.
        assertEquals(onTop, new class_315(TestHost.run()).resourcePacks);
        assertEquals(reloads + 1, mc.reloadCount());

        // An empty source clears the pick. The next apply must delete the generated folder and
        // drop its id from the selection.
        core.textures().source(TextureSlot.TOTEM).set("");
        assertTrue(platform.applyTextures());
        assertFalse(Files.exists(generated));
        List<String> without = List.of("vanilla", "file/Test Pack.zip");
        assertEquals(without, List.copyOf(repo.method_29210()));
        assertEquals(without, new class_315(TestHost.run()).resourcePacks);
        assertEquals(reloads + 2, mc.reloadCount());
    }

    /**
     * This returns the newest active notification, the last in the list, as "title: message". It
     * throws if none are active.
     */
    String lastNote() {
        List<Notifications.Entry> live = core.notifications().active(platform.millis());
        Notifications.Entry e = live.get(live.size() - 1);
        return e.title + ": " + e.message;
    }

    @Test
    void anUnreadableRestoreFileIsKeptAndAPickedPackThatIsGoneIsReported() throws Exception {
        Path restore = platform.configDir().resolve("fps-restore.json");
        // clouds is given a value it cannot take, so reading the snapshot fails.
        Files.writeString(restore, "{\"clouds\":\"no such value\"}");
        try {
            // The failed restore returns false, still reports the boost as active, and posts a
            // notification. The finally block deletes the file so it does not reach other tests
            // through the shared config dir.
            assertFalse(platform.restoreFpsBoost());
            assertTrue(platform.fpsBoostActive());
            assertTrue(lastNote().startsWith("Restore failed: "));
        } finally {
            Files.delete(restore);
        }
        // The pick names a zip that is not installed. Apply still returns true and reports the
        // pack by its name without the "rp:" prefix and ".zip".
        core.textures().source(TextureSlot.TOTEM).set("rp:Gone.zip");
        assertTrue(platform.applyTextures());
        assertEquals("Pack note: Totem of Undying: pack \"Gone\" is no longer installed", lastNote());
    }

    /**
     * These nine option values, in a fixed order, make it possible to compare the before, boosted
     * and restored states with one equals.
     */
    static List<Object> video(class_315 o) {
        return List.of(o.method_42528().method_41753(), o.method_42435().method_41753(), o.method_42475().method_41753(),
                o.method_41805().method_41753(), o.method_41792().method_41753(), o.method_75337().method_41753(),
                o.method_75334().method_41753(), o.method_76253().method_41753(), o.method_57702().method_41753());
    }

    @Test
    void job18FpsBoostApplyThenRestoreGivesTheOptionsBack() throws Exception {
        // These are the options before the boost, which the restore must bring back exactly.
        List<Object> mine = video(mc.field_1690);
        Path restore = platform.configDir().resolve("fps-restore.json");
        assertTrue(platform.applyFpsBoost());
        assertTrue(Files.isRegularFile(restore));
        // These lowered values are read back from the saved options file, not from memory.
        assertEquals(List.of(class_4063.field_18162, false, class_4066.field_18198, 0, false, false, false, 0.0, 0),
                video(new class_315(TestHost.run()))); // lowered and saved
        // If the second apply replaced the snapshot, the restore would bring back the lowered
        // values instead of the originals.
        assertTrue(platform.applyFpsBoost()); // a second apply keeps the first snapshot

        assertTrue(platform.restoreFpsBoost());
        assertFalse(Files.exists(restore));
        assertEquals(mine, video(mc.field_1690));
        assertEquals(mine, video(new class_315(TestHost.run())));
        // The restore file is gone after the first restore, so a second one reports false.
        assertFalse(platform.restoreFpsBoost()); // nothing left to undo
    }

    @Test
    void job19NametagTabAndChatGetTheRoleGlyphOnce() throws Exception {
        BadgeService badges = core.badges();
        UUID alex = UUID.fromString("11111111-2222-4333-8444-555555555555");
        // "none yet" marks the absence of a reply. tickUntil runs until the callback replaces it,
        // and the callback is expected to pass null.
        AtomicReference<String> answer = new AtomicReference<>("none yet");
        // The admin key is set only around setRole. The finally block resets it so later tests on
        // the shared core don't get it.
        badges.setAdminKey(TestHost.ADMIN_KEY);
        try {
            badges.setRole("Alex", alex.toString(), Role.STAFF, answer::set);
            TestHost.tickUntil(() -> !"none yet".equals(answer.get()));
            assertNull(answer.get());
        } finally {
            badges.setAdminKey("");
        }
        // A tab list holding Alex is handed over when joining the server, so Alex's role can be
        // looked up.
        class_634 tab = new class_634();
        tab.add(new class_640(new GameProfile(alex, "Alex"), 20));
        mc.joinServer(new class_642("Badges", "badges.test"), tab);
        UUID self = mc.method_1548().method_44717();
        // Ticks run until both roles are known. The signed-in user gets MEMBER from hello, having
        // been given no other role.
        TestHost.tickUntil(() -> badges.role(alex.toString()) != null && badges.role(self.toString()) != null);
        assertEquals(Role.STAFF, badges.role(alex.toString()));
        assertEquals(Role.MEMBER, badges.role(self.toString())); // hello for the signed-in user

        // Each badge hook adds GLYPH and a space once. Passing a hook's own output back through it
        // must not add a second glyph.
        String badged = BadgeHooks.GLYPH + " Alex";
        class_2561 name = class_2561.method_43470("Alex");
        class_2561 tag = BadgeHooks.nametag(alex, name);
        assertEquals(badged, tag.getString());
        assertEquals(badged, BadgeHooks.nametag(alex, tag).getString());
        class_2561 line = BadgeHooks.tab(alex, name);
        assertEquals(badged, line.getString());
        assertEquals(badged, BadgeHooks.tab(alex, line).getString());
        assertEquals(BadgeHooks.GLYPH + " Me", BadgeHooks.tab(self, class_2561.method_43470("Me")).getString());
        // Chat lines are badged inside the <name> part, so the glyph comes before Alex and the
        // message is left alone.
        class_2561 chat = BadgeHooks.chat(class_2561.method_43470("<Alex> hi"));
        assertEquals("<" + badged + "> hi", chat.getString());
        assertEquals("<" + badged + "> hi", BadgeHooks.chat(chat).getString());

        // Turning off the tab icon affects only the tab list; nametags keep their glyph.
        core.icons().tab.set(false);
        assertEquals("Alex", BadgeHooks.tab(alex, name).getString());
        assertEquals(badged, BadgeHooks.nametag(alex, name).getString());
    }
}
