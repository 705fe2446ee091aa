/*
 * Binds each MyTask to one row of the linear task layout through MyTaskHelper. It works like the
 * grid adapter but has no placeholder background branch, so a placeholder item gets the helper's
 * fallback homework background.
 */
package student.grade.tab.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.grade.R
import student.grade.tab.index.MyTask

class MyTaskLinearAdapter(myTasks: List<MyTask>) : BaseQuickAdapter<MyTask, BaseViewHolder>(R.layout.sg_item_tab_index_my_task_style_linear, myTasks.toMutableList()) {


    /**
     * Homework status is shown only for homework rows. Name numbering follows layoutPosition
     * across all rows.
     */
    override fun convert(holder: BaseViewHolder, item: MyTask) {
        holder.setBackgroundResource(R.id.img_bg, MyTaskHelper.getBackResource(item.type))
            .setText(
                R.id.txt_lesson_name,
                MyTaskHelper.getSubTitle(item)
            )
            .setGone(R.id.txt_homework_status, item.type != MyTask.TYPE_HOMEWORK)
            .setText(
                R.id.txt_homework_status,
                if (item.type == MyTask.TYPE_HOMEWORK) MyTaskHelper.getHomeworkStatus(item) else null
            )
            .setText(R.id.txt_name, MyTaskHelper.getTaskName(item, holder.layoutPosition))
    }

}
