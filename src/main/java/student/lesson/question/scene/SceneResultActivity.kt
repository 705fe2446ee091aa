/*
 * Shows the result of an answered question. verifyExtras parses the JSON extra into a
 * SceneQuestion, and initialized shows the total score and binds dataArr to a SceneResultAdapter.
 * Tapping a play button on a row plays a clip through the shared VoicePlayerTool and sets the
 * isPlaying flags of that row or its references. currPosition records the last row that was
 * tapped, so tapping another row or reaching the end of playback can clear that row's flags and
 * redraw it. Every new clip stops the current one first, and playback also stops in onDestroy.
 */
package student.lesson.question.scene

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import ib.common.base.StatusBarUtil

import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.TestBean
import student.lesson.ententes.LearnEndResultEntente
import student.lesson.presenters.prview.LearEndResultPresenter

class SceneResultActivity : BaseStudentActivity<LearnEndResultEntente.IView, LearEndResultPresenter>(), LearnEndResultEntente.IView, View.OnClickListener {
    protected var mData1: TestBean? = null
    private var question: SceneQuestion? = null
    private var scorelist: ArrayList<String>? = null
    private var mNowRecordFilelist: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#24DD94"))
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutID(): Int = R.layout.scene_result_activity

    override fun setupViews() {
        findViewById<TextView>(R.id.next).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val intentString = intent.getStringExtra("content")
            // Gson returns null for a missing extra, so question can be null even though this
            // returns true; later reads use safe calls.
            question = Gson().fromJson<SceneQuestion>(intentString, SceneQuestion::class.java)
            return true
        }
        return false
    }


    override fun initialized() {

        // Registers this screen's end-of-playback handler on the shared player instance.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
            }

            override fun onEnd() {
                // Playback finished: clear the play state of the item that was playing
                if (currPosition != -1) {
                    val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
                    val adapter = recyclerView.adapter
                    if (adapter is SceneResultAdapter) {
                        val item = adapter.getItem(currPosition)
                        item?.apply {
                            isPlaying = false
                            reference?.forEach {
                                it.isPlaying = false
                            }
                        }
                        adapter.notifyItemChanged(currPosition)
                    }

                    // Resetting to -1 keeps a later tap from clearing a row that has already
                    // finished.
                    currPosition = -1
                }

            }
        })
        // When question is null, the score text is empty and only the suffix shows.
        findViewById<TextView>(R.id.text_score).text = "${question?.allOverall ?: ""}分"
        scorelist = arrayListOf<String>()
        mNowRecordFilelist = arrayListOf<String>()

        val adapter = SceneResultAdapter(question?.dataArr).apply {
            // Only these four views send clicks to the child-click listener below.
            addChildClickViewIds(R.id.layout_play_me, R.id.img_btn_voice_reference_one, R.id.img_btn_voice_reference_two, R.id.img_btn_origin_voice)
            setOnItemChildClickListener { myAdapter, view, position ->
                val item = myAdapter.getItem(position) as DataAttr?
                item?.apply {
                    // This clears the earlier row first, then the branches below set the tapped
                    // row's flags. For example, if row 2 is playing and row 5 is tapped, row 2 is
                    // cleared and redrawn, and currPosition becomes 5. A repeat tap on the same
                    // row skips this step because its branch resets the flags itself.
                    if (currPosition != -1 && currPosition != position) {
                        (myAdapter.getItem(currPosition) as DataAttr?)?.apply {
                            isPlaying = false
                            reference?.forEach {
                                it.isPlaying = false
                            }
                        }
                        myAdapter.notifyItemChanged(currPosition)
                    }

                    when (view.id) {
                        R.id.layout_play_me -> {


                            playVoice(userAnswerAudio)
                            isPlaying = true
                            val temp = myAdapter

                            if (temp is SceneResultAdapter) {
                                // The row's single isPlaying flag serves both the user's recording
                                // and the original audio. This adapter-wide setting is true here
                                // and false in the original-audio branch.
                                temp.setIsPlayMe(true)
                            }
                            reference?.forEach {
                                it.isPlaying = false
                            }
                        }
                        R.id.img_btn_voice_reference_one -> {
                            isPlaying = false
                            reference?.apply {
                                // With no references, nothing is played or stopped, and the
                                // earlier clip keeps going.
                                if (isNotEmpty()) {
                                    get(0).isPlaying = true
                                    playVoice(get(0).audio)
                                    if (size > 1) {
                                        this[1].isPlaying = false
                                    }
                                }
                            }
                        }
                        R.id.img_btn_voice_reference_two -> {
                            isPlaying = false
                            reference?.apply {
                                // Playing the second reference needs at least two entries. With
                                // fewer, the tap only clears the row flag.
                                if (size > 1) {
                                    get(0).isPlaying = false
                                    get(1).isPlaying = true
                                    playVoice(get(1).audio)
                                }
                            }
                        }
                        R.id.img_btn_origin_voice -> {

                            playVoice(audioStems)
                            isPlaying = true
                            val temp = myAdapter
                            if (temp is SceneResultAdapter) {
                                temp.setIsPlayMe(false)
                            }
                            reference?.forEach {
                                it.isPlaying = false
                            }

                        }
                    }
                    // The tapped row is redrawn and remembered as current even when a reference
                    // tap started nothing.
                    myAdapter.notifyItemChanged(position)
                    currPosition = position
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@SceneResultActivity)
            // The unqualified adapter resolves to the local SceneResultAdapter, because locals
            // take precedence over the receiver's property.
            this.adapter = adapter
        }
    }

    /**
     * Calling stop before the null check means a null path still silences the current clip.
     */
    private fun playVoice(path: String?) {
        stop()
        path ?: return
        VoicePlayerTool.getInstance().playNetVoice(path, this)
    }

    private fun stop() {
        VoicePlayerTool.getInstance().stop()
    }


    /**
     * Holds the index of the row whose flags were last set, or -1 when there is none. The click
     * listener and the onEnd callback both read and reset it.
     */
    private var currPosition = -1

    override fun onDestroy() {
        // Stops the shared player so audio does not keep playing after the screen closes.
        stop()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            R.id.next -> {
                // RESULT_OK lets the caller tell Next apart from Back, which finishes without
                // setting a result.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        /**
         * Stores the raw JSON under "content", the key that verifyExtras reads. A null value is
         * passed through as is.
         */
        fun createIntent(context: Context, contentJson: String?): Intent {
            val intent = Intent(context, SceneResultActivity::class.java)
            intent.putExtra("content", contentJson)
            return intent
        }
    }

}
