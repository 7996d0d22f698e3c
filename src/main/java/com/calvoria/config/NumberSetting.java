/*
 * Keeps a double inside [min, max], and on the grid min + k*step when step is positive. Every
 * write goes through sanitize via Setting.set, whether it comes from a slider, a nudge or JSON.
 * The default handed to the constructor is stored as given, without sanitizing. fraction and
 * setFraction map the value to and from a 0..1 slider position, and the formatter turns values
 * into display text.
 */
package com.calvoria.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.function.DoubleFunction;

/** A bounded numeric setting. Values are stored as double and snapped to the
 *  step grid; the displayed value reflects the clean grid value. */
public final class NumberSetting extends Setting<Double> {

    private final double min;
    private final double max;
    /** 0 or less = continuous (still clamped to [min, max]). */
    private final double step;
    private final DoubleFunction<String> formatter;

    public NumberSetting(String key, String name, String description,
                         double defaultValue, double min, double max, double step,
                         DoubleFunction<String> formatter) {
        super(key, name, description, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
        this.formatter = formatter;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double step() {
        return step;
    }

    public float floatValue() {
        return get().floatValue();
    }

    public int intValue() {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(get());
    }

    /** Position in [0,1] across the range, for slider rendering. */
    public double fraction() {
        // A zero-width range returns 0 instead of dividing by zero.
        return max == min ? 0 : (get() - min) / (max - min);
    }

    /** Sets from a [0,1] slider position. */
    public void setFraction(double f) {
        set(min + Math.max(0, Math.min(1, f)) * (max - min));
    }

    /** Steps by {@code direction} (+1/-1) multiples of the step. */
    public void nudge(int direction) {
        set(get() + direction * step);
    }

    @Override
    protected Double sanitize(Double v) {
        // NaN and infinities are rejected outright, so Setting.set keeps the old value.
        if (v == null || v.isNaN() || v.isInfinite()) {
            return null;
        }
        // Worked example with min 0, max 1, step 0.05. The value 0.537 divides by the step to
        // 10.74, rounds to 11, and multiplies back to about 0.55; the last rounding then trims the
        // float noise. The second clamp catches grid points beyond max. With step 0.4, the value
        // 1.0 becomes 2.5, rounds to 3, and gives 1.2, which is clamped back to 1.0.
        double c = Math.max(min, Math.min(max, v));
        if (step > 0) {
            c = min + Math.round((c - min) / step) * step;
            c = Math.max(min, Math.min(max, c));
            // Round off float noise so the stored value is a clean grid number.
            c = Math.round(c * 1_000_000) / 1_000_000.0;
        }
        return c;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get());
    }

    @Override
    public void fromJson(JsonElement e) {
        // Only JSON numbers are read; a numeric string such as "1.5" is ignored.
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            set(e.getAsDouble());
        }
    }

    @Override
    public String displayValue() {
        return formatter.apply(get());
    }

    public String format(double v) {
        return formatter.apply(v);
    }

    // ── common formatters ───────────────────────────────────────────────────

    /** "78%" */
    public static DoubleFunction<String> percent() {
        // Multiplies by 100 and rounds, so 0.784 shows as 78%.
        return v -> Math.round(v * 100) + "%";
    }

    /** Rounded value plus {@code suffix}, e.g. "12px". */
    public static DoubleFunction<String> integer(String suffix) {
        return v -> Math.round(v) + suffix;
    }

    /** "1.25x", formatted with {@link Locale#ROOT}. */
    public static DoubleFunction<String> multiplier() {
        return v -> String.format(Locale.ROOT, "%.2fx", v);
    }

    /** "0.8s" */
    public static DoubleFunction<String> seconds() {
        // Locale.ROOT keeps a dot as the decimal separator in every locale, so 2 shows as 2.0s.
        return v -> String.format(Locale.ROOT, "%.1fs", v);
    }
}
