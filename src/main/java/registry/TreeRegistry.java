package registry;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Static state only; treeArray is volatile so readers see a whole replaced array.
 */
public abstract class TreeRegistry {
    public static final Timber.Tree FOREST = Timber.Forest;

    public static final ArrayList trees = new ArrayList<>();

    public static volatile Timber.Tree[] treeArray = new Timber.Tree[0];
}
