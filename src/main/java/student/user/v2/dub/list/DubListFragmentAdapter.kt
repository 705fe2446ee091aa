package student.user.v2.dub.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import lib.student.beans.dub.DubTypeItem
import student.user.v2.dub.list.sub.DubListSubFragment

/**
 * Gives a ViewPager2 one page per dub type, each page being a DubListSubFragment built from that
 * type's typeId.
 */
class DubListFragmentAdapter(activity: FragmentActivity,private val dubTypeList: List<DubTypeItem>) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = dubTypeList.size

    override fun createFragment(position: Int): Fragment {
        // Positions run from 0 to dubTypeList.size - 1, as getItemCount reports.
        val item = dubTypeList[position]

        return DubListSubFragment.newInstance(item.typeId)
    }
}
