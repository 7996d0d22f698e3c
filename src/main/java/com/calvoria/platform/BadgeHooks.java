/*
 * Adds a role-coloured badge glyph to player names on three surfaces. nametag and tab resolve the
 * role through roleFor, which checks readiness, the master toggle and the surface toggle, then
 * hand the result to prefixed. chat instead scans every online player, picks the earliest
 * whole-word name match through findName, and rebuilds the message with insertAt. Every path
 * returns its input untouched when a toggle is off, a lookup fails or the text already holds
 * GLYPH, so running a hook twice on the same text adds only one badge.
 */
package com.calvoria.platform;

import com.calvoria.Spectra;
import com.calvoria.core.SpectraCore;
import com.calvoria.core.badges.BadgeService;
import com.calvoria.modules.icons.IconSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;

/** Player badge icons. The icon is a single private-use glyph that the badge font draws as a small
 *  role-coloured emblem. It is shown before the name on nametags and in the tab list, and inserted
 *  into chat before a known player's name. Each hook is gated on its own toggle and returns the
 *  text unchanged otherwise. */
public final class BadgeHooks {

    /** The Private Use code point the badge font maps to the role icon. */
    public static final String GLYPH = "\ue000";

    /**
     * One font id shared by every icon; icon applies it to the style so GLYPH is drawn through it.
     */
    private static final class_11719 FONT = new class_11719.class_11721(Spectra.id("badge"));

    private BadgeHooks() {}

    /** The emblem component, coloured by the role. */
    public static class_2561 icon(BadgeService.Role role) {
        // Masking with 0xFFFFFF keeps only the low 24 bits of role.color, so 0xFF55AAFF becomes
        // 0x55AAFF before it is set as the style colour.
        return class_2561.method_43470(GLYPH).method_27696(class_2583.field_24360
                .method_27704(FONT)
                .method_36139(role.color & 0xFFFFFF));
    }

    /** The badge role for a player's uuid, or null when the uuid is missing, the client isn't ready,
     *  or the master toggle or the surface's own toggle is off. */
    private static BadgeService.Role roleFor(UUID id, Function<IconSettings, Boolean> where) {
        // Tested before SpectraCore.get() is reached, so core is never touched while the client is
        // not ready.
        if (id == null || !SpectraCore.isReady()) return null;
        SpectraCore core = SpectraCore.get();
        // The master toggle is tested first, so the surface lambda is applied only when icons are
        // enabled at all.
        if (!core.icons().enabled.value() || !where.apply(core.icons())) return null;
        return core.badges().role(id.toString());
    }

    /** Icon + space + name. Skipped if there's no name or no role, or the name is already badged. */
    private static class_2561 prefixed(BadgeService.Role role, class_2561 name) {
        // The GLYPH test on the flattened string stops a second prefix when the same name passes
        // through a hook again.
        if (role == null || name == null || name.getString().contains(GLYPH)) return name;
        // A new empty parent gets the icon, a plain space and the original name appended, so the
        // name keeps its own style.
        return class_2561.method_43473().method_10852(icon(role)).method_27693(" ").method_10852(name);
    }

    /** Entity-nametag name → emblem + space + name. */
    public static class_2561 nametag(UUID id, class_2561 name) {
        return prefixed(roleFor(id, s -> s.nametag.value()), name);
    }

    /** Tab list line → emblem + space + line. */
    public static class_2561 tab(UUID id, class_2561 name) {
        return prefixed(roleFor(id, s -> s.tab.value()), name);
    }

