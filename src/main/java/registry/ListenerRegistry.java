package registry;

import java.util.ArrayList;

/**
 * Static state only; snapshot is volatile so readers see a whole replaced array.
 */
public abstract class ListenerRegistry {
    public static final Subscriber EMPTY = new Subscriber(0);

    public static final ArrayList listeners = new ArrayList<>();

    public static volatile Subscriber[] snapshot = new Subscriber[0];
}
