/*
 * Builds one child page for each learn card, using the host fragment's child fragment manager, and
 * passes the two course flags unchanged to every page.
 */
package student.grade.tab.indexstyle1

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import lib.student.beans.IndexStyle1LearnCard

/**
 * 学习卡片的 PagerAdapter
 */
class IndexStyle1PagerAdapter(
    fragment: Fragment,
    var list: List<IndexStyle1LearnCard>,
    val isQimengCourse: Int,
    val isNewOrOldInterface: Int,
) : FragmentStatePagerAdapter(fragment.childFragmentManager) {

    /**
     * An empty list gives zero pages, the same as list.size.
     */
    override fun getCount() = if (list.isNotEmpty()) list.size else 0

    override fun getItem(position: Int): Fragment {
        return IndexStyle1ChildPagerFragment.newInstance(
           list[position],
            isQimengCourse,
            isNewOrOldInterface,
        )
    }
}
