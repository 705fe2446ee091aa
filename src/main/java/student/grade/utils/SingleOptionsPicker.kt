/*
 * Opens a single-choice dialog listing unlocked books. Picking a row writes its label to the given
 * TextView, then tells HomePresenter which book and level to use and loads homework for them, in
 * that order. The dialog then closes.
 */
package student.grade.utils

import android.app.Activity
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import student.grade.beans.AllUnlockBean
import student.grade.presenters.HomePresenter

/**
 * 单选弹框：从已解锁的教材中选一本，选中后显示在 textView 上并加载该教材的作业
 */
object SingleOptionsPicker {

    /**
     * options 与 beans 下标一一对应；checked 为默认选中的行(超出范围则不选)
     */
    @JvmStatic
    fun openOptionsPicker(activity: Activity?, options: List<String>,
                          beans: List<AllUnlockBean.ResultBean.UserUnlockListBean>, checked: Int,
                          textView: TextView, presenter: HomePresenter) {
        // A null activity or an empty option list opens nothing.
        if (activity == null || options.isEmpty()) return
        AlertDialog.Builder(activity)
                .setSingleChoiceItems(options.toTypedArray(), if (checked in options.indices) checked else -1) { dialog, which ->
                    textView.text = options[which]
                    // Rows are matched to beans by index, so beans must hold at least as many
                    // items as options.
                    val bean = beans[which]
                    presenter.setData(bean.bookId.toString(), bean.levelId.toString())
                    presenter.getHomeWork1(bean.bookId.toString(), bean.levelId.toString())
                    dialog.dismiss()
                }
                .show()
    }
}
