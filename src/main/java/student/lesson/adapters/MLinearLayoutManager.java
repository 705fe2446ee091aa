/*
 * Wraps LinearLayoutManager with one switch that can block scrolling in both directions. The
 * switch starts on and stays in a plain field, so changing it takes effect the next time
 * RecyclerView asks whether it may scroll.
 */
package student.lesson.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可关闭滚动的 LinearLayoutManager（录音、播放时禁止滑动）
 */
public class MLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public MLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public boolean isScrollEnabled() {
        return isScrollEnabled;
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * When disabled this returns false whatever the orientation. When enabled the base check still
     * decides, so a horizontal manager never scrolls vertically.
     */
    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
