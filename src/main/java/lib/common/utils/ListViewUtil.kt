package lib.common.utils

import android.widget.ListView

object ListViewUtil {

    /**
     * Sets the list's height to the sum of its measured rows and dividers, so it shows every row
     * inside an outer scroll view.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView?) {
        val adapter = listView?.adapter ?: return
        var totalHeight = 0
        for (i in 0 until adapter.count) {
            val item = adapter.getView(i, null, listView)
            // Unspecified specs give each row its natural size, without the list's width limit.
            item.measure(0, 0)
            totalHeight += item.measuredHeight
        }
        val params = listView.layoutParams
        // n rows have n-1 dividers. coerceAtLeast stops an empty list from subtracting one.
        params.height = totalHeight + listView.dividerHeight * (adapter.count - 1).coerceAtLeast(0) +
                listView.paddingTop + listView.paddingBottom
        listView.layoutParams = params
    }
}
