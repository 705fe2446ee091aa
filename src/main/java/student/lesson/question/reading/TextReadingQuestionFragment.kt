/*
 * Displays reading sentences through a TextReadingAdapter and decides what the next button does in
 * one of three modes: lesson-read, homework/test, or plain learning. The adapter reports each
 * finished recording through a callback, which enables the button and, in homework/test mode,
 * starts an audio upload. Each upload success stores a local-path-to-URL pair in mAudioMap, which
 * the homework/test branch reads when building results. updateSubjectData must run before any
 * click, since it installs the callback and clears state left from earlier data.
 */
package student.lesson.question.reading

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.collection.ArrayMap
import kotlinx.android.synthetic.main.sl_fragment_text_reading.*
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import student.lesson.R
import student.lesson.activities.TestWorkActivity
import student.lesson.beans.SubjectResultBean
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.improve.jintong.lesson.read.detail.LessonReadDetailActivity
import student.lesson.utils.LessonButtonUtil

class TextReadingQuestionFragment : BaseLearnFragment<EssayRepeatItem>() {
    /**
     * Set only by initialized(), from the flag that newJinTongLessonReadInstance stores.
     */
    private var isJinTongLessonRead = false
    private lateinit var mStep1Adapter: TextReadingAdapter
    /**
     * Last end state reported by the adapter; it also decides whether btnNext is enabled.
     */
    internal var mIsEnd = false
    /**
     * Average sentence score from the last homework/test submission, read later by finishTest.
     */
    private var score = 0
    private val mScoreList = ArrayList<String>()
    /**
     * Maps a sentence's local voice file path to its uploaded URL.
     */
    private var mAudioMap = ArrayMap<String, String>()

    companion object {
        fun newInstance(isHomework: Boolean, subjectType: Int, isTest: Boolean = false): TextReadingQuestionFragment {
            val fragment = TextReadingQuestionFragment()
            val args = Bundle()
            args.putBoolean("isHomework", isHomework)
            args.putInt("subjectType", subjectType)
            args.putBoolean("isTest", isTest)
            fragment.arguments = args
            return fragment
        }

        /*课文朗读*/
        fun newJinTongLessonReadInstance(): TextReadingQuestionFragment {
            val fragment = TextReadingQuestionFragment()
            val args = Bundle()
            args.putBoolean("isJinTongLessonRead", true)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_text_reading
    }


    override fun setupViews(view: View?) {
        mStep1Adapter = TextReadingAdapter(mContext!!)
        // Scrolling stays off until the adapter's updateScrollStatus callback enables it.
        lvListStep1.isEnabled = false
        lvListStep1.adapter = mStep1Adapter
        btnNext.setOnClickListener {
            if (!isNetworkConnected(mContext)) {
                toast("网络连接错误")
                return@setOnClickListener
            }
            // Debounced on the fragment root view's id.
            if (LessonButtonUtil.isFastDoubleClick(view!!.id)) {
                return@setOnClickListener
            }
            if (isJinTongLessonRead) {
                // average score over all sentences
                var total = 0
                val data = mStep1Adapter.data
                data?.forEach {
                    total += it.getScore()
                }
                val size = data?.size ?: 0
                val activity = activity
                if (activity is LessonReadDetailActivity) {
                    // Integer division truncates: scores 80, 75 and 90 give 245 / 3 = 81.
                    activity.finishRead((total / size).toString())
                }
                return@setOnClickListener
            }
            if (isHomework() || isTest()) {
                val datas = mStep1Adapter.data

                val resultList = ArrayList<TextReadingResult>()
                score = 0
                var questionResultList: ArrayList<Map<String, Any>>? = null

                datas?.forEach {
                    score += it.getScore()
                    val questionResult = ArrayMap<String, Any>(3)
                    // A top item starts a new titled group, and the following sentences go into
                    // it. Sentences before the first top item have no list yet, so they are left
                    // out of resultList.
                    if (it.isTop) {
                        val title = it.getSubTitle()
                        questionResultList = ArrayList()
                        resultList.add(TextReadingResult(title, questionResultList))
                    }
                    val userAudioUrl = mAudioMap[it.getVoiceFile()]
                    // If any sentence's upload hasn't finished, the whole submission stops and
                    // nothing is uploaded.
                    if (TextUtils.isEmpty(userAudioUrl)) {
                        toast("音频文件正在上传，请稍等")
                        return@setOnClickListener
                    }
                    questionResult.put("sentence", it.getSentence())
                    questionResult.put("userAudioUrl", userAudioUrl)
                    questionResult.put("overall", it.getScore())
                    questionResultList?.add(questionResult)
                }
                // Integer average over all sentences; a null list divides by 1 and leaves score at
                // 0.
                score /= datas?.size ?: 1
                uploadResultToOss(resultList)
            } else {
                learnEnd()
            }
        }
    }

    override fun initialized() {
        super.initialized()
        isJinTongLessonRead = arguments?.getBoolean("isJinTongLessonRead") ?: false
    }

    override fun updateSubjectData() {
        mStep1Adapter.setOnCallBack(object : TextReadingAdapter.OnActionCallBack {
            override fun onItemClick(index: Int) {
                // Selection is posted to the list's queue instead of being set inside the adapter
                // callback.
                lvListStep1.post(object : Runnable {
                    override fun run() {
                        lvListStep1.setSelection(index)
                    }
                })
            }

            override fun updateEndStatus(isEnd: Boolean, index: Int, voiceFile: String, practiceId: String?) {
                mIsEnd = isEnd
                btnNext.isEnabled = mIsEnd
                if (isHomework() || isTest()) {
                    // A successful upload comes back through uploadAudioSuccess, which fills
                    // mAudioMap.
                    uploadAudioFile(voiceFile, practiceId)
                }
            }

            override fun updateScrollStatus(isEnable: Boolean) {
                lvListStep1.setEnabled(isEnable)
            }

        })
        mStep1Adapter.setData(mData)
        mStep1Adapter.setSelectIndex(0)
        mStep1Adapter.resetCallBack()
        // Neither factory here stores bookId, so it defaults to 0 unless the arguments hold one.
        val bookId = arguments?.getInt("bookId", 0) ?: 0
        mStep1Adapter.setBookId(bookId)

        // The button stays disabled until the adapter reports the end state for the new data.
        btnNext.isEnabled = false
        mScoreList.clear()
        // Clearing this drops URLs from earlier data, so every sentence needs a fresh upload
        // before it can be submitted.
        mAudioMap.clear()
    }

    private fun isNetworkConnected(context: Context?): Boolean {
        if (context != null) {
            val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                // A null activeNetworkInfo or a null context counts as offline.
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    override fun addOtherResult(resultBean: SubjectResultBean) {
        mScoreList.clear()
        val datas = mStep1Adapter.data
        datas?.forEach {
            // Scores are recorded as strings in adapter order, one per sentence.
            mScoreList.add(it.getScore().toString())
        }
        resultBean.setAudioMarks(list2String(mScoreList))
        resultBean.setUserRecordUrl(userRecordUrl ?: "")
    }

    override fun uploadAudioSuccess(audioLocalPath: String?, audioUrl: String?) {
        mAudioMap.put(audioLocalPath, audioUrl)
    }

    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }

    override fun finishTest(answerUrl: String?) {
        val activity = activity
        if (activity is TestWorkActivity) {
            // Passes the score averaged in the homework/test branch of the click handler.
            activity.saveCurrentAndShowNext(answerUrl, score)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
