/*
 * Adapts a one-argument callback to the rotate or zoom frame handler, forwarding the captured
 * target, scope and offset with each animation frame.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.i0

// Animation frame callback for rotate (selector 0) or zoom (otherwise) transforms.
class TransformAnimationLambda(
    private val target: i0,
    private val scope: TransformScope,
    private val offset: Long,
    private val selector: Int,
) : (Any?) -> Any? {

  /**
   * Selector 0 runs the rotate body and any other value the zoom body; p1 must be an
   * AnimationScope or the cast throws.
   */
  override fun invoke(p1: Any?): Any? {
    return when (selector) {
      0 ->
          `TransformableStateKt$animateRotateBy$3`.f(target, scope, offset, p1 as AnimationScope<*, *>)
      else -> `TransformableStateKt$animateZoomBy$4`.f(target, scope, offset, p1 as AnimationScope<*, *>)
    }
  }
}
