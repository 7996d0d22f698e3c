// Stand-in for Minecraft's class_7172 (≈OptionInstance), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.Objects;
import java.util.function.Function;

/** One option: its options.txt key, its value, and how to read it back from text. */
public final class class_7172<T> {
    private final String key;
    private final Function<String, T> parser;
    private T value;

    public class_7172(String key, T value, Function<String, T> parser) {
        this.key = key;
        this.value = value;
        this.parser = parser;
    }

    public T method_41753() { return value; }

    public void method_41748(T value) { this.value = Objects.requireNonNull(value); }

    public String key() { return key; }

    String write() { return value instanceof Enum<?> e ? e.name() : String.valueOf(value); }

    void read(String text) { value = parser.apply(text); }
}
