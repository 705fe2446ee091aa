/*
 * Shows a dialogue as a disabled list through PartTalkType1Adapter1 and collects the recorded
 * audio for the result. updateSubjectData registers adapter callbacks that scroll the list, toggle
 * scrolling and pass recordings to mCallBack.onUploadAudio. It then loads the data and clears the
 * stored scores and audio paths. uploadAudio stores the returned path by tag and re-enables the
 * next step. addOtherResult writes the scores and stored paths into the result bean. setupViews
 * must run before updateSubjectData, since the adapter is lateinit.
 */
package student.lesson.fragment.learn

import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.adapters.PartTalkType1Adapter1
import student.lesson.beans.GenduBean
import student.lesson.beans.SubjectResultBean

/**
 * 对话模块：显示对话。
 */
class PartTalkFragment1 : BaseLearnFragment<GenduBean.SentenceListBean>() {
    private lateinit var mStep1Adapter: PartTalkType1Adapter1
    private var mIsEnd = false

    override fun getLayoutID() = R.layout.sl_fragment_part_talk

    override fun setupViews(view: View?) {
        requireView().findViewById<View>(R.id.lin_unitName).setVisibility(View.VISIBLE)
        // mContext!! throws if the context is null.
        mStep1Adapter = PartTalkType1Adapter1(mContext!!)
        val listView = requireView().findViewById<ListView>(R.id.lvListStep1)
        // Scrolling starts off; only updateScrollStatus turns it on.
        listView!!.setEnabled(false)
        listView!!.setAdapter(mStep1Adapter)
    }

    fun setText(text: String) {
        val textView = requireView().findViewById<TextView>(R.id.unitName)
        textView.setText(text)
    }

    override fun updateSubjectData() {
        mStep1Adapter.setOnCallBack(object : PartTalkType1Adapter1.OnActionCallBack {
            override fun onItemClick(index: Int) {
                val listView = requireView().findViewById<ListView>(R.id.lvListStep1)
                // post defers the selection until after pending layout work, so it lands on the
                // updated list.
                listView.post { requireView().findViewById<ListView>(R.id.lvListStep1).setSelection(index) }
            }

            override fun updateEndStatus(isEnd: Boolean, index: Int, voiceFile: String) {
                // "Next" stays disabled until uploadAudio receives a path.
                mStep1Adapter.setIsNextEnable(false)
                mIsEnd = isEnd
                if (mCallBack != null) mCallBack!!.onUploadAudio(voiceFile, index, mPartId, practiceId)
            }

            override fun updateScrollStatus(isEnable: Boolean) {
                val listView = requireView().findViewById<ListView>(R.id.lvListStep1)
                listView!!.setEnabled(isEnable)
            }
        })
        // Resets the adapter to the first item, then clears per-subject scores and audio paths.
        mStep1Adapter.setData(mData)
        mStep1Adapter.setSelectIndex(0)
        mStep1Adapter.resetCallBack()
        mScoreList.clear()
        mAudioMap.clear()
    }

    val step1Adapter: PartTalkType1Adapter1
        get() = mStep1Adapter

    val listView: ListView
        get() = requireView().findViewById<ListView>(R.id.lvListStep1)

    private fun saveResult() {
        // Clears scores, then calls the inherited saveResult for each item with an empty first
        // argument.
        mScoreList.clear()
        for (bean in mStep1Adapter.data!!) {
            saveResult("", bean.getPracticeId().toString())
        }
    }

    override fun addOtherResult(resultBean: SubjectResultBean) {
        resultBean.audioMarks = list2String(mScoreList)
        val urlList = ArrayList<String>()
        // Looks up paths by index 0 until the score count and skips empty or missing ones. With
        // three scores and paths at 0 and 2 only, two URLs result.
        for (i in 0 until mScoreList.size) {
            val path = mAudioMap[i]
            if (!TextUtils.isEmpty(path)) urlList.add(path!!)
        }
        resultBean.audioUrls = list2String(urlList)
    }

    private val mScoreList = ArrayList<String>()
    private val mAudioMap: MutableMap<Int, String> = HashMap<Int, String>()
    /**
     * The tag is the map key, so a repeated tag replaces the earlier path.
     */
    override fun uploadAudio(path: String, tag: Int) {
        mAudioMap.put(tag, path)
        mStep1Adapter.setIsNextEnable(true)
    }

    override fun onPause() {
        super.onPause()
        // Releases the shared voice player on pause and again when the view is destroyed.
        VoicePlayerTool.getInstance().release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
