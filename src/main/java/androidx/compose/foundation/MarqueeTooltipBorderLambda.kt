/*
 * Adapts seven one-argument calls into one callback class chosen by caseIndex. Each call is bound
 * to a single captured value, and the incoming argument is cast to the type that case expects.
 */
package androidx.compose.foundation

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.TraversableNode
import functions.UriCallback

/**
 * The constructor takes arg0 first and caseIndex second, unlike SurfaceClickBorderLambda, which takes caseIndex first.
 */
class MarqueeTooltipBorderLambda(
    val arg0: Any,
    val caseIndex: Int,
) : UriCallback {

    /**
     * Cases 0 through 5 are matched exactly. Any other caseIndex, negative or above 6, runs the
     * ScrollState call with the input cast to Float.
     */
    override fun invoke(input: Any): Any = when (caseIndex) {
        0 -> MarqueeModifierNode.b(arg0 as ContentDrawScope, input as DrawScope)
        1 -> MarqueeModifierNode.a(arg0 as Placeable, input as Placeable.PlacementScope)
        2 -> a(arg0 as BasicTooltipState, input as DisposableEffectScope)
        3 -> BorderModifierNode.b(arg0 as BorderModifierNode, input as CacheDrawScope)
        4 -> b(arg0 as kotlin.jvm.internal.h0, input as TraversableNode)
        5 -> a(arg0 as UriCallback, input as TraversableNode)
        else -> ScrollState.e(arg0 as ScrollState, input as Float)
    }
}
