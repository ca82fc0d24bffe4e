// Stand-in for the host class net.minecraftforge.eventbus.EventBus: keeps listeners and dispatches posted events to them.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private static final class Listener {
        final Object owner;
        final Class<?> eventType;
        final Type genericFilter;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> invoker;
        final long order;

        Listener(Object owner, Class<?> eventType, Type genericFilter, EventPriority priority, boolean receiveCanceled, Consumer<Event> invoker, long order) {
            this.owner = owner;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.invoker = invoker;
            this.order = order;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long counter;

    public EventBus() {}

    @Override
    public void register(Object target) {
        if (target instanceof Class<?> clazz) {
            for (Method m : clazz.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)) {
                    addMethod(target, null, m);
                }
            }
        } else {
            for (Method m : target.getClass().getMethods()) {
                if (!Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)) {
                    addMethod(target, target, m);
                }
            }
        }
    }

    private void addMethod(Object owner, Object instance, Method m) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                    + " arguments. Event handler methods must require a single argument of type Event.");
        }
        Type filter = null;
        if (GenericEvent.class.isAssignableFrom(params[0])) {
            Type t = m.getGenericParameterTypes()[0];
            if (t instanceof ParameterizedType pt) {
                Type arg = pt.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType apt) arg = apt.getRawType();
                // <?> (or <? extends Object>) listens to every generic type
                if (arg instanceof java.lang.reflect.WildcardType w && w.getLowerBounds().length == 0
                        && w.getUpperBounds().length == 1 && w.getUpperBounds()[0] == Object.class) arg = null;
                filter = arg;
            }
        }
        try {
            m.setAccessible(true);
        } catch (RuntimeException ignored) {
        }
        SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
        Consumer<Event> invoker = e -> {
            try {
                m.invoke(instance, e);
            } catch (InvocationTargetException ex) {
                throw sneaky(ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException("Cannot call event handler " + m, ex);
            }
        };
        add(new Listener(owner, params[0], filter, ann.priority(), ann.receiveCanceled(), invoker, nextOrder()));
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, LambdaEventType.resolve(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        // This stub does not check for GenericEvent types, so such a listener gets every generic
        // type; Forge's EventBus rejects them here and points to addGenericListener.
        add(new Listener(consumer, eventType, null, priority, receiveCancelled, e -> consumer.accept((T) e), nextOrder()));
    }

    private synchronized long nextOrder() { return counter++; }

    private void add(Listener l) { listeners.add(l); }

    @Override
    public void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        Type generic = event instanceof GenericEvent<?> ge ? ge.getGenericType() : null;
        for (Listener l : listeners) {
            if (!l.eventType.isInstance(event)) continue;
            if (l.genericFilter != null && !l.genericFilter.equals(generic)) continue;
            matching.add(l);
        }
        matching.sort(Comparator.comparingInt((Listener l) -> l.priority.ordinal()).thenComparingLong(l -> l.order));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.invoker.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E {
        throw (E) t;
    }
}
