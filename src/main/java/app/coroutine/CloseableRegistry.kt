/*
 * Collects AutoCloseable resources into a set guarded by lock, and tags is available for entries
 * kept under a string key. Once closed is true, addCloseable closes a new resource at once instead
 * of storing it.
 */
package app.coroutine

import androidx.lifecycle.viewmodel.internal.SynchronizedObject

class CloseableRegistry {
    internal val lock = SynchronizedObject()
    val tags = mutableMapOf<String, AutoCloseable>()
    val closeables = mutableSetOf<AutoCloseable>()
    @Volatile
    var closed = false
    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeWithRuntimeException(closeable)
        } else {
            synchronized(lock) {
                closeables.add(closeable)
            }
        }
    }
    companion object {
        @JvmStatic
        fun closeWithRuntimeException(closeable: AutoCloseable?) {
            try {
                // A null closeable is ignored, and any exception from close is rethrown wrapped in
                // RuntimeException so callers need no checked-exception handling.
                closeable?.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
}
