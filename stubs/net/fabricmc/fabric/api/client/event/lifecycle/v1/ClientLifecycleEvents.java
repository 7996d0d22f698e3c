// Stand-in for Fabric API's ClientLifecycleEvents, used only to compile, run and test the mod here.
// Fired by class_310.stop().
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    private ClientLifecycleEvents() {}

    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(ls -> client -> {
        for (ClientStopping l : ls) l.onClientStopping(client);
    });

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
