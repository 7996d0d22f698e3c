// Stand-in for Minecraft's class_2583 (≈Style), used only to compile, run and test the mod here.
package net.minecraft;

/** Immutable text style: a font and an RGB colour, either unset (null). */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null);

    private final class_11719 font;
    private final Integer color;

    private class_2583(class_11719 font, Integer color) {
        this.font = font;
        this.color = color;
    }

    public class_2583 method_27704(class_11719 font) { return new class_2583(font, color); }

    public class_2583 method_36139(int rgb) { return new class_2583(font, rgb & 0xFFFFFF); }

    /** This style over {@code parent}: what this style leaves unset comes from the parent. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(font != null ? font : parent.font, color != null ? color : parent.color);
    }

    public class_11719 font() { return font; }

    public Integer color() { return color; }

    @Override public boolean equals(Object o) {
        return o instanceof class_2583 s && java.util.Objects.equals(font, s.font) && java.util.Objects.equals(color, s.color);
    }

    @Override public int hashCode() { return java.util.Objects.hash(font, color); }

    @Override public String toString() { return "Style{font=" + font + ", color=" + color + "}"; }
}
