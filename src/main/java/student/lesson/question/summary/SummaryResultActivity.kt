/*
 * Shows the summary result screen: the score, the original text and up to two reference answers,
 * each with a playback button. All audio goes through the VoicePlayerTool singleton. Values
 * written by createIntent are read back in verifyExtras and then rendered in setupViews, so
 * verifyExtras must run first. Two animation slots share currPlayView. orangeVoiceAnim animates
 * the img_play_me button with the non-orange frames, and voiceAnim animates whichever other button
 * was tapped with the orange frames. Before a new button animates, the other slot is stopped and
 * its icon restored, and the end-of-playback callback resets only the icon in currPlayView.
 */
package student.lesson.question.summary

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sl_activity_question_summary_result.*

import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.ententes.LearnEndResultEntente
import student.lesson.presenters.prview.LearEndResultPresenter
import student.lesson.question.handleContent
import student.lesson.question.handleSpecialSymbolToSpan

class SummaryResultActivity : BaseStudentActivity<LearnEndResultEntente.IView, LearEndResultPresenter>(), LearnEndResultEntente.IView, View.OnClickListener{

    companion object {

        /**
         * The keys here must match the ones read in verifyExtras; either list may be null, and so
         * may any of its elements.
         */
        fun createIntent(context: Context, myVoice: String?, score: String?, originText: String?, originVoiceUrl: String?, referenceAudioList: ArrayList<String?>?, referenceTextList: ArrayList<String?>?): Intent{
            val intent = Intent(context, SummaryResultActivity::class.java)
            intent.putStringArrayListExtra("referenceAudioList", referenceAudioList)
            intent.putStringArrayListExtra("referenceTextList", referenceTextList)
            intent.putExtra("myVoice", myVoice)
            intent.putExtra("score", score)
            intent.putExtra("originText", originText)
            intent.putExtra("originVoiceUrl", originVoiceUrl)
            return intent


        }

    }

    private var myVoice: String? = null
    private var score: String? = null
    /**
     * Defaults to "" rather than null so a missing extra reaches play() as an empty path, which
     * play skips.
     */
    private var originVoiceUrl = ""
    private var originalText = ""
    private var referenceAudioList: ArrayList<String>? = null
    private var referenceTextList: ArrayList<String>? = null

    private var voiceAnim: AnimationDrawable? = null
    private var orangeVoiceAnim: AnimationDrawable? = null

    /**
     * This is the view animated last. onEnd compares it by identity with img_play_me to choose
     * which idle icon to restore.
     */
    private var currPlayView: ImageView? = null

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_question_summary_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is applied before super.onCreate.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#24DD94"))
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        mTextAnswer3.text = originalText.handleContent().handleSpecialSymbolToSpan()
        // A null score renders as 0 followed by the unit suffix.
        mText_Score.text = "${score ?: 0}分"
        // With one reference text, the first answer is shown and the second subtitle, layout and
        // divider are all hidden.
        if ((referenceTextList?.size ?: 0) > 0) {
            mTextAnswer1.text = referenceTextList!![0]?.handleContent().handleSpecialSymbolToSpan()
        } else {
            layout_answer_one_subtitle.visibility = View.GONE
            layout_answer_one.visibility = View.GONE
            line_answer_one.visibility = View.GONE
        }
        if ((referenceTextList?.size ?: 0) > 1) {
            mTextAnswer2.text = referenceTextList!![1]?.handleContent().handleSpecialSymbolToSpan()
        } else {
            layout_answer_two_subtitle.visibility = View.GONE
            layout_answer_two.visibility = View.GONE
            line_answer_two.visibility = View.GONE
        }


