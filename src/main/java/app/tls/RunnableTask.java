/*
 * Subtype of Runnable that adds no methods of its own.
 */
package app.tls;

public interface RunnableTask extends Runnable {
}
