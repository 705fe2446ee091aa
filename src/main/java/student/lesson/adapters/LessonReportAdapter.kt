/*
 * Displays LessonReportBean items for a lesson report through BaseRecyclerAdapter, which supplies
 * mContext and the ViewHolder base type. Each row is inflated from sl_item_report and wrapped in
 * ItemViewHolder. initView stores the icon and text views, and bindData fills them from one bean.
 * The bean's type picks the icon, its name fills the label, and its two scores fill the score
 * lines.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import lib.common.base.BaseRecyclerAdapter
import student.lesson.R
import student.lesson.beans.LessonReportBean

/**
 * <pre>
 * desc   : 课程报告的适配器
 * </pre>
 */
class LessonReportAdapter(mContext: Context) : BaseRecyclerAdapter<LessonReportBean>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.ViewHolder<LessonReportBean> {
        return ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_report, parent, false))
    }

    private inner class ItemViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<LessonReportBean>(view) {
        lateinit var ivIcon: ImageView
        lateinit var tvAvg: TextView
        lateinit var tvScore: TextView
        lateinit var tvText: TextView

        /**
         * bindData reads these lateinit views, so it throws if called before they are assigned
         * here.
         */
        override fun initView(view: View) {
            ivIcon = view.findViewById(R.id.ivIcon)
            tvText = view.findViewById(R.id.tvText)
            tvAvg = view.findViewById(R.id.tvAvg)
            tvScore = view.findViewById(R.id.tvScore)
        }

        /**
         * Types 1 to 7 map to drawables out of numeric order, for example type 6 gives
         * sl_report_type_3. Any other type sets no icon, so a reused row keeps its earlier image.
         */
        override fun bindData(data: LessonReportBean) {
            // 显示图标
            when (data.type) {
                1 -> ivIcon.setImageResource(R.drawable.sl_report_type_0)
                2 -> ivIcon.setImageResource(R.drawable.sl_report_type_1)
                3 -> ivIcon.setImageResource(R.drawable.sl_report_type_2)
                4 -> ivIcon.setImageResource(R.drawable.sl_report_type_4)
                5 -> ivIcon.setImageResource(R.drawable.sl_report_type_5)
                6 -> ivIcon.setImageResource(R.drawable.sl_report_type_3)
                7 -> ivIcon.setImageResource(R.drawable.sl_report_type_6)
            }
            tvText.text = data.name
            // An average of 80 is shown as "用户平均得分80分", and a user score of 90 as "90分".
            tvAvg.text = "用户平均得分${data.avgScore}分"
            tvScore.text = "${data.userScore}分"
        }
    }

}
