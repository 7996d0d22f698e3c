// Stand-in for Fabric API's Event, used only to compile, run and test the mod here.
// Keeps its listeners in order; invoker() calls them all.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** @param invokerOf builds the invoker over the live, read-only listener list */
    public Event(Function<List<T>, T> invokerOf) {
        this.invoker = invokerOf.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    public T invoker() {
        return invoker;
    }
}
