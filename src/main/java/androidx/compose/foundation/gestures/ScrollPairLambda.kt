/*
 * Routes a two-argument callback to one of four scroll-by or anchored-drag bodies by selector,
 * casting the stored key and scope to suit each branch. Branches 0 and 3 take Float pairs;
 * branches 1 and 2 take Offset pairs.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import java.io.Serializable
import kotlin.jvm.internal.i0
import kotlin.jvm.internal.k0_2

// Shared two-argument lambda for scroll-by animations; [selector] picks which body runs.
class ScrollPairLambda(
    private val selector: Int,
    private val key: Serializable,
    private val scope: Any?,
) : (Any?, Any?) -> Any? {

  /**
   * Fixes selector 3 and takes scope before key, unlike the primary constructor.
   */
  constructor(
      scope: AnchoredDragScope,
      key: i0,
  ) : this(3, key, scope)

  /**
   * Any selector above 2 reaches the anchored-drag branch, which receives scope before key.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    return when (selector) {
      0 ->
          `ScrollExtensionsKt$animateScrollBy$2`.f(
              key as i0,
              scope as ScrollScope,
              p1 as Float,
              p2 as Float,
          )
      1 ->
          `ScrollExtensionsKt$animateScrollBy$4`.f(
              key as k0_2,
              scope as Scroll2DScope,
              p1 as Offset,
              p2 as Offset,
          )
      2 ->
          `Scrollable2DKt$semanticsScrollBy$2`.f(
              key as k0_2,
              scope as NestedScrollScope,
              p1 as Offset,
              p2 as Offset,
          )
      else ->
          AnchoredDraggableKt.f(
              scope as AnchoredDragScope,
              key as i0,
              p1 as Float,
              p2 as Float,
          )
    }
  }
}
