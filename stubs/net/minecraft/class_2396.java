// Stand-in for Minecraft's class_2396 (≈ParticleType), used only to compile, run and test the mod here.
package net.minecraft;

/** Also its own options, as SimpleParticleType is. */
public class class_2396<T extends class_2394> implements class_2394 {
    private final String name;

    public class_2396(String name) { this.name = name; }

    @Override public class_2396<?> method_10295() { return this; }

    @Override public String toString() { return name; }
}
