// Stand-in for Minecraft's class_2561 (≈Component), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_2561 {
    static class_5250 method_43470(String text) { return new class_5250(text, false); }

    static class_5250 method_43471(String key) { return new class_5250(key, true); }

    static class_5250 method_43473() { return new class_5250("", false); }

    /** This part's own text (a translatable resolves through class_2477). */
    String contents();

    class_2583 method_10866();

    List<class_2561> method_10855();

    default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, text) -> { out.append(text); return Optional.empty(); }, class_2583.field_24360);
        return out.toString();
    }

    /** Visits this part, then each sibling, with styles merged down; stops at the first answer. */
    default <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style) {
        class_2583 own = method_10866().method_27702(style);
        Optional<T> r = visitor.accept(own, contents());
        if (r.isPresent()) return r;
        for (class_2561 sibling : method_10855()) {
            r = sibling.method_27658(visitor, own);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    /** ≈FormattedText.StyledContentConsumer */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
