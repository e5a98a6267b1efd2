package debug

/** Trace points of the chat start; the calls carry no message, so nothing is written. */
object Debug {
    fun log() = Unit
}
