/*
 * Hosts a TextReadingQuestionFragment for reading along with one lesson's text, then submits the
 * score. initView adds the fragment. initData reads the lesson id and user id, shows the loading
 * view and asks the presenter for the content. showLessonDetail flattens the returned sections
 * into one list for the fragment. finishRead shows a loading dialog and submits the score, and
 * both the success and failure callbacks dismiss that dialog.
 */
package student.lesson.improve.jintong.lesson.read.detail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.base.BaseStudentApplication
import lib.student.beans.question.essay.EssayRepeatItem
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.base.BaseActivity
import student.lesson.improve.jintong.lesson.read.dialog.LessonReadSubmitSuccessDialog
import student.lesson.question.reading.TextReadingQuestionFragment

class LessonReadDetailActivity: BaseActivity(), View.OnClickListener, Contract.View {

    /**
     * Assigned in initView. showLessonDetail reaches it through a safe call, so data that arrives
     * while it is null is dropped.
     */
    private var fragment: TextReadingQuestionFragment? = null
    private var presenter: Contract.Presenter? = null
    private var userId: String? = null
    private var lessonId: String? = null

    companion object {
        /**
         * The id travels as the "lessonId" extra and is read back in initData. A null id is passed
         * to the presenter as is.
         */
        fun createIntent(context: Context, lessonId: String?): Intent {
            val intent = Intent(context, LessonReadDetailActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_fragment_common
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = "课文跟读"
        fragment = TextReadingQuestionFragment.newJinTongLessonReadInstance()
        supportFragmentManager.beginTransaction().apply {
            // The !! holds because fragment is assigned two lines above.
            add(R.id.container, fragment!!)
            commit()
        }
    }

    override fun initData() {
        lessonId = intent.getStringExtra("lessonId")
        userId = BaseStudentApplication.getAppContext().user.userId
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter = Presenter(this)
        presenter?.getLessonDetailById(userId, lessonId)
    }

    override fun initListener() {
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        // Tapping the loading view repeats the same request, which is how a failed load gets
        // retried.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener {
            presenter?.getLessonDetailById(userId, lessonId)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.img_back -> finish()
        }
    }

    override fun showLessonDetail(lessons: List<LessonDetail>?) {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
        // Example: section A with 2 items and section B with 3 give 5 items. Items 0 and 2 are
        // marked as tops and carry A's and B's subtitles.
        val data = ArrayList<EssayRepeatItem>()
        lessons?.forEach { lesson ->
            val contents = lesson.dialogContentArr ?: ArrayList()
            contents.forEachIndexed { index, essayRepeatItem ->
                if (index == 0) {
                    essayRepeatItem.setTop(true)
                    essayRepeatItem.setSubTitle(lesson.subTitle)
                }
                data.add(essayRepeatItem)
            }
        }

        // The fragment receives a new list rather than this local one.
        fragment?.setData(ArrayList(data))
    }

    override fun loadLessonDetailFailed() {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
    }

    /**
     * These progress and hint callbacks are empty; this screen reports state through
     * LoadingStatusView, LoadingDialog and a Toast.
     */
    override fun showProgress(text: String, type: Int) {
    }

    override fun hideProgress() {
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
    }

    override fun showSuccessDialog(coin: Int?, starNum: Int?) {
        LoadingDialog.dismiss(supportFragmentManager)
        // Looking up the "finish" tag and checking isAdded keeps a repeated success callback from
        // showing a second dialog. A dialog found by the tag keeps the coin and star values it was
        // created with.
        val dialog = supportFragmentManager.findFragmentByTag("finish") as? LessonReadSubmitSuccessDialog
                ?: LessonReadSubmitSuccessDialog.newInstance(coin, starNum)
        if (!dialog.isAdded) {
            dialog.show(supportFragmentManager, "finish")
        }
    }

    override fun submitResultFailed() {
        LoadingDialog.dismiss(supportFragmentManager)
        Toast.makeText(this, "提交结果失败，请重新提交", Toast.LENGTH_LONG).show()
    }

    fun finishRead(score: String?) {
        LoadingDialog.show(supportFragmentManager)
        presenter?.submitResult(userId, lessonId, score)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the voice scoring tool's singleton when this screen is destroyed.
        VoiceScoreTool.getInstance().release()
    }
}
