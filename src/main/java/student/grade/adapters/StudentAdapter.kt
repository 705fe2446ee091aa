/*
 * Binds student beans to rows that show each student's name and a picture. The base adapter holds
 * the list and calls bindData for each position.
 */
package student.grade.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.LoadTool

import student.grade.R
import student.grade.beans.StudentBean

/**
 *@ClassName StudentAdapter
 */
class StudentAdapter(mContext: Context) : BaseRecyclerAdapter<StudentBean>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated without a parent, so it is attached only when the RecyclerView adds
        // it.
        var view = LayoutInflater.from(mContext).inflate(R.layout.sg_item_grade_student, null)
        return MViewHolder(view)
    }

    private inner class MViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<StudentBean>(view) {
        lateinit var ivIcon: ImageView
        lateinit var tvName: TextView

        override fun initView(view: View) {
            ivIcon = view.findViewById(R.id.ivIcon)
            tvName = view.findViewById(R.id.tvGradeStudentName)
        }

        override fun bindData(data: StudentBean) {
            tvName.text = data.studentName
            // The picture source comes from studentImg and is loaded into ivIcon with the
            // adapter's context.
            LoadTool.loadCirclePicture1(mContext,data.studentImg,ivIcon,0.0f,2)
        }

    }
}
