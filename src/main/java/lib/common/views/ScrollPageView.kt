/*
 * Builds every page view up front in bindViewData and serves them from a fixed list through a new
 * PagerAdapter. Each page's key object is the view itself.
 */
package lib.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Swipeable pages, one per data item; the caller builds each page's view through BindItem.
 */
class ScrollPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun <T> bindViewData(data: List<T>, bind: BindItem<T>) {
        // Pages are created here, all at once, not when the pager asks for them. Calling again
        // replaces the adapter and all pages.
        val pages = data.map { bind.bindItem(it) }
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // This identity check works because instantiateItem returns the page view itself as
            // the key.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = pages[position]
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removed pages stay in the list and are re-added unchanged when scrolled back to.
                container.removeView(obj as View)
            }
        }
    }

    interface BindItem<T> {
        fun bindItem(data: T): View
    }
}
