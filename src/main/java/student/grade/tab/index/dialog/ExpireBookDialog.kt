/*
 * Shows the learning cards that are about to expire as one text block, one line per card, with a
 * confirm button that closes the dialog. The static show method finds any instance already
 * registered under the same tag, or makes a new one. It replaces that instance's card list and
 * calls show only when the dialog is not yet added, so repeated calls never stack a second copy.
 */
package student.grade.tab.index.dialog

import android.widget.TextView

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseDialogFragment

import student.grade.R
import student.grade.tab.index.ExpireBook

/**
 * 教材即将到期提醒
 */
class ExpireBookDialog : BaseDialogFragment() {

    /**
     * Filled by show before the dialog is shown; initView reads it once to build the text.
     */
    private val bookList = mutableListOf<ExpireBook>()

    override fun getLayoutId(): Int {
        return R.layout.sg_dialog_expire_book
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun initView() {
        // A null card number or end time prints as an empty string rather than "null".
        requireView().findViewById<TextView>(R.id.txt_expire_content).text =
            bookList.joinToString("\n") { "卡号：${it.cardAccount ?: ""}  到期时间：${it.endTimeStr ?: ""}" }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }

    override fun initData() {
    }

    companion object {
        fun show(fragmentManager: FragmentManager, list: List<ExpireBook>) {
            val tag = "expire_book"
            val dialog = fragmentManager.findFragmentByTag(tag) as? ExpireBookDialog ?: ExpireBookDialog()
            dialog.bookList.clear()
            dialog.bookList.addAll(list)
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, tag)
            }
        }
    }
}
