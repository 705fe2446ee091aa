/*
 * Feeds a ViewPager from a fixed list of fragments: each page position indexes straight into the
 * list, and the page count is the list size.
 */
package student.user.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 配音分类页的 ViewPager 适配器，一个分类一页
 */
class DubPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
