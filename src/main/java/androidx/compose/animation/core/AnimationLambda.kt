/*
 * Forwards four captured values and the call argument to one of two static f targets: kind 0
 * reaches the Animatable runAnimation step, taking the argument as an AnimationScope, and any
 * other kind reaches the InfiniteTransition run step, taking it as a Long.
 */
package androidx.compose.animation.core

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.h0
import kotlin.jvm.internal.i0

import kotlinx.coroutines.CoroutineScope

/**
 * Single-argument callback that forwards its captured values and the call argument
 * to the target selected by [kind].
 */
class AnimationLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            // Null captures pass these nullable casts, but a value of any other type throws
            // ClassCastException before the target runs.
            0 -> `Animatable$runAnimation$2`.f(
                first as Animatable<*, *>?,
                second as AnimationState<*, *>?,
                third as Function1<*, *>?,
                fourth as h0?,
                argument as AnimationScope<*, *>?,
            )
            else -> `InfiniteTransition$run$1$1`.f(
                first as MutableState<*>?,
                second as InfiniteTransition?,
                third as i0?,
                fourth as CoroutineScope?,
                argument as Long?,
            )
        }
    }
}
