// Stand-in for the host API type net.minecraftforge.eventbus.api.IEventBus: listener registration and posting.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object (instance methods) or of a class (static methods). */
    void register(Object target);

    /** Adds a listener; the event type is taken from the consumer's generic parameter. */
    <T extends net.minecraftforge.eventbus.api.Event> void addListener(java.util.function.Consumer<T> consumer);

    <T extends net.minecraftforge.eventbus.api.Event> void addListener(net.minecraftforge.eventbus.api.EventPriority priority, boolean receiveCancelled, Class<T> eventType, java.util.function.Consumer<T> consumer);

    void unregister(Object object);

    /** Posts the event to every matching listener; returns true if it ended up canceled. */
    boolean post(net.minecraftforge.eventbus.api.Event event);
}
