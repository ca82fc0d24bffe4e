// Stand-in for the host API type net.minecraftforge.eventbus.api.GenericEvent: an event filtered by its generic type.
package net.minecraftforge.eventbus.api;

public class GenericEvent<T> extends net.minecraftforge.eventbus.api.Event {
    private final Class<T> type;

    public GenericEvent() { this.type = null; }

    public GenericEvent(Class<T> type) { this.type = type; }

    public java.lang.reflect.Type getGenericType() { return type; }
}
