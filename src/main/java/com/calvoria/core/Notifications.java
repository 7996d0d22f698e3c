/*
 * Keeps a short list of toast notifications, each stamped with the platform's monotonic clock and
 * given a lifetime taken from the notification settings. push, or its info, success and error
 * shortcuts, appends an entry and trims the list to the newest five. active removes expired
 * entries against a time the caller supplies, then returns the same live list the queue keeps
 * changing.
 */
package com.calvoria.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of toast notifications. Entries live for their duration and are pruned when the
 * active list is requested.
 */
public final class Notifications {

    /** Semantic kind of a notification. */
    public enum Kind { INFO, SUCCESS, ERROR }

    /** One live notification. */
    public static final class Entry {
        public final String title, message;
        public final Kind kind;
        public final long createdAt, durationMs;

        /** Slide animation progress. */
        public float slide;
        /** Stacking position; unset until first laid out. */
        public float y = Float.NaN;

        Entry(String title, String message, Kind kind, long createdAt, long durationMs) {
            this.title = title;
            this.message = message;
            this.kind = kind;
            this.createdAt = createdAt;
            this.durationMs = durationMs;
        }

        /** Fraction of this notification's lifetime that has elapsed. */
        public float age(long now) {
            // Reaches 1.0 exactly at createdAt + durationMs and keeps growing after that; with a
            // 3500 ms lifetime, an entry still listed 400 ms later reports about 1.11.
            return (float) (now - createdAt) / durationMs;
        }
    }

    private static final int MAX = 5;

    private final List<Entry> entries = new ArrayList<>();
    private final SpectraSettings settings;
    private final Platform platform;

    public Notifications(SpectraSettings settings, Platform platform) {
        this.settings = settings;
        this.platform = platform;
    }

    /** Queues a notification unless the user turned notifications off. */
    public void push(Kind kind, String title, String message) {
        if (!settings.notifications.value() && kind != Kind.ERROR) return;
        // Errors always surface; the rest respect the toggle.
        long dur = Math.round(settings.notificationDuration.get().doubleValue() * 1000.0);
        // The duration setting is in seconds, so 3.5 becomes 3500 ms, and an error with that
        // setting is stretched to the 5000 ms floor. Entries are appended, so index 0 is always
        // the oldest, and it is the one dropped once more than MAX are queued.
        entries.add(new Entry(title, message, kind, platform.millis(),
                kind == Kind.ERROR ? Math.max(dur, 5000L) : dur));
        while (entries.size() > MAX) entries.remove(0);
    }

    public void info(String title, String message) { push(Kind.INFO, title, message); }
    public void success(String title, String message) { push(Kind.SUCCESS, title, message); }
    public void error(String title, String message) { push(Kind.ERROR, title, message); }

    /** Live entries for {@code now}; prunes expired ones. */
    public List<Entry> active(long now) {
        // Keeps each entry for 400 ms past its lifetime: one created at 1000 with 3500 ms is still
        // returned at 4900 and is removed from 4901 on.
        entries.removeIf(e -> now - e.createdAt > e.durationMs + 400);
        return entries;
    }

    /** True when there are no entries. */
    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
