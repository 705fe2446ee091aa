/*
 * Shows a full-screen dialog listing one section's learning targets: a word group, a question and
 * a sentence. The user can close it only with its close button. The companion show stores the ids
 * and the title in the arguments and attaches a dismiss listener. initData reads them back, shows
 * the title and asks LessonIntentDialogPresenter for the targets with the current user's id. The
 * presenter answers with showLessonIntent, or with loadLessonIntentFailed, which shows a toast.
 * onDestroyView calls unSubscribe on the presenter.
 */
package student.lesson.v2.enlighten.lesson.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import lib.student.base.dialog.BaseDialogFragment
import lib.student.extensions.toast
import student.lesson.R
import student.lesson.beans.LessonTargetBean

class EnlightenLessonIntentDialog : BaseDialogFragment(), LessonIntentDialogView {

  private var presenter: LessonIntentDialogPresenter? = null

  // 课程Id
  private var bookId = 0
  // 关卡id
  private var levelId = 0
  // 模块id
  private var themeId = 0
  // 小节id
  private var sectionId = 0

  override fun getLayoutId(): Int {
    return R.layout.sl_dialog_enlighten_lesson_intent
  }

  override fun initView() {
    initListener()
  }

  fun initListener() {
    requireView().findViewById<ImageButton>(R.id.img_btn_close).setOnClickListener(object :
        View.OnClickListener {
      override fun onClick(v: View?) {
        dismiss()
      }
    })
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      dialog.window?.decorView?.systemUiVisibility =
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    return dialog
  }

  override fun initData() {
    arguments?.let {
      bookId = it.getInt("bookId")
      levelId = it.getInt("levelId")
      themeId = it.getInt("themeId")
      sectionId = it.getInt("sectionId")
      val title = it.getString("title")

      // requireView throws if there is no view yet, so this relies on the layout being inflated
      // before initData runs.
      requireView().findViewById<TextView>(R.id.txt_subtitle).text = title

      val userId = BaseStudentApplication.getAppContext().getUser_2().userId
      // Created only when arguments exist; otherwise it stays null and the unSubscribe in
      // onDestroyView is skipped.
      presenter = LessonIntentDialogPresenter(this)
      presenter?.getLessonIntent(userId, bookId, levelId, themeId, sectionId)
    }
  }

  override fun loadLessonIntentFailed(ex: ApiException) {
    // Falls back to the fixed load-failure text when the exception has no message.
    context?.toast(ex.message ?: "加载失败")
  }

  override fun showLessonIntent(
      word: LessonTargetBean?,
      question: LessonTargetBean?,
      sentence: LessonTargetBean?
  ) {
      // A null target skips only its own section, which then keeps whatever the layout shows by
      // default.
      word?.let {
          // The word content is a list separated by "@", so "cat@dog" gives two adapter items.
          // Empty content gives one empty item.
          val splitWord = it.content.split("@")
          requireView().findViewById<RecyclerView>(R.id.recycler_view_word).apply {
              adapter = WordAdapter(splitWord.toMutableList())
          }
          requireView().findViewById<TextView>(R.id.txt_word_subtitle).text = it.name
      }
      question?.let {
          requireView().findViewById<TextView>(R.id.txt_question_content).text = it.content
          requireView().findViewById<TextView>(R.id.txt_question_subtitle).text = it.name
      }
      sentence?.let {
          requireView().findViewById<TextView>(R.id.txt_sentence_subtitle).text = it.name
          requireView().findViewById<TextView>(R.id.txt_sentence_content).text = it.content
      }
  }

  override fun remoteLogin(errorMsg: String?) {

  }

  override fun showLoading() {

  }

  override fun dismissLoading() {

  }

  override fun versionUpgrade(errorMsg: String?) {

  }

  override fun onDestroyView() {
    presenter?.unSubscribe()

    super.onDestroyView()
  }

  override fun isFullScreen(): Boolean {
    return true
  }

  override fun transparentBackground(): Boolean {
    return true
  }

  companion object {
    /**
     * The caller passes the dismiss listener here, so it can react when the close button dismisses
     * the dialog.
     */
    fun show(fragmentManager: FragmentManager, listener: BaseDialogFragment.OnDialogDismissListener, bookId: Int, levelId: Int, themeId: Int, sectionId: Int, title: String?) {
      val tag = "enlighten_lesson_intent"
      // A fragment already under the tag is reused, keeping its old ids and title.
      var dialog: EnlightenLessonIntentDialog? = fragmentManager.findFragmentByTag(tag) as EnlightenLessonIntentDialog?
      if (dialog == null) {
        dialog = EnlightenLessonIntentDialog()
        val args = Bundle()
        args.apply {
          putInt("bookId", bookId)
          putInt("levelId", levelId)
          putInt("themeId", themeId)
          putInt("sectionId", sectionId)
          putString("title", title)
        }
        dialog.arguments = args
      }
      // Unlike the arguments, the dismiss listener is replaced on every call, including on a
      // reused instance.
      dialog.onDialogDismissListener = listener
      dialog.isCancelable = false
      if (!dialog.isAdded) dialog.show(fragmentManager, tag)
    }
  }
}
