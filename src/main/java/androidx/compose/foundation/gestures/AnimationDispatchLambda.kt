/*
 * Packs four unrelated call sites into one single-argument function object. The constructor stores
 * a float, two untyped captures and a selector. Each invoke casts the captures to the types the
 * chosen body expects, then forwards them together with the argument. The selector is fixed at
 * construction, so an instance always runs the same branch.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScope
import androidx.compose.foundation.lazy.layout.LazyLayoutScrollScopeKt
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt
import androidx.compose.material.ModalBottomSheetKt
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.i0

// Shared single-argument lambda; [selector] picks which body runs.
class AnimationDispatchLambda(
    private val amount: Float,
    private val first: Any?,
    private val second: Any?,
    private val selector: Int,
) : (Any?) -> Any? {

  /**
   * Fixes selector 0; its parameters run state first, then amount, then callback, unlike the
   * primary constructor's order.
   */
  constructor(
      first: UpdatableAnimationState,
      amount: Float,
      second: (Any?) -> Any?,
  ) : this(amount, first, second, selector = 0)

  /**
   * Casts are not checked against the selector, so a capture or argument of the wrong type for the
   * chosen branch throws ClassCastException; every selector above 2 reaches the last branch.
   */
  override fun invoke(p1: Any?): Any? {
    return when (selector) {
      0 ->
          UpdatableAnimationState.b(
              first as UpdatableAnimationState,
              amount,
              second as (Any?) -> Any?,
              p1 as Long,
          )
      1 ->
          LazyLayoutScrollScopeKt.b(
              amount,
              first as i0,
              second as LazyLayoutScrollScope,
              p1 as AnimationScope<*, *>,
          )
      2 ->
          AndroidCursorHandle_androidKt.a(
              amount,
              first as ImageBitmap,
              second as ColorFilter,
              p1 as ContentDrawScope,
          )
      else ->
          ModalBottomSheetKt.l(
              amount,
              first as ModalBottomSheetState,
              second as IntSize,
              p1 as androidx.compose.material.DraggableAnchorsConfig<*>,
          )
    }
  }
}
