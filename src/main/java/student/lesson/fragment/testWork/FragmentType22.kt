/*
 * Runs a listening question: it shows the stem, plays the question audio with an animated speaker
 * icon, lists one choice item per entry of subjectInfo.dataArr, and grades each item. initialized
 * builds the adapter and two lists with one slot per item, and updateSubjectData does nothing
 * until setupViews has set isLoad. Each item click from the adapter updates both lists and
 * recomputes whether NEXT is enabled. NEXT or back builds a JSON result from those lists and hands
 * it to mCallBack, with mPage or -2 as the page.
 */
package student.lesson.fragment.testWork

import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_read_22.*
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChooseAdapter
import student.lesson.utils.ButtonUtilTalk

/**
 * 听音乐选答案
 */
class FragmentType22 : BaseTestFragment(), View.OnClickListener,MidReadChooseAdapter.OnItemClickLitener {
    private var mVoiceUrl: String = ""
    /**
     * One entry per item: -1.0 while unanswered, the per-item score when correct, 0.0 when wrong.
     */
    private var answerList: MutableList<Double>? = null
    private var score = 0.0
    private var sumScore = 0.0
    private var mAudioAnimation: AnimationDrawable? = null
    /**
     * The choice string the adapter reports for each item, in item order, joined into userSelect.
     */
    private lateinit var selectList: MutableList<String>
    private lateinit var readJudgeAdapter: MidReadChooseAdapter
    private var isLoad: Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_22
    }

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    override fun initialized() {
        btn_read_check_03.setOnClickListener(this)
        btn_read_check_03.text="NEXT"
        fbtn_back_content_03.setOnClickListener(this)

        rlv_read_choose.layoutManager = LinearLayoutManager(context)
        rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 10))
        readJudgeAdapter = MidReadChooseAdapter(getMData().subjectInfo.dataArr!!, activity)
        rlv_read_choose.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)

        answerList = ArrayList()
        selectList = ArrayList()
        for (i in 0 until getMData().subjectInfo.dataArr!!.size){
            answerList!!.add(i,-1.0)
            selectList.add(i,"")
        }
        // Splits 100 evenly across items, so four items give 25.0 per correct answer; dataArr must
        // be non-empty.
        score = 100 / getMData().subjectInfo.dataArr!!.size.toDouble()
    }

    override fun updateSubjectData() {
        if (!isLoad){
            return
        }
        tv_test_content.text = getMData().subjectInfo.stems
        mVoiceUrl=getMData().subjectInfo.audio
        iv_test_video_1002.setImageResource(R.drawable.sl_anim_voice_play_1)
        // Requires the sl_anim_voice_play_1 drawable to be an AnimationDrawable, or this cast
        // throws.
        mAudioAnimation = iv_test_video_1002.drawable as AnimationDrawable
        // The player callback only drives the icon: it animates on start, stops on pause, and on
        // end it stops and shows frame 0.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onErr(hint: String) {
                super.onErr(hint)
            }

            override fun updateProgress(voicePosition: Int) {
                super.updateProgress(voicePosition)
            }

            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation?.start()
            }

            override fun onPause(progress: Int) {
                mAudioAnimation?.stop()
            }

            override fun onEnd() {
                mAudioAnimation?.stop()
                mAudioAnimation?.selectDrawable(0)

            }
        })
        playAudio(mVoiceUrl)
    }

    /**
     * Re-clicking an item overwrites its earlier answer, so only the last choice per item counts.
     */
    override fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex: String) {
        selectList[position]=selectIndex
        if (isTrue){
            answerList!![position] = score
        }else{
            answerList!![position] = 0.0
        }
        // NEXT stays disabled until no slot holds -1.0, meaning every item has been answered.
        var isChooseFinish = true
        for (i in 0 until answerList!!.size){
            if (answerList!![i]==-1.0){
                isChooseFinish=false
            }
        }
        btn_read_check_03.isEnabled=isChooseFinish
    }

    private fun getresult(): MutableList<Boolean> {
        var list: MutableList<Boolean> = ArrayList()
        for (i in 0 until answerList!!.size){
            sumScore += answerList!![i]
            // -1.0 marks an unanswered item and a correct answer stores a share of 100, so
            // only positive entries count as true; wrong (0.0) and unanswered (-1.0) entries
            // are false.
            if (answerList!![i] <= 0.0) {
                list.add(false)
            } else {
                list.add(true)
            }
        }
        return list
    }

    override fun onClick(v: View) {
        if (v == btn_read_check_03) {
            if ("CHECK".equals(btn_read_check_03.text)) {
            } else {
                // Ignores a rapid second tap on the same button.
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
                // Releases the shared player before leaving.
                VoicePlayerTool.getInstance().release()
                mCallBack!!.onOptionEnd(mPage!!, makeJson(false))
            }
        } else if (v == fbtn_back_content_03) {
            mCallBack!!.onOptionEnd(-2, makeJson(false))
        }
    }

    private fun makeJson(z: Boolean): JSONObject {
        var json = JSONObject()
        json.put("practiceId", getMData().practiceId)
        json.put("score", getMData().score)
        json.put("practiceType", getMData().practiceType)
        // Joins selections with a trailing comma, which the substring then drops: "A", "B" become
        // "A,B".
        val userSelectSb = StringBuffer()
        for (s in selectList) {
            userSelectSb.append("" + s + ",")
        }
        json.put("userSelect", userSelectSb.substring(0, userSelectSb.length - 1))
        // Counts the items marked true by getresult.
        var count = 0
        for (i in 0 until getresult().size) {
            if (getresult()[i]) {
                count += 1
            }
        }
        // Scales the question's full score by the fraction correct: score 100 with 3 of 4 correct
        // gives 75.
        json.put("userScore", (getMData().score * count) / answerList!!.size)
        return json
    }
}