        layout_play_me.setOnClickListener(this)
        mImage_One.setOnClickListener(this)
        mImage_Two.setOnClickListener(this)
        mImage_Three.setOnClickListener(this)
        back.setOnClickListener(this)
        mLinear_Next.setOnClickListener(this)

    }

    /**
     * Returns false only when there is no intent; missing extras leave the defaults in place.
     */
    override fun verifyExtras(): Boolean {
        if (null != intent) {
            myVoice = intent.getStringExtra("myVoice")
            score = intent.getStringExtra("score")
            originVoiceUrl = intent.getStringExtra("originVoiceUrl") ?: ""
            referenceAudioList = intent.getStringArrayListExtra("referenceAudioList")
            referenceTextList = intent.getStringArrayListExtra("referenceTextList")
            originalText = intent.getStringExtra("originText") ?: ""
            return true
        }
        return false
    }

    override fun initialized() {

        // The callback is set on the shared singleton. onEnd does not stop playback; it only stops
        // the matching animation and restores its idle icon.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack{
            override fun onStart(voiceDuration4NS: Int) {

                println("开始了")
            }

            override fun onEnd() {
                println("结束了")
                if (currPlayView == findViewById<ImageView>(R.id.img_play_me)) {
                    if (orangeVoiceAnim != null) {
                        orangeVoiceAnim!!.stop()
                    }
                    findViewById<ImageView>(R.id.img_play_me).setImageResource(R.mipmap.ic_sl_question_result_voice_frame_three)
                } else {
                    if (voiceAnim != null) {
                        voiceAnim!!.stop()

                    }
                    if (currPlayView != null) {
                        currPlayView!!.setImageResource(R.drawable.dw_checked)
                    }
                }
            }

        })



    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_play_me -> {
                // Stops the animation on another button and restores its icon, so only one button
                // animates at a time.
                if (voiceAnim != null && voiceAnim!!.isRunning) {
                    voiceAnim!!.stop()
                    if (currPlayView != null) {
                        currPlayView!!.setImageResource(R.drawable.dw_checked)
                    }
                }
                if (orangeVoiceAnim != null) {
                    if (orangeVoiceAnim!!.isRunning) {
                        orangeVoiceAnim!!.stop()
                    }
                    // The old drawable is dropped because a new one is built below for every tap.
                    orangeVoiceAnim = null
                }
                // play stops any current playback before starting this recording.
                play(myVoice)

                val animationDrawable = AnimationDrawable()
                animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_one), 200)
                animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_two), 200)
                animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_three), 200)
                orangeVoiceAnim = animationDrawable
                findViewById<ImageView>(R.id.img_play_me).setImageDrawable(orangeVoiceAnim)
                orangeVoiceAnim?.start()
                currPlayView = this.findViewById(R.id.img_play_me)
            }

            R.id.mImage_One -> {
                // The audio and text lists are checked separately. With two texts but one audio
                // URL, the second button is visible but does nothing.
                if ((referenceAudioList?.size ?: 0) > 0) {
                    play(referenceAudioList!![0])
                    startAnim(v as ImageView)

                }

            }
            R.id.mImage_Two -> {
                if ((referenceAudioList?.size ?: 0) > 1) {
                    play(referenceAudioList!![1])
                    startAnim(v as ImageView)

                }
            }

            // originVoiceUrl is never null, because verifyExtras turns a missing extra into "".
            R.id.mImage_Three -> {
                play(originVoiceUrl)
                startAnim(v as ImageView)

            }

            R.id.mLinear_Next -> {
                // RESULT_OK tells the caller that Next was pressed; the back button finishes
                // without setting a result.
                setResult(RESULT_OK)
                finish()
            }

            R.id.back -> {
                finish()
            }

        }
    }

    /**
     * Does the same work as the layout_play_me branch, but for the voiceAnim slot and the view
     * that was tapped.
     */
    private fun startAnim(view: ImageView) {
        if (orangeVoiceAnim != null && orangeVoiceAnim!!.isRunning){
            orangeVoiceAnim!!.stop()
            findViewById<ImageView>(R.id.img_play_me).setImageResource(R.mipmap.ic_sl_question_result_voice_frame_three)
        }
        if (voiceAnim != null) {
            if (voiceAnim!!.isRunning) {
                voiceAnim!!.stop()
                if (currPlayView != null) {
                    currPlayView!!.setImageResource(R.drawable.dw_checked)
                }
            }
            voiceAnim = null
        }
        // Three frames of 200 ms each, set on the tapped view, which then becomes currPlayView.
        val animationDrawable = AnimationDrawable()
        animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_one), 200)
        animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_two), 200)
        animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_three), 200)
        voiceAnim = animationDrawable
        view.setImageDrawable(voiceAnim)
        currPlayView = view
        voiceAnim?.start()

    }

    /**
     * stop runs before the empty check, so tapping with no path still halts whatever is playing.
     */
    private fun play(path: String?) {
        stop()
        if (TextUtils.isEmpty(path)) {
            return
        }
        VoicePlayerTool.getInstance().playNetVoice(path!!, this)
    }

    private fun stop() {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    /**
     * Animations are stopped and released here, and the shared player is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        voiceAnim?.stop()
        voiceAnim = null
        orangeVoiceAnim?.stop()
        orangeVoiceAnim = null
        VoicePlayerTool.getInstance().release()

    }
}
