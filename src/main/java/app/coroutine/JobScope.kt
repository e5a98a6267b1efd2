/*
 * A CoroutineScope that can also be closed. close cancels the Job in its context, which stops that
 * job's child coroutines, and does nothing if the context holds no Job.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

public class JobScope(
    override val coroutineContext: CoroutineContext
) : AutoCloseable, CoroutineScope {
    override fun close() {
        coroutineContext[Job]?.cancel(null)
    }
}
