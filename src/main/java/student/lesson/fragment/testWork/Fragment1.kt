/*
 * Presents an audio multiple-choice question with three or four option buttons and grades the
 * chosen one. setupViews wires the clicks, disables the options, clears mIsNoLoad and calls
 * updateSubjectData. That method picks the audio source, fills the buttons, registers a play
 * callback on the shared VoicePlayerTool instance and starts playback, and the options become
 * clickable once playback starts. An option click grades the choice and builds the answer JSON,
 * while the next button stops playback and hands that JSON to the callback.
 */
package student.lesson.fragment.testWork

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.TestBtnUtils

/**
 * Describe:做题页面(音频题用的) （选择题）
 */

class Fragment1 : BaseTestFragment(), View.OnClickListener {


    private lateinit var mAudioAnimation: AnimationDrawable
    private var result = false
    private var mVoiceUrl = ""

    private var btnList = mutableListOf<Button>()
    /**
     * True until setupViews runs. While it is set, updateSubjectData returns early, since setData
     * can arrive before the view is created.
     */
    private var mIsNoLoad = true    // 因为解析的时候页面还没加载

    private var mPlayCallBack: VoicePlayerTool.OnPlayCallBack? = null

    override fun getLayoutID(): Int {
        return R.layout.fragment1
    }

    override fun setupViews(view: View) {
        root_view.findViewById<FrameLayout>(student.lesson.R.id.layout_desc).visibility = View.GONE

        root_view.findViewById<ImageView>(R.id.iv_test_video_1002).setOnClickListener(this)
        root_view.findViewById<Button>(R.id.btn_choose_a_02).setOnClickListener(this)
        root_view.findViewById<Button>(R.id.btn_choose_b_02).setOnClickListener(this)
        root_view.findViewById<Button>(R.id.btn_choose_c_02).setOnClickListener(this)
        root_view.findViewById<Button>(R.id.btn_choose_d_02).setOnClickListener(this)
        root_view.findViewById<Button>(R.id.btn_test_next1).setOnClickListener(this)

        // 开始自动播放时禁用
        root_view.findViewById<Button>(R.id.btn_choose_a_02).isEnabled = false
        root_view.findViewById<Button>(R.id.btn_choose_b_02).isEnabled = false
        root_view.findViewById<Button>(R.id.btn_choose_c_02).isEnabled = false
        root_view.findViewById<Button>(R.id.btn_choose_d_02).isEnabled = false

        mIsNoLoad = false

        updateSubjectData()
    }

    /**
     * 重新赋值(只能放在数据填充后调用, 避免空指针)
     */
    fun resetCallBack() {
        // mAudioAnimation is assigned after this call in updateSubjectData but before playAudio,
        // so it is initialized by the time onStart fires.
        val callBack = object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
                root_view.findViewById<Button>(R.id.btn_choose_a_02).isEnabled = true
                root_view.findViewById<Button>(R.id.btn_choose_b_02).isEnabled = true
                root_view.findViewById<Button>(R.id.btn_choose_c_02).isEnabled = true
                root_view.findViewById<Button>(R.id.btn_choose_d_02).isEnabled = true
            }

            override fun onPause(progress: Int) {
                mAudioAnimation.stop()
            }

