/*
 * Lays each child out through the parent CoordinatorLayout, then stores the child's top and left
 * in a PolyVector that wraps the view.
 */
package app.ui.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
    public PolyVector offsetHelper;

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        // The helper is created on the first layout and keeps that view from then on.
        if (this.offsetHelper == null) {
            this.offsetHelper = new PolyVector(child);
        }
        // Remember the laid-out position, then move the view back to it.
        PolyVector helper = this.offsetHelper;
        View view = (View) helper.data;
        helper.count = view.getTop();
        helper.size = view.getLeft();
        // Top and left were stored just above, so both differences are 0 and the view does not
        // move.
        view.offsetTopAndBottom(0 - (view.getTop() - helper.count));
        view.offsetLeftAndRight(0 - (view.getLeft() - helper.size));
        return true;
    }
}
