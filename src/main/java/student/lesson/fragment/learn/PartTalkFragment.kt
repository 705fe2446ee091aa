/*
 * Shows a list of repeat-after items through a Part5TypeGenduAdapter and gathers each item's score
 * and recorded audio path into a result. updateSubjectData wires the adapter callbacks, loads
 * mData and resets the selection, the Next button and the collected scores and paths. The
 * adapter's end-status callback sets Next's state and forwards each recording for upload, and
 * uploadAudio stores the returned path under its tag. On Next, saveResult rebuilds the scores
 * before learnEnd, and addOtherResult joins scores and paths into the result bean.
 */
package student.lesson.fragment.learn

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ListView
import kotlinx.android.synthetic.main.sl_fragment_part_talk.*
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import student.lesson.R
import student.lesson.adapters.Part5TypeGenduAdapter
import student.lesson.beans.SubjectResultBean
import student.lesson.utils.LessonButtonUtil

class PartTalkFragment : BaseLearnFragment<EssayRepeatItem>(), View.OnClickListener {

    private lateinit var mStep1Adapter: Part5TypeGenduAdapter

    /**
     * One score string per adapter item, in data order, filled only when Next is pressed.
     */
    private val mScoreList = java.util.ArrayList<String>()
    /**
     * Keyed by upload tag; addOtherResult reads only keys 0 until the score count.
     */
    private val mAudioMap = java.util.HashMap<Int, String>()
    private var type: Int = 0

    var mIsEnd: Boolean = false

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
        }
    }


    override fun setupViews(view: View) {
        btnNext.setOnClickListener {
            // 防止多次点击
            if (LessonButtonUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            saveResult()
            learnEnd()
        }

        mStep1Adapter = Part5TypeGenduAdapter(mContext!!)
        // Scrolling stays off until the adapter calls updateScrollStatus.
        lvListStep1.isEnabled = false
        lvListStep1.adapter = mStep1Adapter
    }

    override fun getLayoutID() = R.layout.sl_fragment_part_talk


    fun setText(text: String) {
        unitName.text = text
    }

    fun setType(type: Int) {
        this.type = type
        mStep1Adapter.setType(type)
    }


    override fun updateSubjectData() {
        mStep1Adapter.setOnCallBack(object : Part5TypeGenduAdapter.OnActionCallBack {
            override fun onItemClick(index: Int) {
                // Posted so the selection runs after the current UI work instead of inside the
                // adapter callback.
                lvListStep1.post {
                    lvListStep1.setSelection(index)
                }
            }

            override fun updateEndStatus(isEnd: Boolean, index: Int, voiceFile: String, practiceId: String?) {
                btnNext.isEnabled = true
                mIsEnd = isEnd
                // Next ends up enabled only when isEnd is true.
                btnNext.isEnabled = mIsEnd
                mCallBack?.onUploadAudio(voiceFile, index, mPartId, practiceId)
            }

            override fun updateScrollStatus(isEnable: Boolean) {
                lvListStep1.isEnabled = isEnable
            }
        })
        mStep1Adapter.data = mData
        Log.d("mData数据=====", "====" + mData)
        mStep1Adapter.selectIndex = 0
        mStep1Adapter.resetCallBack()
        // Next stays off until an item reports its end status.
        btnNext.isEnabled = false

        mScoreList.clear()
        mAudioMap.clear()
    }

    val step1Adapter: Part5TypeGenduAdapter
        get() = mStep1Adapter

    val listView: ListView
        get() = lvListStep1

    private fun saveResult() {
        mScoreList.clear()
        // The non-null assertion throws if the adapter has no data yet.
        for (item in mStep1Adapter.data!!) {
            saveResult("", item.practiceId)
            mScoreList.add(item.score.toString())
        }
    }

    override fun addOtherResult(resultBean: SubjectResultBean) {
        resultBean.audioMarks = list2String(mScoreList)
        val urls = ArrayList<String>()
        for (i in 0 until mScoreList.size) {
            val audioUrl = mAudioMap[i]
            // Missing or empty paths are skipped, so with three scores and a path only at key 1
            // the list holds one URL and no longer lines up with the scores.
            if (!TextUtils.isEmpty(audioUrl)) urls.add(audioUrl!!)
        }
        resultBean.audioUrls = list2String(urls)
    }

    override fun uploadAudio(path: String, tag: Int) {
        mAudioMap[tag] = path
        // After the path is stored, the adapter is told the next step may be enabled.
        mStep1Adapter.setIsNextEnable(true)
    }


    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
