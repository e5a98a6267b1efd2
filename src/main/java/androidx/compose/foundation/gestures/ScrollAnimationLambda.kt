/*
 * Bundles three scroll animation frame bodies into one function object. The four untyped captures
 * and the selector are fixed at construction. Each invoke casts the captures to the types its
 * branch needs and forwards them with the frame argument. Selector 0 receives a Float per call;
 * the others receive an AnimationScope.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.i0
import o8.e1_2

// Shared single-argument lambda for scroll animations; [selector] picks which body runs.
class ScrollAnimationLambda(
    private val receiver: Any?,
    private val helper: Any?,
    private val callback: Any?,
    private val scope: Any?,
    private val selector: Int,
) : (Any?) -> Any? {

  /**
   * Sets selector 2 for the mouse-wheel branch; scope and callback arrive in the opposite order to
   * the primary constructor but are stored in their matching fields.
   */
  constructor(
      receiver: i0,
      helper: MouseWheelScrollingLogic,
      scope: NestedScrollScope,
      callback: (Any?) -> Any?,
  ) : this(receiver, helper, callback, scope, 2)

  /**
   * Any selector other than 0 or 1 runs the mouse-wheel branch; a capture of the wrong type throws
   * ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    return when (selector) {
      0 ->
          `ContentInViewNode$launchAnimation$2$1`.g(
              receiver as ContentInViewNode,
              helper as UpdatableAnimationState,
              callback as e1_2,
              scope as NestedScrollScope,
              p1 as Float,
          )
      1 ->
          `DefaultFlingBehavior$performFling$2`.f(
              receiver as i0,
              helper as ScrollScope,
              callback as i0,
              scope as DefaultFlingBehavior,
              p1 as AnimationScope<*, *>,
          )
      else ->
          MouseWheelScrollingLogic.a(
              receiver as i0,
              helper as MouseWheelScrollingLogic,
              scope as NestedScrollScope,
              callback as (Any?) -> Any?,
              p1 as AnimationScope<*, *>,
          )
    }
  }
}
