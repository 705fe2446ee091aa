/*
 * Feeds a ViewPager a fixed list of views as an endless loop. The count is Integer.MAX_VALUE, and
 * every position maps onto the list by modulo, so the same View objects are reused on every pass.
 */
package student.lesson.utils

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class MyPagerAdapter(viewList: List<View>) : PagerAdapter() {

    var viewList: List<View> = viewList

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For example, with three views position 7 maps to view 1; an empty list makes this modulo
        // throw ArithmeticException.
        val realPosition = position % viewList.size //计算真实的position
        val layout = viewList[realPosition]
        val viewPager: ViewPager = container as ViewPager
        if (viewPager.getChildAt(0) != null) {
            viewPager.removeViewAt(0)//view添加之前每次删除第一个view
        }
        viewPager.addView(layout)//填充view
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val realPosition = position % viewList.size
        val viewpager = container as ViewPager
        viewpager.removeView(viewList[realPosition])
    }

    override fun getCount(): Int {
        return Integer.MAX_VALUE
    }


}
