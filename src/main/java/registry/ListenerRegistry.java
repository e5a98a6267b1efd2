package registry;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Static state only; snapshot is volatile so readers see a whole replaced array.
 */
public abstract class ListenerRegistry {
    public static final Timber.Tree EMPTY = Timber.Forest;

    public static final ArrayList listeners = new ArrayList<>();

    public static volatile Timber.Tree[] snapshot = new Timber.Tree[0];
}
