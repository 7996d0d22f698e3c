/*
 * Holds one public static mutable flag, animating, which starts false.
 */
package com.calvoria.platform;

/** Shared interface hook state. */
public final class InterfaceHooks {

    public static boolean animating;

    private InterfaceHooks() {}
}
