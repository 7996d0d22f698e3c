/*
 * Eases a float toward a target by exponential smoothing; update must be called once per frame
 * with the elapsed seconds. The static enabled and speed values are shared by every instance, so
 * changing them affects all drivers at once.
 */
package com.calvoria.gui.animations;

/**
 * A reusable smooth-animation driver. Eases a value toward a target at an exponential rate,
 * frame-rate independent, so motion looks identical at any FPS.
 *
 * <pre>
 *   Anim hover = new Anim(0, 14);   // rate k = 14/sec
 *   hover.target(over ? 1 : 0);
 *   float p = hover.update(dt);     // call once per frame
 * </pre>
 *
 * Higher {@code speed} finishes faster. Set {@link #enabled} to false to make
 * every animation snap to its target.
 */
public final class Anim {

    /**
     * Global kill-switch: when false every driver snaps instantly.
     */
    public static boolean enabled = true;
    /**
     * Global speed multiplier: 1 = default, higher is faster.
     */
    public static float speed = 1f;
    private float value, target;
    /**
     * Fixed at construction; the effective rate is this times the global speed.
     */
    private final float rate;           // exponential rate (1/sec) at speed == 1

    public Anim(float initial, float rate) {
        this.value = initial;
        this.target = initial;
        this.rate = rate;
    }

    /**
     * Set the value to chase; the display eases toward it over the next few frames.
     */
    public Anim target(float t) {
        // Leaves the current value in place, so easing continues from wherever it is.
        this.target = t;
        return this;
    }

    /**
     * Jump instantly (no animation).
     */
    public void snap(float v) {
        value = v;
        target = v;
    }

    // ---------- driver ----------

    /**
     * Advance toward the target by {@code dtSeconds} and return the smoothed value.
     */
    public float update(float dtSeconds) {
        // A zero or negative delta returns the value unchanged.
        if (!enabled || dtSeconds <= 0) {
            if (!enabled) value = target;
            return value;
        }
        // Example: rate 9 and dt 0.1 give k = 1 - e^-0.9, about 0.593, so 0 moves to 0.593; two
        // 0.05 s frames give 1 - 0.638^2, the same result.
        float k = 1f - (float) Math.exp(-dtSeconds * rate * speed);
        value += (target - value) * k;
        // Snapping within 0.0005 lets settled() become true in a finite number of frames.
        if (Math.abs(target - value) < 0.0005f) value = target;
        return value;
    }

    /**
     * The current smoothed value.
     */
    public float get() { return value; }

    // ---------- queries ----------

    /**
     * The value being eased toward (vs {@link #get} = the eased current).
     */
    public float target() { return target; }

    /**
     * True while eased exactly at the target (the animation has ended).
     */
    public boolean settled() { return value == target; }
}