            override fun onEnd() {
                //播放完成
                mAudioAnimation.stop()
                // Shows the first frame again so the icon does not stay on whichever frame it
                // stopped at.
                mAudioAnimation.selectDrawable(0)

            }
        }
        mPlayCallBack = callBack
        VoicePlayerTool.instance.onPlayCallBack = callBack
    }

    override fun onDestroyView() {
        // The identity check leaves in place a callback that another fragment registered later on
        // the shared player.
        if (VoicePlayerTool.instance.onPlayCallBack === mPlayCallBack) VoicePlayerTool.instance.onPlayCallBack = null
        mPlayCallBack = null
        super.onDestroyView()
    }

    override fun updateSubjectData() {
        if (mIsNoLoad)
            return

        // Type 1033 plays subjectInfo.audio. Any other type uses the stems value as the audio
        // source, the same value the text view shows for types other than 1002.
        mVoiceUrl = if (mData.subjectType == 1033) {
            mData.subjectInfo.audio
        } else {
            mData.subjectInfo.stems
        }

        if (mData.subjectType == 1002) {
            root_view.findViewById<TextView>(R.id.tv_test_content).visibility = View.GONE
        } else {
            root_view.findViewById<TextView>(R.id.tv_test_content).visibility = View.VISIBLE
            root_view.findViewById<TextView>(R.id.tv_test_content).text = mData.subjectInfo.stems
        }
        // 选项
        root_view.findViewById<Button>(R.id.btn_choose_a_02).text = mData.subjectInfo.options[0].option

        // Options 0 to 2 are read without a size check, so a question needs at least three
        // options. D is filled and shown only when there are more than three.
        root_view.findViewById<Button>(R.id.btn_choose_b_02).text = mData.subjectInfo.options[1].option

        root_view.findViewById<Button>(R.id.btn_choose_c_02).text = mData.subjectInfo.options[2].option


        // btnList order matches the index passed to chooseResult (A=0 to D=3), which makeJson also
        // uses to index options.
        btnList = mutableListOf(
                root_view.findViewById<Button>(R.id.btn_choose_a_02),
                root_view.findViewById<Button>(R.id.btn_choose_b_02))
        btnList.add(root_view.findViewById<Button>(R.id.btn_choose_c_02))
        log("长度：" + btnList.size)

        if (mData.subjectInfo.options.size > 3) {
            root_view.findViewById<Button>(R.id.btn_choose_d_02).text = mData.subjectInfo.options[3].option

            root_view.findViewById<Button>(R.id.btn_choose_d_02).visibility = View.VISIBLE
            btnList.add(root_view.findViewById<Button>(R.id.btn_choose_d_02))
        }


        // 播放结束回调
        resetCallBack()

        root_view.findViewById<ImageView>(R.id.iv_test_video_1002).setImageResource(R.drawable.sl_anim_voice_play_1)
        // The drawable is read back after setImageResource so the animation object belongs to the
        // image now shown.
        mAudioAnimation = root_view.findViewById<ImageView>(R.id.iv_test_video_1002).drawable as AnimationDrawable

        playAudio(mVoiceUrl)
    }


    override fun onClick(v: View?) {
        if (v!! == root_view.findViewById<Button>(R.id.btn_choose_a_02)) {

            chooseResult(0)
        } else if (v == root_view.findViewById<Button>(R.id.btn_choose_b_02)) {

            chooseResult(1)
        } else if (v == root_view.findViewById<Button>(R.id.btn_choose_c_02)) {

            chooseResult(2)
        } else if (v == root_view.findViewById<Button>(R.id.btn_choose_d_02)) {

            chooseResult(3)
        } else if (v == root_view.findViewById<ImageView>(R.id.iv_test_video_1002)) {
            playAudio(mVoiceUrl)
        } else if (v == root_view.findViewById<Button>(R.id.btn_test_next1)) {
            //点击处理
            if (ButtonUtilTalk.isFastDoubleClick(v.id)) {
                return
            }
            // -1 is the marker for moving on rather than choosing an option.
            chooseResult(-1)
        }
    }

    /**
     * 记录选择结果
     *
     * @param index 选择哪一个
     */
    private fun chooseResult(index: Int) {

        // Each option click regrades the choice and overwrites jsonObject, so only the last choice
        // is reported. The next button is enabled once any option has been chosen.
        if (index != -1) {
            // 选择
            result = TestBtnUtils.chooseItemForIndex2(activity, index, mData.subjectInfo, btnList)
            jsonObject = makeJson(index, result)
            root_view.findViewById<Button>(R.id.btn_test_next1).isEnabled = true
        } else {
            // 关闭当前播放的铃音
            VoicePlayerTool.instance.release()
            //  点击下一步, 回调
            if (mCallBack != null) {
                // The !! expects an earlier option click to have set jsonObject.
                mCallBack!!.onOptionEnd(mData.practiceId, jsonObject!!)  // 返回这题计算后的结果
            }

        }
    }

    /**
     * userScore is the full score when the choice was graded correct, otherwise 0. With score 5, a
     * correct pick gives userScore 5 and userSelect the id of options[index].
     */
    private fun makeJson(index: Int, result: Boolean): JSONObject {
        val json = JSONObject()



        json.put("practiceId", mData.practiceId)
        json.put("score", mData.score)
        json.put("practiceType", mData.practiceType)
        json.put("userSelect", mData.subjectInfo.options[index].id)
        if (result) {
            json.put("userScore", mData.score)
        } else {
            json.put("userScore", 0)
        }

        return json
    }
}
