package student.lesson.view

import android.content.Context
import android.util.AttributeSet

import student.lesson.activities.MyListView

/**
 * 嵌在滚动布局中、按全部内容高度测量的 ListView
 */
class ListViewForScrollView(context: Context, attrs: AttributeSet?) : MyListView(context, attrs)
