package student.user.adapters

import android.content.Context

/**
 * 与课程模块相同的可关闭滚动的 LinearLayoutManager
 */
open class MLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    student.lesson.adapters.MLinearLayoutManager(context, orientation, reverseLayout)
