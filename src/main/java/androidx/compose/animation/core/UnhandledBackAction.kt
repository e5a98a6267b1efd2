package androidx.compose.animation.core

/**
 * App lambda group. Only kind 26 is constructed, by
 * app.chat3.BackActionUpdater when nothing is open: the back press is not handled here, so the
 * host may finish.
 */
class UnhandledBackAction(private val kind: Int) : () -> Any {
    override fun invoke(): Any = false
}
