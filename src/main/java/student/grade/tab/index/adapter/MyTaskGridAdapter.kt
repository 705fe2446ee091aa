/*
 * Binds each MyTask to one cell of the grid task layout and takes every label and background from
 * MyTaskHelper. The list passed in is copied into a mutable list that the adapter owns.
 */
package student.grade.tab.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.grade.R
import student.grade.tab.index.MyTask

class MyTaskGridAdapter(myTasks: List<MyTask>) : BaseQuickAdapter<MyTask, BaseViewHolder>(R.layout.sg_item_tab_index_my_task_style_grid, myTasks.toMutableList()) {


    /**
     * The status text is filled and shown only for homework. The task name uses layoutPosition, so
     * homework numbering counts every row before it, whatever its type: a homework in the third
     * row (position 2) is numbered 03.
     */
    override fun convert(holder: BaseViewHolder, item: MyTask) {
        // Placeholder cells use their own placeholderId as the background. Every other type goes
        // through MyTaskHelper.getBackResource.
        holder.setBackgroundResource(
            R.id.img_bg,
            if (item.type == MyTask.TYPE_PLACEHOLDER) item.placeholderId else MyTaskHelper.getBackResource(item.type))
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
