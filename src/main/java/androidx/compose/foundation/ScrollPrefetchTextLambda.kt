/*
 * Bundles five one-argument calls that each need an Int plus two other captured values. caseIndex
 * selects the call, arg1 is passed as a plain Int in every case, and arg0 and arg2 are cast to
 * that case's types. The secondary constructor takes a String, an Int and a List, and it fixes
 * caseIndex at 2, the TextFieldBuffer case.
 */
package androidx.compose.foundation

import androidx.compose.foundation.lazy.LazyListMeasureResult
import androidx.compose.foundation.lazy.`LazyListState$prefetchScope$1`
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.foundation.text.input.internal.c
import androidx.compose.foundation.text.modifiers.a
import androidx.compose.runtime.Composition
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.text.TextStyle
import collections.ValueSet
import functions.UriCallback
import kotlin.jvm.internal.l0_2

class ScrollPrefetchTextLambda(
    val arg0: Any,
    val arg1: Int,
    val arg2: Any,
    val caseIndex: Int
) : UriCallback {

    // Always dispatches to case 2.
    constructor(arg0: String, arg1: Int, arg2: List<*>) : this(arg0, arg1, arg2, 2)

    /**
     * Casting waits until invoke, so a value of the wrong type for the chosen case throws
     * ClassCastException only when the callback runs.
     */
    override fun invoke(input: Any): Any = when (caseIndex) {
        0 -> {
            val node = arg0 as ScrollNode
            val pageWidth = arg1
            val page = arg2 as Placeable
            val scope = input as Placeable.PlacementScope
            ScrollNode.a(node, pageWidth, page, scope)
        }
        1 -> {
            val onFling = arg0 as UriCallback
            val scrollDistance = arg1
            val result = arg2 as LazyListMeasureResult
            val scope = input as LazyLayoutPrefetchState.PrefetchResultScope
            `LazyListState$prefetchScope$1`.a(onFling, scrollDistance, result, scope)
        }
        // This call takes the List before the Int, so arg2 is passed ahead of arg1 even though the
        // constructor order is arg0, arg1, arg2.
        2 -> {
            val id = arg0 as String
            val status = arg2 as List<*>
            val existingUrlCount = arg1
            val textFieldBuffer = input as TextFieldBuffer
            c(id, status, existingUrlCount, textFieldBuffer)
        }
        3 -> {
            val hasFixedInlineSize = arg0 as l0_2
            val currentNumberOfPlaceholders = arg1
            val placeholderInfo = arg2 as TextStyle
            val placeholder = input as TraversableNode
            a(hasFixedInlineSize, currentNumberOfPlaceholders, placeholderInfo, placeholder)
        }
        else -> {
            val instance = arg0 as RecomposeScopeImpl
            val holder = arg1
            val set = arg2 as ValueSet<Any>
            val composition = input as Composition
            RecomposeScopeImpl.a(instance, holder, set, composition)
        }
    }
}
