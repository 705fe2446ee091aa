// Stand-in for the MagicIndicator library (not served by any registry): a scrolling row of titles with an indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/** Lays the adapter's titles out in a horizontal row, with the adapter's indicator drawn over them. */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private final List<Rect> positions = new ArrayList<>();
    private float scrollPivotX = 0.5f;
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    /** Where the selected title is scrolled to, as a fraction of this view's width. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * The titles and indicator are built once, here, from the adapter. Unlike the library, this
     * stub registers no data-set observer on the adapter, so later changes to the adapter show
     * only after setAdapter is called again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        if (indicator instanceof View) content.removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        currentIndex = Math.max(0, Math.min(currentIndex, titleContainer.getChildCount() - 1));
        updateTitles();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The library hands indicators a list of PositionData with both title and content bounds;
        // this stub hands over only each title view's outer Rect.
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            positions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageSelected(currentIndex);
        }
        scrollTo(currentIndex, 0f);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titleContainer.getChildCount();
        if (position >= 0 && position + 1 < count && positionOffset > 0f) {
            title(position).onLeave(position, count, positionOffset);
            title(position + 1).onEnter(position + 1, count, positionOffset);
        } else if (positionOffset == 0f) {
            updateTitles();
        }
        scrollTo(position, positionOffset);
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        updateTitles();
        if (indicator != null) indicator.onPageSelected(position);
        scrollTo(position, 0f);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private void updateTitles() {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) title(i).onSelected(i, count);
            else title(i).onDeselected(i, count);
        }
    }

    private void scrollTo(int position, float offset) {
        if (position < 0 || position >= positions.size() || getWidth() == 0) return;
        Rect current = positions.get(position);
        Rect next = position + 1 < positions.size() ? positions.get(position + 1) : current;
        float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
        scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
    }
}
