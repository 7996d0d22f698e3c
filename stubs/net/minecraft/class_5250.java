// Stand-in for Minecraft's class_5250 (≈MutableComponent), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text with a style and siblings; toString gives the plain text in this stub, unlike Minecraft's,
 * which prints a debug form.
 */
public final class class_5250 implements class_2561 {
    private final String text;
    private final boolean translatable;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override public String contents() { return translatable ? class_2477.method_10517().method_4679(text) : text; }

    @Override public class_2583 method_10866() { return style; }

    @Override public List<class_2561> method_10855() { return Collections.unmodifiableList(siblings); }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** withStyle: the given style over the current one */
    public class_5250 method_27696(class_2583 style) {
        this.style = style.method_27702(this.style);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    @Override public String toString() { return getString(); }
}
