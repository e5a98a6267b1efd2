/*
 * Wraps three no-argument calls, each taking two captured values, in one function object that
 * caseIndex switches between.
 */
package androidx.compose.foundation

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import functions.ZeroArgFunction
import kotlin.jvm.internal.l0_2

class BackgroundMarqueeFocusLambda(
    val caseIndex: Int,
    val arg0: Any,
    val arg1: Any,
) : ZeroArgFunction {

    /**
     * Any caseIndex other than 0 or 1 runs the FocusableNode call; a value of the wrong type fails
     * its cast only here.
     */
    override fun invoke(): Any = when (caseIndex) {
        0 -> BackgroundNode.a(arg0 as BackgroundNode, arg1 as ContentDrawScope)
        1 -> MarqueeModifierNode.c(arg0 as MarqueeSpacing, arg1 as MarqueeModifierNode)
        else -> FocusableNode.b(arg0 as l0_2, arg1 as FocusableNode)
    }
}
