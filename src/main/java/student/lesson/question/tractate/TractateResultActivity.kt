/*
 * Shows the result of a read-aloud evaluation. createIntent packs the text, the audio paths and
 * the evaluation JSON into extras, and verifyExtras copies them into fields. initialized then
 * parses the JSON with Gson, marks up the article text and fills in five scores. The buttons
 * replay either recording through the shared VoicePlayerTool, and next returns RESULT_OK to the
 * caller.
 */
package student.lesson.question.tractate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson

import ib.common.base.StatusBarUtil

import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity
import lib.voice.lanvatia.result.PREDResponse

import student.lesson.R
import student.lesson.ententes.LearnEndResultEntente
import student.lesson.presenters.prview.LearEndResultPresenter
import student.lesson.question.generateWrongAnswerSpan
import student.lesson.question.handleSpecialSymbolToSpan

class TractateResultActivity : BaseStudentActivity<LearnEndResultEntente.IView, LearEndResultPresenter>(), LearnEndResultEntente.IView, View.OnClickListener {

    override fun getLayoutID() = R.layout.sl_activity_question_tractate_result

    /**
     * Stays null until initialized parses voiceResult, and its result can also be null, in which
     * case no score views are filled in.
     */
    private var scoreResponse: PREDResponse? = null
    private var title: String? = null
    private var voiceResult: String = ""
    private var content: String = ""
    private var audioPath = ""
    private var originAudioUrl: String = ""
    private var overall: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(
                this,
                Color.parseColor("#24DD94")
        )
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.yuanyin).setOnClickListener(this)
        findViewById<TextView>(R.id.wode).setOnClickListener(this)
        findViewById<TextView>(R.id.next).setOnClickListener(this)
    }

    companion object {
        /**
         * The extra keys here must match the ones verifyExtras reads; a null argument comes back
         * as an empty string, except title.
         */
        fun createIntent(context: Context?, //应用上下文
                         title: String?, //文章标题
                         content: String?, //文章内容
                         audioPath: String?, //我的音频
                         originAudioUrl: String?, //原音url
                         voiceResult: String?//智能评测结果
        ): Intent {
            val intent = Intent(context, TractateResultActivity::class.java)
            intent.putExtra("audioPath", audioPath)
            intent.putExtra("title", title)
            intent.putExtra("originAudioUrl", originAudioUrl)
            intent.putExtra("voiceResult", voiceResult)
            intent.putExtra("content", content)
            return intent
        }
    }

    override fun verifyExtras(): Boolean {
        // Returns false only when there is no intent; a missing string extra becomes an empty
        // string, while title is kept nullable.
        intent?.let {
            this.content = it.getStringExtra("content") ?: ""
            this.audioPath = it.getStringExtra("audioPath") ?: ""
            this.originAudioUrl = it.getStringExtra("originAudioUrl") ?: ""
            this.voiceResult = it.getStringExtra("voiceResult") ?: ""
            this.title = it.getStringExtra("title")
            return true
        }
        return false
    }

    override fun initialized() {
        // Depends on voiceResult already being copied by verifyExtras.
        scoreResponse = Gson().fromJson(voiceResult, PREDResponse::class.java)
        // Symbols in the content are turned into spans first, but only the plain text from
        // toString goes on to be marked against the result details.
        var resultSb = handleSpecialSymbolToSpan(content)
        val resultStr = resultSb.toString()
        val mappings = generateWrongAnswerSpan(resultStr, scoreResponse?.result?.details)
        findViewById<TextView>(R.id.text_data).text = mappings
        scoreResponse?.result?.let {
            // Each score gets the unit suffix so showScoreSpan can enlarge that last character; an
            // overall of 85 becomes 85分, with the span on its third character.
            findViewById<TextView>(R.id.text_score).text = showScoreSpan(it.overall.toString() + "分")
            findViewById<TextView>(R.id.score_two).text = showScoreSpan(it.fluency.toString() + "分")
            findViewById<TextView>(R.id.score_three).text = showScoreSpan(it.integrity.toString() + "分")
            findViewById<TextView>(R.id.score_four).text = showScoreSpan(it.rhythm.toString() + "分")
            findViewById<TextView>(R.id.score_one).text = showScoreSpan(it.pron.toString() + "分")
        }
        findViewById<TextView>(R.id.read_title).text = title
    }

    /**
     * Returns null for null or empty input; otherwise only the final character is sized to 18dp,
     * since the span runs from length minus one to length.
     */
    private fun showScoreSpan(rst: String?): SpannableString? {
        return rst?.let {
            if (it.isNotEmpty()) {
                val ssb = SpannableString(rst)
                val asizeSpan = AbsoluteSizeSpan(18, true)
                ssb.setSpan(asizeSpan, rst.length - 1, rst.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return@let ssb
            }
            return@let null
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.yuanyin -> {
                // Any clip that is playing is stopped first, so the new one does not start on top
                // of it.
                if (VoicePlayerTool.getInstance().getIsPlaying()) VoicePlayerTool.getInstance().stop()
                VoicePlayerTool.getInstance().playNetVoice(originAudioUrl, this)
            }
            R.id.wode -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) VoicePlayerTool.getInstance().stop()
                VoicePlayerTool.getInstance().playNetVoice(audioPath, this)
            }
            R.id.next -> {
                // Reports success to the launching screen before closing, while back closes
                // without setting a result.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onDestroy() {
        VoicePlayerTool.getInstance().release()
        super.onDestroy()
    }
}
