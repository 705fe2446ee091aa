/*
 * A smooth scroller that lines the target item's top edge up with the top of the RecyclerView when
 * scrolling vertically.
 */
package student.user.adapters

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Des: 用于将recycleview 某个自动滚动到最上面
 */
internal class TopLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference() : Int {
        return LinearSmoothScroller.SNAP_TO_START
    }
}
