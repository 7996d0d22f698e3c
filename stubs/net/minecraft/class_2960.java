// Stand-in for Minecraft's class_2960 (≈Identifier), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.regex.Pattern;

public final class class_2960 {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        // Bad characters throw IllegalArgumentException here, whereas Minecraft throws its own
        // identifier exception type.
        if (!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches()) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }

    @Override public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public String toString() { return namespace + ":" + path; }
}
