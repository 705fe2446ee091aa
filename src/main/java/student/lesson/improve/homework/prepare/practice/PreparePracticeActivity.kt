/*
 * Runs a sequence of practice parts one at a time. For the part at currPartPosition, loadData asks
 * the presenter for its content, showPracticeByPartId places a word reading or sentence fragment
 * in the main container, and onComplete submits that part's score. A successful submission shows a
 * result fragment over the practice and sets isNeedRefresh. again reloads the same part, while
 * goOn moves to the next one or finishes with RESULT_OK after the last. initialized must read the
 * intent extras before the first loadData.
 */
package student.lesson.improve.homework.prepare.practice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import ib.common.base.StatusBarUtil
import lib.common.net.ApiException
import lib.common.utils.DensityUtil
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import student.lesson.R
import student.lesson.beans.Part1Bean
import student.lesson.improve.dialog.LearnExitConfirmDialog
import student.lesson.improve.homework.prepare.result.PrepareResultFragment
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.OnPracticeChangeListener
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.bean.SentencePracticeItem
import student.lesson.v2.learn.practice.fragment.Part1Fragment
import student.lesson.v2.learn.practice.fragment.sentence.Part4Fragment

class PreparePracticeActivity: BaseStudentActivity<Contract.View, Presenter>(),
        Contract.View, OnCompleteListener, OnPracticeChangeListener {

    companion object {
        /**
         * The extra keys here must match those read back in initialized, and partNameList is
         * expected to line up index by index with partIdList.
         */
        fun createIntent(context: Context,
                         bookId: Int,
                         levelId: Int,
                         lessonId: Int,
                         partIdList: ArrayList<Int>,
                         partNameList: ArrayList<String>,
                         homeworkId: String?): Intent {
            return Intent(context, PreparePracticeActivity::class.java)
                    .putIntegerArrayListExtra("partIdList", partIdList)
                    .putStringArrayListExtra("partNameList", partNameList)
                    .putExtra("bookId", bookId)
                    .putExtra("levelId", levelId)
                    .putExtra("lessonId", lessonId)
                    .putExtra("homeworkId", homeworkId)
        }
    }

    private var bookId = 0
    private var levelId = 0
    private var lessonId = 0
    private var userId: String? = null
    private var practiceArguments: PracticeArguments? = null
    /**
     * Index of the current part, shared by partIdList and partNameList; only goOn changes it.
     */
    private var currPartPosition = 0
    private var partNameList: List<String>? = null
    private var partIdList: List<Int>? = null
    private var presenter: Presenter? = null

    private var homeworkId: String? = null

    override fun getLayoutID() = R.layout.sl_activity_homework_prepare_practice

    override fun setupViews() {
        findViewById<TextView>(R.id.txt_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        findViewById<ImageButton>(R.id.img_back).setImageResource(R.drawable.sl_select_back)
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { back() }
        // Tapping the status view retries the current part without first switching the view back
        // to the loading state.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener { loadData(false) }
        val prepareLabelBg = GradientDrawable().apply {
            setStroke(DensityUtil.dp2px(this@PreparePracticeActivity, 1f), Color.parseColor("#FFA70E"))
            cornerRadius = DensityUtil.dp2px(this@PreparePracticeActivity, 3f).toFloat()
        }
        findViewById<TextView>(R.id.txt_practice_label).background = prepareLabelBg
    }

    override fun initialized() {
        userId = BaseStudentApplication.getAppContext().user.userId
        // The extras are read before the presenter is created and the first load starts, because
        // loadData needs partIdList and the ids.
        intent.run {
            bookId = getIntExtra("bookId", 0)
            levelId = getIntExtra("levelId", 0)
            lessonId = getIntExtra("lessonId", 0)
            partIdList = getIntegerArrayListExtra("partIdList")
            partNameList = getStringArrayListExtra("partNameList")
            homeworkId = getStringExtra("homeworkId")
        }
        practiceArguments = PracticeArguments(bookId, levelId, lessonId, false, null, 0)
        presenter = Presenter(this)
        loadData(true)
    }

    /**
     * Reloads the part at the current index without advancing, so the same part can be practised
     * again.
     */
    fun again() {
        loadData(true)
    }

    /**
     * With two parts and position 1, the position becomes 2, which is not below 2, so RESULT_OK is
     * set and the activity finishes; a null list also counts as size 0 and finishes.
     */
    fun goOn() {
        currPartPosition++
        if (currPartPosition < partIdList?.size ?: 0) {
            loadData(true)
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Hides any result screen, resets the status bar flags the result screen changed, then asks
     * the presenter for the current part; the loading flag only decides whether the loading
     * indicator is shown.
     */
    private fun loadData(loading: Boolean) {
        val resultFragment = supportFragmentManager.findFragmentById(R.id.result_container)
        if (resultFragment != null) {
            supportFragmentManager.beginTransaction()
                    .remove(resultFragment)
            // On API 23 and up the light status bar flag gives dark status icons; older versions
            // only get the stable layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            StatusBarUtil.setStatusBarColor(this@PreparePracticeActivity, Color.TRANSPARENT)
        }
        if (findViewById<FrameLayout>(R.id.result_container).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.result_container).visibility = View.GONE
        }
        if (loading) {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        }

        // The bounds check keeps the index valid; a null, empty or exhausted list shows the
        // no-data state instead of sending a request.
        if (partIdList != null && !(partIdList!!.isEmpty()) && partIdList!!.size > currPartPosition) {
            val pId = partIdList!![currPartPosition]
            presenter?.loadPractice(userId, bookId, levelId, lessonId, pId)
            // partNameList is read at the same index, so it must be at least as long as partIdList
            // up to this position.
            findViewById<TextView>(R.id.txt_title).text = partNameList?.get(currPartPosition)
        } else {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
        }
    }

    /**
     * The submitted value is the result's average score as text, or "0" when the result or its
     * average is null.
     */
    override fun onComplete(result: PracticeResult?, score: Int) {
        val resultScore = result?.averageScore?.toString() ?: "0"
            submitPartResult(resultScore)
    }

    override fun showPracticeLabel(label: String?) {
        findViewById<TextView>(R.id.txt_practice_label).text = label
        findViewById<TextView>(R.id.txt_practice_label).visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
    }

    /**
     * The dialog stays up until submitPartSuccess or submitPartFailed dismisses it; partIdList
     * must be non-null here.
     */
    private fun submitPartResult(resultScore: String) {
        LoadingDialog.show(supportFragmentManager)
        var partId = partIdList!!.get(this.currPartPosition)
        presenter?.submitPartResult(userId, resultScore, bookId, levelId, lessonId, partId, homeworkId)
    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }

    override fun loadFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    /**
     * Any part id other than 3 gets the sentence fragment, with an empty list when the sentence
     * list is null; both fragments report back through this activity's completion and label
     * listeners.
     */
    override fun showPracticeByPartId(sentencePracticeList: List<SentencePracticeItem>?, wordReadingList: List<Part1Bean>?, partId: Int) {
        val fragment = if (partId == 3) { // prepare_word_reading
            Part1Fragment.newInstance(practiceArguments).apply { setData(ArrayList(wordReadingList ?: ArrayList()), bookId, levelId, partId) }
        } else {
            Part4Fragment.newInstance(practiceArguments, false, null, sentencePracticeList ?: ArrayList())
        }
        fragment.setOnCompleteListener(this)
        fragment.setOnPracticeChangeListener(this)
        // Hides the loading overlay only while it is still showing, so that the practice fragment
        // can be seen.
        if (findViewById<LoadingStatusView>(R.id.loading_view).visibility == View.VISIBLE) {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
    }

    /**
     * Set once any part is submitted successfully, so that leaving through back() still reports
     * RESULT_OK to the caller.
     */
    private var isNeedRefresh = false
    override fun submitPartSuccess(result: PreparePartSubmitSuccess) {
        isNeedRefresh = true
        LoadingDialog.dismiss(supportFragmentManager)
        // Switches to a full-screen layout for the result screen; loadData restores the normal
        // flags when the next load starts.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        StatusBarUtil.setStatusBarColor(this@PreparePracticeActivity, Color.TRANSPARENT)
        findViewById<FrameLayout>(R.id.result_container).visibility = View.VISIBLE
        // The last argument tells the result screen whether this was the final part; position 2 of
        // three parts gives true.
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.result_container,
                        PrepareResultFragment.newInstance(
                                result.starNum,
                                result.quxueCoin,
                                result.rewardChinese,
                                result.rewardEnglish,
                                partIdList != null && currPartPosition == partIdList!!.size - 1))
                .commit()
    }

    override fun submitPartFailed(ex: ApiException) {
        LoadingDialog.dismiss(supportFragmentManager)
        toast("提交失败")
    }

    /**
     * Every exit, including the system back key, goes through a confirmation dialog; RESULT_OK is
     * set only if a part was submitted.
     */
    private fun back() {
        LearnExitConfirmDialog.show(supportFragmentManager, null, object : LearnExitConfirmDialog.OnConfirmListener{
            override fun onConfirm() {
                if (isNeedRefresh) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        })
    }

    override fun onBackPressed() {
        back()
    }
}
