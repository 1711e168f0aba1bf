// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Synchronous, re-entrant bus: listeners run on the posting thread, by priority (HIGHEST first) and then in
 * registration order. A non-null markerType (the mod bus uses IModBusEvent) rejects listeners for other events.
 */
public class EventBus implements IEventBus {
    private static final Comparator<Listener> ORDER =
            Comparator.comparing(Listener::priority).thenComparingLong(Listener::order);

    private final Class<?> markerType;
    private final Map<Object, List<Listener>> byTarget = new HashMap<>();
    private final List<Listener> all = new ArrayList<>();
    private volatile Listener[] sorted = new Listener[0];
    private long nextOrder;

    public EventBus() {
        this(null);
    }

    public EventBus(Class<?> markerType) {
        this.markerType = markerType;
    }

    @Override
    public synchronized void register(Object target) {
        if (byTarget.containsKey(target)) {
            return;
        }
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        List<Listener> added = new ArrayList<>();
        for (Method m : clazz.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) {
                continue;
            }
            added.add(methodListener(isClass ? null : target, m));
        }
        byTarget.put(target, addAll(added));
    }

    /**
     * Forge works out the lambda's event type when it is added and calls it only for that type,
     * whereas here every event reaches it and invoke sorts out mismatches, once per event class.
     */
    @Override
    public synchronized <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type of a lambda is erased; such a listener sees every event and a ClassCastException from
        // its own cast means "not for me" (see invoke).
        byTarget.put(consumer, addAll(List.of(new Listener(EventPriority.NORMAL, 0, false, Event.class, null,
                cast(consumer), true, ConcurrentHashMap.newKeySet()))));
    }

    @Override
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled,
                                                           Class<T> eventType, Consumer<T> consumer) {
        checkMarker(eventType, consumer);
        byTarget.put(consumer, addAll(List.of(new Listener(priority, 0, receiveCancelled, eventType, null,
                cast(consumer), false, null))));
    }

    @Override
    public synchronized void unregister(Object object) {
        List<Listener> list = byTarget.remove(object);
        if (list != null) {
            all.removeAll(list);
            resort();
        }
    }

    /**
     * An exception from a listener propagates straight out of post, whereas Forge first hands it
     * to the bus's exception handler; nor is there a shutdown state that stops posting.
     */
    @Override
    public boolean post(Event event) {
        for (Listener l : sorted) {
            if (!l.eventType.isInstance(event)) {
                continue;
            }
            if (l.genericType != null
                    && !(event instanceof GenericEvent<?> g && l.genericType.equals(g.getGenericType()))) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            invoke(l, event);
        }
        return event.isCanceled();
    }

    private void invoke(Listener l, Event event) {
        if (!l.lenient) {
            l.invoker.accept(event);
            return;
        }
        if (l.rejected.contains(event.getClass())) {
            return;
        }
        try {
            l.invoker.accept(event);
        } catch (ClassCastException e) {
            // A ClassCastException thrown deeper inside the listener's own body is rethrown, not
            // taken as a type mismatch.
            StackTraceElement[] st = e.getStackTrace();
            // The lambda's own cast fails before its body runs, so the top frame is this method.
            if (st.length > 0 && st[0].getClassName().equals(EventBus.class.getName())
                    && st[0].getMethodName().equals("invoke")) {
                l.rejected.add(event.getClass());
                return;
            }
            throw e;
        }
    }

    private Listener methodListener(Object target, Method m) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                    + params.length + " arguments; event handler methods must require a single Event argument.");
        }
        checkMarker(params[0], m);
        Type generic = null;
        if (GenericEvent.class.isAssignableFrom(params[0]) && m.getGenericParameterTypes()[0] instanceof ParameterizedType p) {
            generic = p.getActualTypeArguments()[0];
            if (generic instanceof ParameterizedType pp) {
                generic = pp.getRawType();
            } else if (generic instanceof WildcardType) {
                generic = null;
            }
        }
        m.setAccessible(true);
        SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
        Consumer<Event> call = e -> {
            try {
                m.invoke(target, e);
            } catch (InvocationTargetException ex) {
                Throwable c = ex.getCause();
                if (c instanceof RuntimeException r) throw r;
                if (c instanceof Error err) throw err;
                throw new RuntimeException(c);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        };
        return new Listener(sub.priority(), 0, sub.receiveCanceled(), params[0], generic, call, false, null);
    }

    private void checkMarker(Class<?> eventType, Object where) {
        if (markerType != null && !markerType.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Listener for event " + eventType.getName() + " (" + where
                    + ") takes an argument that is not a subtype of the base type " + markerType.getName());
        }
    }

    private synchronized List<Listener> addAll(List<Listener> ls) {
        List<Listener> stored = new ArrayList<>();
        for (Listener l : ls) {
            stored.add(l.withOrder(nextOrder++));
        }
        all.addAll(stored);
        resort();
        return stored;
    }

    private void resort() {
        Listener[] arr = all.toArray(new Listener[0]);
        java.util.Arrays.sort(arr, ORDER);
        sorted = arr;
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<?> c) {
        return (Consumer<Event>) c;
    }

    private record Listener(EventPriority priority, long order, boolean receiveCanceled, Class<?> eventType,
                            Type genericType, Consumer<Event> invoker, boolean lenient, Set<Class<?>> rejected) {
        Listener withOrder(long o) {
            return new Listener(priority, o, receiveCanceled, eventType, genericType, invoker, lenient, rejected);
        }
    }
}