    /** Chat line → icon inserted before the earliest name of an online player with a role. Skipped
     *  if already badged or no such name appears. */
    public static class_2561 chat(class_2561 message) {
        if (message == null || !SpectraCore.isReady()) return message;
        SpectraCore core = SpectraCore.get();
        if (!core.icons().enabled.value() || !core.icons().chat.value()) return message;
        class_634 conn = class_310.method_1551().method_1562();
        // With no connection there is no player list to search, so the message passes through.
        if (conn == null) return message;
        String text = message.getString();
        if (text.contains(GLYPH)) return message; // already badged

        int bestAt = -1;
        BadgeService.Role bestRole = null;
        // Each online player costs one role lookup, and only players with a role go on to a
        // findName scan.
        for (class_640 p : conn.method_2880()) {
            BadgeService.Role role = core.badges().role(p.method_2966().id().toString());
            if (role == null) continue;
            int at = findName(text, p.method_2966().name());
            // The strict less-than keeps the first player found when two names start at the same
            // index. Example: in "Alex met Sam" with both badged, Alex at 0 beats Sam at 9.
            if (at >= 0 && (bestAt < 0 || at < bestAt)) { bestAt = at; bestRole = role; }
        }
        if (bestAt < 0) return message;
        return insertAt(message, bestAt, bestRole);
    }

    /** Earliest whole-word occurrence of {@code name} in {@code text}, or -1. Boundary-checked so
     *  {@code Name} doesn't match inside {@code Name_2}. */
    public static int findName(String text, String name) {
        // A null or empty name returns -1 at once; an empty name would otherwise match at every
        // index.
        if (name == null || name.isEmpty()) return -1;
        int from = 0;
        while (true) {
            // Example: text "Bob_2 Bob", name "Bob": the hit at 0 fails because '_' follows it, so
            // the search resumes from 1 and finds 6, where a space precedes and the text ends,
            // returning 6.
            int i = text.indexOf(name, from);
            if (i < 0) return -1;
            int end = i + name.length();
            boolean before = i == 0 || !nameChar(text.charAt(i - 1));
            boolean after = end >= text.length() || !nameChar(text.charAt(end));
            if (before && after) return i;
            // Advancing by one rather than by the name length also catches candidates that overlap
            // a rejected one.
            from = i + 1;
        }
    }

    private static boolean nameChar(char c) {
        // Only ASCII letters, ASCII digits and underscore count as name characters; any other
        // char, including non-ASCII letters, is a boundary.
        return c == '_' || (c < 0x80 && Character.isLetterOrDigit(c));
    }

    /** Flattens the message into styled runs via a visitor, rebuilds it with each run keeping its
     *  style, and inserts the icon (+ a space so it reads "[icon] Name") just before the name. */
    private static class_2561 insertAt(class_2561 message, int index, BadgeService.Role role) {
        List<Piece> pieces = new ArrayList<>();
        // Each callback records the run's style and text in order and returns Optional.empty(), so
        // the visit continues over every run.
        message.method_27658((style, text) -> { pieces.add(new Piece(style, text)); return Optional.empty(); }, class_2583.field_24360);

        class_5250 out = class_2561.method_43473();
        int pos = 0;
        boolean placed = false;
        for (Piece p : pieces) {
            int len = p.text().length();
            // A run holds index when pos <= index < pos + len; an index equal to a run's end falls
            // into the next run. Example: runs "<", "Alex", "> hi" with index 1: "<" covers only
            // 0, "Alex" covers 1 to 4, cut is 0, so no leading piece is emitted and the icon opens
            // that run.
            if (!placed && index >= pos && index < pos + len) {
                int cut = index - pos;
                if (cut > 0) out.method_10852(class_2561.method_43470(p.text().substring(0, cut)).method_10862(p.style()));
                out.method_10852(icon(role)).method_10852(class_2561.method_43470(" ").method_10862(p.style())); // the space keeps the run's style
                out.method_10852(class_2561.method_43470(p.text().substring(cut)).method_10862(p.style()));
                placed = true;
            } else {
                out.method_10852(class_2561.method_43470(p.text()).method_10862(p.style()));
            }
            pos += len;
        }
        // If no run held index, nothing was inserted and the original message is returned rather
        // than the rebuilt copy.
        return placed ? out : message;
    }

    /**
     * One styled run captured by the visitor in insertAt.
     */
    private record Piece(class_2583 style, String text) {}
}
