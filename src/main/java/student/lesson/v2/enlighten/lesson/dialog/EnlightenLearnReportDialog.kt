/*
 * Shows a full-screen learning report for one book, level, theme and section, which the user can
 * close only with its close button. The companion show stores the four ids and the title in the
 * arguments. initData reads them back, fills in the subtitle and the current user's avatar and
 * name, and asks LearnReportPresenter for the report data. The presenter answers through
 * showLearnReport, which writes the counts and the word and sentence lists. onDestroyView calls
 * unSubscribe on the presenter, and the failure, loading, login and upgrade callbacks have empty
 * bodies.
 */
package student.lesson.v2.enlighten.lesson.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import lib.student.base.dialog.BaseDialogFragment
import student.lesson.R

class EnlightenLearnReportDialog : BaseDialogFragment(), LearnReportView {

  /**
   * Created in initData with this dialog as its view, and null before then, so the safe calls do
   * nothing.
   */
  private var presenter: LearnReportPresenter? = null

  /**
   * Each id is 0 if its key is missing from the arguments.
   */
  private var bookId = 0
  private var levelId = 0
  private var themeId = 0
  private var sectionId = 0

  override fun getLayoutId(): Int {
    return R.layout.sl_dialog_enlighten_lesson_learn_report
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

  override fun remoteLogin(errorMsg: String?) {

  }

  override fun showLoading() {

  }

  override fun dismissLoading() {

  }

  override fun versionUpgrade(errorMsg: String?) {

  }

  override fun initData() {
    // Created before the arguments check, so it exists, and is unsubscribed later, even when no
    // arguments were given.
    presenter = LearnReportPresenter(this)

    arguments?.let {
      bookId = it.getInt("bookId")
      levelId = it.getInt("levelId")
      themeId = it.getInt("themeId")
      sectionId = it.getInt("sectionId")
      val title = it.getString("title")

      // requireView throws if there is no view yet, so initData must run after the layout has been
      // inflated.
      val txtSubtitle = requireView().findViewById<TextView>(R.id.txt_subtitle)
      txtSubtitle.text = title

      // The userId taken from the logged-in user is passed with the four ids on the report
      // request.
      val user = BaseStudentApplication.getAppContext().getUser_2()
      val userId = user.userId
      val userImg = user.userAvatar

      requireView().findViewById<ImageView>(R.id.img_avatar).apply {
        ImageLoader.loadCircleImage(this@EnlightenLearnReportDialog.context, this, userImg)
      }

      val userName = user.user_name
      requireView().findViewById<TextView>(R.id.txt_user_name).text = userName

      // The request is sent only when arguments exist; without them, no data is loaded.
      presenter?.getLearnReportData(userId, bookId, levelId, themeId, sectionId)
    }
  }

  override fun loadLearnReportFailed(ex: ApiException) {

  }

  override fun showLearnReport(data: LearnReportResponse) {
    // The open-mouth count gets a suffix, and studyTime is divided by 60 before the "min" suffix,
    // so for example 600 shows "10min".
    requireView().findViewById<TextView>(R.id.txt_speak_count_statistical).text =
        "${data.openMouthNum}次"
    requireView().findViewById<TextView>(R.id.txt_time_statistical).text =
        "${data.studyTime.div(60)}min"

    val txtWordContent = requireView().findViewById<TextView>(R.id.txt_word_content)
    // Each word is followed by three spaces, so words a and b give "a   b   ". A null list leaves
    // the text null and the view empty.
    val wordList = data.userStudyWordRecordList?.let {
      val sb = StringBuilder()
      it.forEach {
        sb.append(it.word).append("   ")
      }
      sb.toString()
    }
    txtWordContent.text = wordList

    val txtSentenceContent = requireView().findViewById<TextView>(R.id.txt_learn_sentence_content)
    // Each sentence ends with a newline, so the text shows one sentence per line.
    val sentenceList = data.userStudySentenceRecordList?.let {
      val sb = StringBuilder()
      it.forEach {
        sb.append(it.sentence).append("\n")
      }
      sb.toString()
    }
    txtSentenceContent.text = sentenceList

    val txtWordStatistical = requireView().findViewById<TextView>(R.id.txt_word_statistical)
    // The learned count is the size of the record list (0 when the list is null), shown against
    // the total in data.wordNum.
    txtWordStatistical.text = "已学习${data.userStudyWordRecordList?.size ?: 0}个，共${data.wordNum}个"

    val txtSentenceStatistical = requireView().findViewById<TextView>(R.id.txt_sentence_statistical)
    txtSentenceStatistical.text =
        "已学习${data.userStudySentenceRecordList?.size ?: 0}个，共${data.sentenceNum}个"
  }

  override fun isFullScreen(): Boolean {
    return true
  }

  override fun transparentBackground(): Boolean {
    return true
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

  override fun onDestroyView() {
    // Called before super.onDestroyView, while the presenter still has the view this dialog gave
    // it.
    presenter?.unSubscribe()

    super.onDestroyView()
  }

  companion object {

    fun show(fragmentManager: FragmentManager,
             bookId: Int,
             levelId: Int,
             themeId: Int,
             sectionId: Int,
             title: String?) {
      val tag = "enlighten_learn_report"
      // A fragment already under the tag is reused with its old arguments; the new ids and title
      // are then ignored.
      var dialog: EnlightenLearnReportDialog? =
          fragmentManager.findFragmentByTag(tag) as EnlightenLearnReportDialog?
      if (dialog == null) {
        dialog = EnlightenLearnReportDialog()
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
      // Set on every call, so back presses and outside taps never close the report.
      dialog.isCancelable = false
      if (!dialog.isAdded) dialog.show(fragmentManager, tag)
    }
  }


}
