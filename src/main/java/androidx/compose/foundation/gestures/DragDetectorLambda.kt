/*
 * Adapts the horizontal or vertical drag-detector body to a two-argument callback, passing the
 * captured drag state along with each pointer change and float.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.i0

// Drag callback for horizontal (selector 0) or vertical (otherwise) drag detection.
class DragDetectorLambda(private val dragState: i0, private val selector: Int) :
    (PointerInputChange, Float) -> Any? {

  /**
   * Selector 0 picks horizontal; every other value, not only 1, picks vertical.
   */
  override fun invoke(pointerEvent: PointerInputChange, relativeToLocal: Float): Any? {
    return when (selector) {
      0 ->
          `DragGestureDetectorKt$detectHorizontalDragGestures$5`.f(
              dragState,
              pointerEvent,
              relativeToLocal,
          )
      else ->
          `DragGestureDetectorKt$detectVerticalDragGestures$5`.f(
              dragState,
              pointerEvent,
              relativeToLocal,
          )
    }
  }
}
