/*
 * Finds the back-press dispatcher owner for a composable by trying three sources in order and
 * returning the first hit. It checks a value provided through the composition local, then an owner
 * stored as a tag on the current view or an ancestor, then an owner found by unwrapping the
 * context chain.
 */
package app.backpress

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewParent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import com.mirorex.R
import androidx.activity.OnBackPressedDispatcherOwner as BackDispatcherOwner
import androidx.core.viewtree.getParentOrViewTreeDisjointParent

object BackPressedOwnerLocal {
    /**
     * Defaults to null, so reading it outside any provider falls through to the view and context
     * searches.
     */
    val LocalBackPressedOwner: ProvidableCompositionLocal<BackDispatcherOwner?> =
        compositionLocalOf { null }

    val current: BackDispatcherOwner?
        @Composable
        get() {
            val explicitlyProvidedOwner = LocalBackPressedOwner.current
            if (explicitlyProvidedOwner != null) return explicitlyProvidedOwner

            // Walk up the view tree looking for an owner stored as a view tag
            var view: View? = LocalView.current
            var ownerFromView: BackDispatcherOwner? = null
            while (view != null) {
                ownerFromView = view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner) as? BackDispatcherOwner
                if (ownerFromView != null) break
                // Climbs to the normal parent, or to a disjoint parent registered for a separate
                // view tree; a parent that is not a View ends the walk.
                val parent: ViewParent? = view.getParentOrViewTreeDisjointParent()
                view = parent as? View
            }
            if (ownerFromView != null) return ownerFromView

            // Unwrap the context chain looking for an owner
            var context: Context? = LocalContext.current
            while (context is ContextWrapper) {
                if (context is BackDispatcherOwner) return context
                context = context.baseContext
            }
            return null
        }
}
