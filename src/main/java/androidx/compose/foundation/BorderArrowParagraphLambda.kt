/*
 * Packs three unrelated one-argument calls into one callback class. caseIndex picks the call, and
 * the four captured fields are cast back to that case's types along with the incoming argument.
 * The primary constructor does not store the fields in the order of their names: arg0 is the third
 * parameter and the only Long. The secondary constructor reorders its inputs to fit and fixes
 * caseIndex at 2.
 */
package androidx.compose.foundation

import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.c
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.ParagraphInfo
import kotlin.jvm.internal.i0
import kotlin.jvm.internal.j0
import kotlin.jvm.internal.l0_2
import functions.UriCallback

class BorderArrowParagraphLambda(
    val arg1: Any,
    val arg2: Any,
    val arg0: Long,
    val arg3: Any,
    val caseIndex: Int
) : UriCallback {

            // Always dispatches to case 2.
            constructor(arg0: Long, arg1: FloatArray, arg2: j0<i0>, arg3: i0) : this(arg1, arg2, arg0, arg3, 2)

            /**
             * Fields are cast only when invoke runs, so a field of the wrong type for the chosen
             * case throws ClassCastException at call time, not at construction.
             */
            override fun invoke(input: Any): Any = when (caseIndex) {
                0 -> {
                    val scrollRect = arg1 as Rect
                    val topColor = arg2 as l0_2
                    // arg0 is passed through as a raw Long with no cast, unlike the other three
                    // fields.
                    val alpha = arg0
                    val colorFilter = arg3 as ColorFilter
                    val context = input as ContentDrawScope
                    BorderModifierNode.c(scrollRect, topColor, alpha, colorFilter, context)
                }
                1 -> {
                    val state = arg1 as PullRefreshState
                    val allowRefresh = arg2 as State<Boolean>
                    val offset = arg0
                    val path = arg3 as Path
                    val scope = input as DrawScope
                    c(state, allowRefresh, offset, path, scope)
                }

                else -> {
                    val allCoordinates = arg1 as FloatArray
                    val paragraphIndex = arg2 as j0<i0>
                    val currRight = arg3 as i0
                    val info = input as ParagraphInfo
                    MultiParagraph.b(arg0, allCoordinates, paragraphIndex, currRight, info)
                }
            }
        }
