/*
 * Binds each learning module to a list row. The row shows the module's name, its question count,
 * and a status icon and label icon chosen from its progress flags.
 */
package student.lesson.v2.book.lesson.module

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.lesson.R
import student.lesson.beans.LearnModuleBean

class ModuleListAdapter(moduleList: MutableList<LearnModuleBean>?) : BaseQuickAdapter<LearnModuleBean, BaseViewHolder>(R.layout.sl_item_book_module_list_recycler, moduleList) {

    override fun convert(holder: BaseViewHolder, item: LearnModuleBean) {
        var statusIcon: Int
        var labelIcon: Int
        // Branch order sets priority: a module flagged both finished and doing gets the finish
        // icons, and one flagged neither gets the lock icons.
        when {
            item.isFinishModule -> {
                statusIcon = R.mipmap.sl_ic_book_module_list_status_finish
                labelIcon = R.mipmap.sl_ic_book_module_list_label_finish
            }
            item.isDoing -> {
                statusIcon = R.mipmap.sl_ic_book_module_list_status_doing
                labelIcon = R.mipmap.sl_ic_book_module_list_label_doing
            }
            else -> {
                statusIcon = R.mipmap.sl_ic_book_module_list_status_lock
                labelIcon = R.mipmap.sl_ic_book_module_list_label_lock
            }
        }
        holder.setImageResource(R.id.img_module_status, statusIcon)
                .setText(R.id.txt_module_name, item.moduleName)
                .setText(R.id.txt_practice_count, item.questionNum.toString() + "道练习题")
                .setImageResource(R.id.img_status_label, labelIcon)
    }
}
