/*
 * Draws a small dot at the top of a row while a Boolean state is true. The state is read during
 * composition, so changing it recomposes and shows or hides the dot.
 */
package app.ui.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object NewApplicationsMark {
    /** The new-applications mark: a small dot beside the applications button. */
    @JvmStatic
    @Composable
    fun rowContent(hasNewApplications: MutableState<Boolean>, scope: RowScope): Any {
        if (hasNewApplications.value) {
            // align is a RowScope modifier, so the Box has to be built inside the passed scope;
            // Alignment.Top pins the dot to the row's top edge.
            with(scope) {
                Box(
                    modifier = Modifier
                        .align(Alignment.Top)
                        .size(8.dp)
                        .background(MaterialTheme.colors.error, CircleShape)
                )
            }
        }
        // Unit fills the Any result in both cases, drawn or not.
        return Unit
    }
}
