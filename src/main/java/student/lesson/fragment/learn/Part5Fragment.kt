/*
 * Runs one lesson step in which the learner records each essay-repeat item shown by
 * Part5Type1Adapter, and then submits the results. The adapter reports back through
 * OnActionCallBack when an item is clicked, when recording ends and when scrolling should be
 * locked. Each finished recording is passed to mCallBack for upload, and the path that comes back
 * through uploadAudio is stored by item index. Tapping Next collects each item's score and calls
 * learnEnd. addOtherResult then joins the scores and audio paths into the result bean. setupViews
 * must run before setType or updateSubjectData, because those use the adapter it creates.
 */
package student.lesson.fragment.learn

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ListView

import androidx.drawerlayout.widget.DrawerLayout

import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem

import student.lesson.R
import student.lesson.activities.LessonTalkActivity
import student.lesson.adapters.Part5Type1Adapter
import student.lesson.beans.SubjectResultBean
import student.lesson.utils.LessonButtonUtil

class Part5Fragment : BaseLearnFragment<EssayRepeatItem>() {

    /**
     * This is lateinit and is only assigned in setupViews. Calling setType or updateSubjectData
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mStep1Adapter: Part5Type1Adapter

    /**
     * Holds the last isEnd value reported by the adapter, and it alone decides whether Next is
     * enabled.
     */
    var mIsEnd: Boolean = false

    private var type = 0

    override fun getLayoutID() = R.layout.sl_fragment_part_5

    /**
     * Holds one score per adapter item, in list order, and is rebuilt on each Next tap. Its
     * indices also pick which mAudioMap entries go into the result.
     */
    private val mScoreList = ArrayList<String>()

    override fun setupViews(view: View?) {

        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {
            // When offline, the tap only shows a toast and nothing is saved. The double-click
            // guard is keyed by the root view's id.
            if (isNetworkConnected(mContext)) {
                if (LessonButtonUtil.isFastDoubleClick(view!!.id)) return@setOnClickListener
                // Scores are gathered before learnEnd is called.
                saveResult()
                learnEnd()
            } else {
                toast("网络连接错误")
            }
        }

        mStep1Adapter = Part5Type1Adapter(mContext!!)
        // The list stays disabled until the adapter enables it through updateScrollStatus.
        requireView().findViewById<ListView>(R.id.lvListStep1).isEnabled = false
        requireView().findViewById<ListView>(R.id.lvListStep1).adapter = mStep1Adapter

    }

    fun setType(type: Int) {
        this.type = type
        mStep1Adapter.setType(type)
    }

    override fun updateSubjectData() {
        // The host's drawer is locked closed and its top-right icon disabled, but only when the
        // host is LessonTalkActivity.
        if (activity is LessonTalkActivity) {
            (activity as LessonTalkActivity).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            (activity as LessonTalkActivity).ivTopRight.isEnabled = false
        }
        mStep1Adapter.setOnCallBack(object : Part5Type1Adapter.OnActionCallBack {
            override fun onItemClick(index: Int) {
                // post delays setSelection until the list has handled any pending layout.
                requireView().findViewById<ListView>(R.id.lvListStep1).post {
                    requireView().findViewById<ListView>(R.id.lvListStep1).setSelection(index)
                }
            }

            // Each finished recording is sent for upload with its item index and practiceId. If
            // mCallBack is null, nothing is uploaded.
            override fun updateEndStatus(isEnd: Boolean, index: Int, voiceFile: String, practiceId: String?) {
                requireView().findViewById<Button>(R.id.btnNext).isEnabled = true
                mIsEnd = isEnd
                requireView().findViewById<Button>(R.id.btnNext).isEnabled = mIsEnd
                mCallBack?.onUploadAudio(voiceFile, index, mPartId, practiceId)
            }

            override fun updateScrollStatus(isEnable: Boolean) {
                requireView().findViewById<ListView>(R.id.lvListStep1).isEnabled = isEnable
            }
        })
        // Resets for new data: the first item is selected, Next stays disabled until the adapter
        // reports the end, and earlier scores and audio paths are dropped.
        mStep1Adapter.setData(mData)
        mStep1Adapter.selectIndex = 0
        mStep1Adapter.resetCallBack()
        requireView().findViewById<Button>(R.id.btnNext).isEnabled = false
        mScoreList.clear()
        mAudioMap.clear()
    }

    private fun saveResult() {
        mScoreList.clear()
        val dataList = mStep1Adapter.data!!
        for (item in dataList) {
            saveResult("", item.practiceId)
            mScoreList.add(item.score.toString())
        }
    }

    /**
     * Returns true only when the context is non-null and an active network exists and reports
     * itself available.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context != null) {
            val mConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * Maps each adapter item index (the upload tag) to the path given by uploadAudio.
     */
    private val mAudioMap = HashMap<Int, String>()

    override fun addOtherResult(resultBean: SubjectResultBean) {
        resultBean.setAudioMarks(list2String(mScoreList))
        val audioList = ArrayList<String>()
        // Indices with no path, or an empty one, are skipped. With three scores but paths only for
        // 0 and 2, the url list has two entries.
        for (i in mScoreList.indices) {
            val audioUrl = mAudioMap[i]
            if (!TextUtils.isEmpty(audioUrl)) {
                audioList.add(audioUrl!!)
            }
        }
        resultBean.setAudioUrls(list2String(audioList))
    }

    override fun uploadAudio(path: String, tag: Int) {
        // A later upload with the same tag replaces the earlier path.
        mAudioMap[tag] = path
    }

    override fun onPause() {
        super.onPause()
        VoicePlayerTool.instance.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.instance.release()
    }
}
