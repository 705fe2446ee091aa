/*
 * Shows a full-screen, focusable popup that lists ranking options through RankingOptionAdapter.
 * setData loads the list and passes select index 0 to the adapter. It also registers a callback
 * that stores the tapped option and dismisses the popup, so callers read selectData after
 * dismissal. selectData stays null until an option is first tapped.
 */
package student.grade.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import student.grade.R
import student.grade.adapters.RankingOptionAdapter
import student.grade.beans.RankingOptionBean

class RankingLessonSelectPopup(mContext: Activity) : PopupWindow(mContext) {
    private var mOptionAdapter: RankingOptionAdapter? = null
    private var mSelectData: RankingOptionBean? = null
    fun setData(data: ArrayList<RankingOptionBean>) {
        // The adapter is created in init, so it is non-null here.
        mOptionAdapter!!.setData(data)
        mOptionAdapter!!.setSelectIndex(0)
        mOptionAdapter!!.setOnCallBack(object : RankingOptionAdapter.OnSelectCallBack {
            override fun onCallBack(data: RankingOptionBean) {
                mSelectData = data
                dismiss()
            }
        })
    }

    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    /**
     * Both accessors return the same field. The JvmName keeps this property's getter from clashing
     * on the JVM with getSelectData().
     */
    @get:JvmName("selectDataValue")
    val selectData: RankingOptionBean?
        get() = mSelectData
    fun getSelectData() = mSelectData

    init {
        setBackgroundDrawable(BitmapDrawable())
        val popView = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupWindow_view = popView.inflate(R.layout.sg_pop_rank_select, null)
        val lvRankLesson = popupWindow_view.findViewById<ListView>(R.id.lvRankLesson)
        mOptionAdapter = RankingOptionAdapter(mContext)
        lvRankLesson.adapter = mOptionAdapter
        contentView = popupWindow_view
        isFocusable = true
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
