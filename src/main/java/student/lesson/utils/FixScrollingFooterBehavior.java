package student.lesson.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first dependency is cached and cast to AppBarLayout.
        if (this.appBarLayout == null) {
            this.appBarLayout = (AppBarLayout) dependency;
        }
        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        int bottomPadding = calculateBottomPadding(this.appBarLayout);
        boolean paddingUpdated = bottomPadding != child.getPaddingBottom();
        if (paddingUpdated) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(),
                    bottomPadding);
            child.requestLayout();
        }
        // Reports a change when only the padding moved, so the parent relays out.
        return paddingUpdated || changed;
    }

    /**
     * getTop() runs from -totalScrollRange when collapsed to 0 when expanded. With a range of 200
     * and a top of -50, the padding is 150, so it shrinks as the bar collapses.
     */
    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }

}
