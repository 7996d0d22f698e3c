// Stand-in for Fabric API's ScreenEvents, used only to compile, run and test the mod here.
// AFTER_INIT is fired by class_437.method_25423 (screen init); the per-screen events live on the
// screen and are made anew at each init, as Fabric does.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Objects;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    private ScreenEvents() {}

    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (client, screen, w, h) -> {
        for (AfterInit l : ls) l.afterInit(client, screen, w, h);
    });

    @SuppressWarnings("unchecked")
    public static Event<AfterRender> afterRender(class_437 screen) {
        Objects.requireNonNull(screen, "screen");
        return (Event<AfterRender>) screen.fabricEvents.computeIfAbsent(AfterRender.class,
                k -> new Event<AfterRender>(ls -> (s, g, mx, my, delta) -> {
                    for (AfterRender l : ls) l.afterRender(s, g, mx, my, delta);
                }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
