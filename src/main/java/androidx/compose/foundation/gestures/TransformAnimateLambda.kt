/*
 * Adapts a one-argument animation callback to the combined or pan transform frame body, forwarding
 * the same scope and offset on every frame.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import java.io.Serializable
import kotlin.jvm.internal.k0_2
import kotlin.jvm.internal.l0_2

// Animation frame callback for combined (selector 0) or pan (otherwise) transforms.
class TransformAnimateLambda(
    private val key: Serializable,
    private val scope: TransformScope,
    private val offset: Long,
    private val selector: Int,
) : (Any?) -> Any? {

  /**
   * The key is cast per branch, to l0_2 for selector 0 and to k0_2 otherwise, so a key of the
   * other type throws ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    return when (selector) {
      0 ->
          `TransformableStateKt$animateBy$4`.f(
              key as l0_2,
              scope,
              offset,
              p1 as AnimationScope<*, *>,
          )
      else ->
          `TransformableStateKt$animatePanBy$3`.f(
              key as k0_2,
              scope,
              offset,
              p1 as AnimationScope<*, *>,
          )
    }
  }
}
