/*
 * Shows the 错题 practice screen for one class. initData reads the ClassInfo and typeId extras and
 * asks AiCorrectPresenter for module info, and that request goes on to load the practices. The
 * loading view stays visible until the presenter answers. showWordPractices or
 * showSentencePractices then hide it and put a Part2Fragment or Part4Fragment in the container,
 * while loadPracticesFailed shows the error instead. When the fragment calls onComplete, the
 * module is submitted as finished. On success, a dialog closes the activity with RESULT_OK.
 */
package student.ai.teacher.correct

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.base.BaseStudentApplication
import lib.student.beans.book.ClassInfo

import student.ai.R
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.dialog.FinishCorrectDialog
import student.lesson.v2.learn.practice.bean.SentencePracticeItem
import student.lesson.v2.learn.practice.fragment.Part2Fragment
import student.lesson.v2.learn.practice.fragment.sentence.Part4Fragment

class AiCorrectActivity : BaseActivity(), AiCorrectView, OnCompleteListener {

    private var classInfo: ClassInfo? = null

    private var practiceArguments: PracticeArguments? = null

    private var presenter: AiCorrectPresenter? = null

    private var sid: String? = null

    private var typeId = 1

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_ai_correct
    }

    override fun initData() {
        // If the extra is missing, classInfo stays null: no request is sent, practiceArguments
        // stays null and the loading view never changes.
        classInfo = intent.getParcelableExtra("classInfo")
        // Falls back to 1 when the caller sent no typeId.
        typeId = intent.getIntExtra("typeId", typeId)

        sid = BaseStudentApplication.getAppContext().user_2.userId
        presenter = AiCorrectPresenter(this)
        classInfo?.let {
            // The last argument is fixed at 1 here. typeId itself only reaches the practice
            // arguments and the finish call.
            presenter?.getModuleInfo(sid, it.homeworkId, it.classId, it.bookId, it.levelId, it.lessonId, 1)

            // Built only when classInfo exists; otherwise the fragments receive null arguments.
            practiceArguments = PracticeArguments(bookId = it.bookId,
                levelId = it.levelId,
                lessonId = it.lessonId,
                isHomework = false,
                homeworkId = null,
                moduleId = typeId)
        }
    }


    override fun initView() {
        val txtTitle = findViewById<TextView>(R.id.txt_title)
        txtTitle.text = "错题"
        val loadingView = findViewById<LoadingStatusView>(R.id.loading_view)
        loadingView.setStatusType(LoadingStatusView.NETWORK_LOADING)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener {
            finish()
        }
        // Tapping the loading view, for example after an error status, repeats the same
        // module-info request. The presenter cancels any load still pending first.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener {
            classInfo?.let {
                presenter?.getModuleInfo(sid, it.homeworkId, it.classId, it.bookId, it.levelId, it.lessonId, 1)
            }
        }
    }

    override fun showWordPractices(wordPracticeList: List<SentencePracticeItem>?) {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        supportFragmentManager
            .beginTransaction()
            .apply {
                // replace rather than add, so a repeated load swaps the fragment instead of
                // stacking a second one; a null list becomes an empty one.
                replace(R.id.container,
                    Part2Fragment.newInstance(
                        wordPracticeList = wordPracticeList ?: ArrayList(), onCompleteListener = this@AiCorrectActivity,
                        practiceArguments = practiceArguments))
                commit()
            }
    }

    override fun showSentencePractices(sentencePracticeList: List<SentencePracticeItem>?) {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        supportFragmentManager
            .beginTransaction()
            .apply {
                replace(R.id.container,
                    Part4Fragment.newInstance(practiceArguments, onCompleteListener = this@AiCorrectActivity,
                        sentencePracticeList = sentencePracticeList ?: ArrayList()))
                commit()
            }
    }

    override fun loadPracticesFailed(ex: ApiException) {
        // Leaves the loading view visible with the error status, so its click listener can retry.
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }


    companion object {
        /**
         * The extra keys must match the ones initData reads, "classInfo" and "typeId".
         */
        fun createIntent(context: Context, typeId: Int, classInfo: ClassInfo): Intent {
            return Intent(context, AiCorrectActivity::class.java).apply {
                putExtra("classInfo", classInfo)
                putExtra("typeId", typeId)
            }
        }
    }

    /**
     * Closes the loading dialog opened in onComplete. The result is only set once the user
     * confirms the finish dialog.
     */
    override fun submitSuccess() {
        LoadingDialog.dismiss(supportFragmentManager)
        FinishCorrectDialog.show(supportFragmentManager, object : FinishCorrectDialog.OnFinishListener {
            override fun onFinish() {
                setResult(Activity.RESULT_OK)
                finish()
            }

        })
    }

    /**
     * No result is set and the activity stays open after a failed submission.
     */
    override fun submitFailed(ex: ApiException) {
        LoadingDialog.dismiss(supportFragmentManager)
        showToast("提交失败")
    }

    /**
     * result and score are not used; completion only submits the module as finished, and nothing
     * is sent when classInfo is null.
     */
    override fun onComplete(result: PracticeResult?, score: Int) {
        classInfo?.let {
            LoadingDialog.show(supportFragmentManager, false)
            presenter?.finishAiTeacherModule(sid, it.homeworkId, it.bookId, it.levelId, typeId)
        }
    }
}
