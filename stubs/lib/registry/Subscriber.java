// Stands in for timber.log.Timber.Forest / Timber.Tree as merged under one class (Forest's constructor is private).
package registry;

public class Subscriber {
    public Subscriber(int kind) {
    }
}
