/*
 * Shares one function object between a mouse-wheel scroll step and an anchored-draggable call,
 * chosen by a selector fixed at construction. The field names fit only the second use. For
 * selector 0, spec and decaySpec carry other objects, and decaySpec is cast to ScrollingLogic.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import kotlin.jvm.internal.h0
import kotlin.jvm.internal.i0
import kotlin.jvm.internal.l0_2

// Shared single-argument lambda; [selector] picks which body runs.
class FlingAnimationLambda(
    private val first: Any?,
    private val second: Any?,
    private val spec: Any?,
    private val decaySpec: Any?,
    private val callback: Any?,
    private val selector: Int,
) : (Any?) -> Any? {

  /**
   * Selector 0 expects a Float argument; the other branch passes p1 uncast, so any value reaches
   * it.
   */
  override fun invoke(p1: Any?): Any? {
    return when (selector) {
      0 ->
          `MouseWheelScrollingLogic$dispatchMouseWheelScroll$3`.f(
              first as MouseWheelScrollingLogic,
              second as l0_2,
              spec as i0,
              decaySpec as ScrollingLogic,
              callback as h0,
              p1 as Float,
          )
      else ->
          AnchoredDraggableState.Companion.h(
              first as (Any?) -> Any?,
              second as () -> Any?,
              spec as AnimationSpec<Any>?,
              decaySpec as DecayAnimationSpec<Any?>?,
              callback as (Any?) -> Unit,
              p1,
          )
    }
  }
}
