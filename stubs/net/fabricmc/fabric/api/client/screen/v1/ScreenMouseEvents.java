// Stand-in for Fabric API's ScreenMouseEvents, used only to compile, run and test the mod here.
// Asked by class_310.mouseClicked before the screen sees a click; kept per screen, made anew at init.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Objects;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    @SuppressWarnings("unchecked")
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        Objects.requireNonNull(screen, "screen");
        return (Event<AllowMouseClick>) screen.fabricEvents.computeIfAbsent(AllowMouseClick.class,
                k -> new Event<AllowMouseClick>(ls -> (s, click) -> {
                    for (AllowMouseClick l : ls) if (!l.allowMouseClick(s, click)) return false;
                    return true;
                }));
    }

    /** false = the click is consumed and the screen does not see it. */
    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }
}
