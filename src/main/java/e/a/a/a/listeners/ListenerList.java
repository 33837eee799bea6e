/*
 * Keeps event listeners in a public copy-on-write list; iteration walks a snapshot, so adding or
 * removing listeners mid-loop neither throws nor disturbs the loop.
 */
package e.a.a.a.listeners;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe list of event listeners.
 */
public class ListenerList implements Serializable, Iterable<EventListener> {

    public final CopyOnWriteArrayList<EventListener> listeners =
            new CopyOnWriteArrayList<EventListener>();

    @Override
    public Iterator<EventListener> iterator() {
        return listeners.iterator();
    }
}
