/*
 * Routes seven two-value calls through one callback. caseIndex picks the call, the two captured
 * values are cast to that case's types, and the incoming argument becomes the last parameter. Two
 * cases pass an interaction source with a Throwable, two draw a border with a Brush into a
 * ContentDrawScope, and two hand a pointer change to a GestureConnection.
 */
package androidx.compose.foundation

import android.content.Context
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.indirect.IndirectPointerInputChange
import androidx.compose.ui.input.pointer.PointerInputChange
import functions.UriCallback

class SurfaceClickBorderLambda(
    val caseIndex: Int,
    val arg0: Any,
    val arg1: Any,
) : UriCallback {

    /**
     * Any caseIndex above 5 or below 0 runs the FocusableNode call.
     */
    override fun invoke(input: Any): Any = when (caseIndex) {
        0 -> b(arg0 as UriCallback, arg1 as AndroidExternalSurfaceState, input as Context)
        1 -> AbstractClickableNode.c(arg0 as MutableInteractionSource, arg1 as PressInteraction.Cancel, input as Throwable)
        2 -> BorderModifierNode.a(arg0 as Path, arg1 as Brush, input as ContentDrawScope)
        3 -> BorderModifierNode.e(arg0 as Outline.Generic, arg1 as Brush, input as ContentDrawScope)
        4 -> a(arg0 as IndirectPointerInputChange, arg1 as kotlin.jvm.internal.h0, input as GestureConnection)
        5 -> f(arg0 as PointerInputChange, arg1 as kotlin.jvm.internal.h0, input as GestureConnection)
        else -> FocusableNode.a((arg0 as MutableInteractionSource), arg1 as Interaction, input as Throwable)
    }
}
