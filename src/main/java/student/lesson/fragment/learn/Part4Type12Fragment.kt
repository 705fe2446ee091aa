/*
 * Runs a listen-and-choose exercise: the stem audio plays when a question loads, the learner picks
 * an answer on each option row of a RecyclerView, and one button grades and then moves on.
 * updateSubjectData resets the per-question state and builds a fresh adapter. It also builds two
 * lists indexed by option position: the learner's picks and the expected answers. onClick uses the
 * button's own text, "CHECK" then "NEXT", as its step state, and hasChoice blocks further taps
 * once the result is reported.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.Part4Type12Adapter
import student.lesson.utils.LearnChooseTool

/**
 * 单选 --音频
 * 即听即选
 */
class Part4Type12Fragment : BasePart4Fragment(), View.OnClickListener,
    Part4Type12Adapter.OnItemClickLitener {

    //音频路径
    private var mVoiceUrl = ""


    /**
     * Learner's picks, one slot per option; an empty string means that option is still unanswered.
     */
    private var answerList: MutableList<String>? = null
    private var trueAnswerList: MutableList<String>? = null

    private lateinit var readJudgeAdapter: Part4Type12Adapter
    private var mAudioAnimation: AnimationDrawable? = null

    //已经选择了，不可以再选择
    private var hasChoice = false

    /**
     * Stays true until setupViews runs, so updateSubjectData does nothing before the views exist.
     */
    private var mIsNoLoad = true
    private var isTrue = false

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_12
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        requireView().findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_read_check_03).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).layoutManager =
            LinearLayoutManager(context)
        //设置item间距
        val spaceItemDecoration = SpaceItemDecoration(0, 10)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).addItemDecoration(spaceItemDecoration)

        readJudgeAdapter = Part4Type12Adapter(mData.optionStems!!, activity)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = readJudgeAdapter
        updateSubjectData()
    }



    /**
     * The shared player's start event runs the speaker animation. Its end event stops the
     * animation, rewinds it to frame 0 and attaches this fragment as the adapter's item listener.
     */
    fun resetCallBack() {
        VoicePlayerTool.instance.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation?.start()
            }

            override fun onEnd() {
                mAudioAnimation?.stop()
                mAudioAnimation?.selectDrawable(0)
                readJudgeAdapter.setOnItemClickLitener(this@Part4Type12Fragment)

            }
        })
    }

    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        // position indexes answerList directly, so it must be below the option count the list was
        // built with.
        answerList!![position] = checkAnswer

        // With picks ["A", "", "B"] the button stays disabled until the second option is chosen.
        var allFilled = true
        for (i in 0 until answerList!!.size) {
            if (TextUtils.isEmpty(answerList!![i])) {
                allFilled = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_03).isEnabled = allFilled

    }

    override fun updateSubjectData() {
        if(mIsNoLoad)return
        hasChoice = false
        isTrue = false
        requireView().findViewById<Button>(R.id.btn_read_check_03).text = "CHECK"
        // Replaces the earlier adapter, so picks and graded marks from the previous question are
        // dropped.
        readJudgeAdapter = mData.optionStems?.let { Part4Type12Adapter(it, activity) }!!
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)
        answerList = mutableListOf()
        trueAnswerList = mutableListOf()

        //设置默认图片
        requireView().findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_anim_voice_play_1)

        //获取音频地址
        mVoiceUrl = mData.stems ?: ""
        //播放音频
        playAudio(mVoiceUrl)
        //获取语音动画
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable
        // Seeds one empty pick and one expected answer per option, so both lists line up with
        // adapter positions.
        for (i in 0 until mData.optionStems!!.size) {
            answerList!!.add(i, "")
            trueAnswerList!!.add(i, mData.optionStems!![i].answer)

        }


    }

    override fun onClick(v: View?) {
        when (v!!) {
            // Views are matched by identity against those found in the current layout; the speaker
            // replays the same audio.
            requireView().findViewById<ImageView>(R.id.ivAudio) -> {
                playAudio(mVoiceUrl)

            }
            requireView().findViewById<Button>(R.id.btn_read_check_03) -> {
                if (hasChoice) return
                if ("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check_03).text) {
                    requireView().findViewById<Button>(R.id.btn_read_check_03).text = "NEXT"
                    //禁止再选择选项
                    readJudgeAdapter.setData(true, answerList!!, trueAnswerList!!)
                    readJudgeAdapter.setOnItemClickLitener(null)
                    //刷新
                    readJudgeAdapter.notifyDataSetChanged()
                    // The answer counts as correct only if every position matches. For example,
                    // picks ["A","B"] against ["A","C"] fail at index 1.
                    if (answerList!!.size == trueAnswerList!!.size) {
                        isTrue = true
                        for (i in 0 until answerList!!.size) {
                            if (answerList!![i] != trueAnswerList!![i]) {
                                isTrue = false
                                break
                            }
                        }
                    }
                    LearnChooseTool.instance.playResultVoice(mContext!!, isTrue)

                } else {
                    // On the second tap, playback stops and the stored result is reported with the
                    // practice id.
                    VoicePlayerTool.instance.release()
                    mCallBack?.onOptionEnd(isTrue, mData.practiceId.toString())
                    //进行下一个
                    hasChoice = true
                }
            }
        }
    }


    /**
     * Playback is released on pause and again when the view is destroyed.
     */
    override fun onPause() {
        super.onPause()
        VoicePlayerTool.instance.release()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.instance.release()
    }


}
