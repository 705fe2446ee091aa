/*
 * Runs a redo of wrong answers in two steps, words then sentences, on one screen. initialized()
 * adds a word fragment and a sentence fragment to the same container, then asks the presenter for
 * data using the book, level and text ids from the launch extras. The presenter's answer arrives
 * in updateErrorPractice, which stores it and shows the fragment for the current step. Each
 * onFinish stores that step's ids and results and moves mNowStep from 0 to 1, and finishing step 1
 * opens the finish dialog, whose confirm closes the activity.
 */
package student.lesson.activities

import android.view.View
import android.widget.TextView

import lib.common.utils.LL
import lib.student.base.BaseStudentFragment
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.assister.ErrorFinishDialog
import student.lesson.assister.LearnBackDialog
import student.lesson.beans.Part2Bean
import student.lesson.beans.SkipLessonData
import student.lesson.beans.SubjectListBean
import student.lesson.beans.SubjectResultBean
import student.lesson.ententes.ErrorPracticeEntente
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.fragment.learn.ErrorPart2Fragment
import student.lesson.fragment.learn.ErrorPart4Fragment
import student.lesson.presenters.ErrorPracticePresenter

class ErrorPracticeActivity :
    BaseStudentActivity<ErrorPracticeEntente.IView, ErrorPracticePresenter>(),
    ErrorPracticeEntente.IView,
    BaseLearnFragment.OnActionCallBack {

    /**
     * This is the module id of the current step, read from moduleIdList by mNowStep.
     */
    private var mNowModuleId = ""
    /**
     * Step 0 shows the word list and step 1 the sentence list. onFinish is the only place that
     * raises it, and it stops at 1.
     */
    private var mNowStep = 0
    /**
     * The list holds "2" then "4" and is indexed by mNowStep, so its order must match the when
     * branches in showPracticeFragment and onFinish.
     */
    private var moduleIdList: ArrayList<String> = ArrayList()
    private var mData: SubjectListBean? = null
    private lateinit var mTitleTextView: TextView
    private var mPart2: ErrorPart2Fragment? = null
    private var mPart4: ErrorPart4Fragment? = null
    private var mSkipModuleData: SkipLessonData? = null
    private var mIsNeedUploadAudioFlag = false
    private var mBackDialog: LearnBackDialog? = null
    private var mFinishDialog: ErrorFinishDialog? = null
    /**
     * These keep the ids and results from each step's SubjectResultBean; in this class they are
     * only written to the debug log.
     */
    private var wordPracticeIds: String = ""
    private var wordResults: String = ""
    private var sentencePracticeIds: String = ""
    private var sentenceResults: String = ""
    /**
     * These are the latest index each fragment reported; their sum feeds the page counter.
     */
    private var part2CurrentIndex = 0
    private var part4CurrentIndex = 0

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_error_practice
    }

    override fun setupViews() {
        mTitleTextView = findViewById(R.id.tvTopTitle)
    }

    override fun initialized() {
        // The presenter must exist before updateData, which calls it.
        this.setMPresenter(ErrorPracticePresenter(this))
        moduleIdList.clear()
        moduleIdList.add("2")// 单词
        moduleIdList.add("4")//句子
        mIsNeedUploadAudioFlag = false
        // Both fragments are added before the request, so showPracticeFragment can hide and show
        // them once data returns.
        initPracticeFragment()
        updateData()
    }

    override fun verifyExtras(): Boolean {
        // This is true only when the intent extras hold a non-null SkipLessonData under
        // "ENTER_DATA". updateData dereferences that field with !!, so it relies on this check
        // having passed.
        var verify = false
        val bundle = intent
        if (bundle != null) {
            val extras = bundle.extras
            if (extras != null) {
                if (extras.containsKey("ENTER_DATA")) {
                    mSkipModuleData = extras.getSerializable("ENTER_DATA") as SkipLessonData?
                    if (mSkipModuleData != null) {
                        verify = true
                    }
                }
            }
        }
        return verify
    }

    private fun updateData() {
        //默认从第一个位置开始  单词或者句子
        mTitleTextView.text = "错题重做"
        // With mNowStep at 0 this picks "2", the word module.
        mNowModuleId = moduleIdList[mNowStep]
        //请求错题数据
        mPresenter.getErrorPractice(
            mSkipModuleData!!.bookId, mSkipModuleData!!.levelId, mSkipModuleData!!.textId
        )
    }

    override fun onBack(v: View) {
        showBackDialog()
    }

    override fun onUploadAudio(
        audioPath: String,
        subjectId: Int,
        subjectType: Int,
        correctAnswer: String?
    ) {
        super.onUploadAudio(audioPath, subjectId, subjectType, correctAnswer)
    }

    /**
     * Hides both fragments in its own transaction, committed before the caller opens the next one.
     * commitAllowingStateLoss does not throw when the activity state has already been saved.
     */
    private fun hideAllFragment() {
        val transition = supportFragmentManager.beginTransaction()
        mPart2?.let { transition.hide(it) }
        mPart4?.let { transition.hide(it) }
        transition.commitAllowingStateLoss()
    }

    private fun initPracticeFragment() {
        //如果fragment不存在就添加
        val transition = supportFragmentManager.beginTransaction()
        // The null checks keep a second call from adding duplicate fragments to flLearn.
        if (mPart2 == null) {
            mPart2 = ErrorPart2Fragment()
            mPart2!!.setOnCallBack(this)
            // This callback keeps the word fragment's index and redraws the counter; the sentence
            // callback below does the same for its own index. For example, 5 from words and 2 from
            // sentences show 7.
            mPart2?.setOnSaveResultCallBack(object :
                OnActionCallBack {
                override fun onResult(currentIndex: Int) {
                    part2CurrentIndex = currentIndex
                    setIndexTitleText(part2CurrentIndex + part4CurrentIndex)
                }
            })
            transition.add(R.id.flLearn, mPart2!!)
        }
        if (mPart4 == null) {
            mPart4 = ErrorPart4Fragment()
            mPart4!!.setOnCallBack(this)
            mPart4?.setOnSaveResultCallBack(object :
                OnActionCallBack {
                override fun onResult(currentIndex: Int) {
                    part4CurrentIndex = currentIndex
                    setIndexTitleText(part2CurrentIndex + part4CurrentIndex)
                }
            })
            transition.add(R.id.flLearn, mPart4!!)
        }
        transition.commitAllowingStateLoss()
    }

    private fun showPracticeFragment() {
        // With no data yet there is nothing to show, and the fragments stay as they are.
        if (mData == null) {//接口没有请求到数据返回
            return
        }
        hideAllFragment()
        val transition = supportFragmentManager.beginTransaction()
        when (mNowStep) {
            0 -> {//显示单词的练习
                // Together these checks pass only for a non-null, non-empty list. Otherwise the
                // step ends at once with empty ids and results, and onFinish moves on to the
                // sentences.
                if (mData?.wordPracticeList != null
                    && (mData?.wordPracticeList == null || mData?.wordPracticeList?.size != 0)
                ) {
                    mPart2?.setData(mData?.wordPracticeList, "")
                    mPart2?.setPartId(2)
                    mPart2?.let { transition.show(it) }
                    transition.commitAllowingStateLoss()
                    return
                }
                onFinish(SubjectResultBean("", "", ""), mPart2!!)
            }
            1 -> {
                if (mData?.sentencePracticeList != null
                    && (mData?.sentencePracticeList == null || mData?.sentencePracticeList?.size != 0)
                ) {
                    // Subject type 15 is dropped before the list is handed over, but the page
                    // counter still counts the full sentence list. If every item is type 15, the
                    // fragment is still shown with an empty list.
                    val list = mData?.sentencePracticeList
                    //不显示举例题型15
                    val needList = ArrayList<Part2Bean>()
                    for (i in list!!) {
                        if (i.subjectType != 15) {
                            needList.add(i)
                        }
                    }
                    mPart4?.setData(needList, "")
                    mPart4?.setPartId(4)
                    // mPart4 is set in initPracticeFragment, so this branch commits and returns.
                    // The onFinish below runs only for a missing or empty list.
                    mPart4?.let {
                        transition.show(it)
                        transition.commitAllowingStateLoss()
                        return
                    }
                }
                // onFinish does not read its fragment argument, so passing mPart2 here just ends
                // the sentence step and opens the finish dialog.
                onFinish(SubjectResultBean("", "", ""), mPart2!!)
            }
        }
        // Reached when mNowStep is outside 0 and 1, or after onFinish has handled an empty list;
        // it then commits the still-empty outer transaction.
        transition.commitAllowingStateLoss()
    }

    override fun updateErrorPractice(data: SubjectListBean) {
        mData = data
        // The counter starts at 1 before any fragment has reported an index.
        setIndexTitleText(1)
        showPracticeFragment()
    }

    /**
     * Shows "current /total", where total is word count plus sentence count, e.g. 3 words and 4
     * sentences give "1 /7". A missing list counts as zero.
     */
    private fun setIndexTitleText(currentIndex: Int) {
        val tvIndex = findViewById<TextView>(R.id.tvPage)
        tvIndex.text = StringBuilder()
            .append(currentIndex)
            .append(" /")
            .append((mData?.wordPracticeList?.size ?: 0) + (mData?.sentencePracticeList?.size ?: 0))
            .toString()
    }

    /**
     * Step 0 saves the word results and moves straight to the sentence step. Step 1 saves the
     * sentence results and ends the practice, and any other step value does nothing.
     */
    override fun onFinish(result: SubjectResultBean, fragment: BaseStudentFragment) {
        when (mNowStep) {
            0 -> {
                wordPracticeIds = result.practiceIds
                wordResults = result.results
                //单词重做就进入到下一个环节
                mNowStep++
                showPracticeFragment()
            }
            1 -> {
                sentencePracticeIds = result.practiceIds
                sentenceResults = result.results
                LL.d(
                    "wordPracticeIds " + wordPracticeIds + " && " +
                        "wordResults " + wordResults + " && " +
                        "sentencePracticeIds " + sentencePracticeIds + " && " +
                        "sentenceResults " + sentenceResults
                )
                submitResultWin()
            }
        }
    }

    private fun showBackDialog() {
        // The dialog is built once and reused. Confirming finishes the activity, while closing
        // defers to the interface's default onCloseClick.
        if (mBackDialog == null) {
            mBackDialog = LearnBackDialog(this)
            mBackDialog!!.setOnActionListener(object : LearnBackDialog.OnActionListener {
                override fun onConfirmClick() {
                    finish()
                }

                override fun onCloseClick() {
                    super.onCloseClick()
                }
            })
        }
        mBackDialog?.show()
    }

    private fun showFinishDialog() {
        // Built on the first finish and reused afterwards; confirming closes the activity.
        if (mFinishDialog == null) {
            mFinishDialog = ErrorFinishDialog(this)
            mFinishDialog!!.setOnActionListener(object :
                ErrorFinishDialog.OnActionListener {
                override fun onConfirmClick() {
                    finish()
                }

                override fun onCloseClick() {
                    super.onCloseClick()
                }
            })
        }
        mFinishDialog?.show()
    }

    /**
     * onFinish calls this at step 1, and it only shows the finish dialog.
     */
    override fun submitResultWin() {
        showFinishDialog()
    }

    override fun onNext(score: Double, index: Int, selectAnswer: MutableList<String>?) {
    }

    override fun onNullData(fragment: BaseStudentFragment) {
    }

    /**
     * Fragments report their current index through this. initPracticeFragment registers one per
     * fragment to update the page counter.
     */
    interface OnActionCallBack {
        fun onResult(currentIndex: Int)
    }
}
