// Stand-in for Minecraft's class_12197 (≈EnvironmentAttribute), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_12197<T> {
    private final String name;

    public class_12197(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
