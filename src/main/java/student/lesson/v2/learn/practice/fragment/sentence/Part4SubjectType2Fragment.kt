/*
 * Presents a question with two image options and an audio stem. initView plays the stem, loads up
 * to two option images and marks as correctView the image whose option id equals the answer.
 * initListener wires the clicks and starts or stops the play button's frame animation from the
 * voice player's start and end callbacks. A tap on an image is stored in choiceView, and all
 * image, result and optional gold views go to handleChoiceImageResult, whose result goes to
 * complete. getUserAnswer later turns choiceView back into an option id.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

class Part4SubjectType2Fragment : AbstractSentenceFragment() {

    /**
     * The image the user tapped. It stays null until a choice is made, and getUserAnswer returns
     * null while it is.
     */
    private var choiceView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_2_v2
    }

    override fun initView() {
        val data = sentenceItem
        data?.run {
            playAudio(stems)
            val size = options?.size ?: 0
            if (size > 0) {
                val item = options!![0]
                ImageLoader.loadImage(mContext, view.findViewById(R.id.img_one), item.option)
                // The answer string is compared with the option id as a string. For example, with
                // option ids 7 and 9 and answer "9", img_two becomes correctView.
                if (answer == item.id.toString()) {
                    correctView = view.findViewById(R.id.img_one)
                }
            }
            if (size > 1) {
                val item = options!![1]
                ImageLoader.loadImage(mContext, view.findViewById(R.id.img_two), item.option)
                if (answer == item.id.toString()) {
                    correctView = view.findViewById(R.id.img_two)
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        view.findViewById<ImageView>(R.id.img_one).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_two).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                // The button's drawable must be an AnimationDrawable or this cast throws. Frame 0
                // is selected first so each playback starts the animation from its beginning.
                val anim = view.findViewById<ImageButton>(R.id.img_btn_play).drawable as AnimationDrawable
                anim.selectDrawable(0)
                anim.start()
            }

            override fun onEnd() {
                // Stopping and then selecting frame 0 leaves the button on its first frame between
                // playbacks.
                val anim = view.findViewById<ImageButton>(R.id.img_btn_play).drawable as AnimationDrawable
                anim.stop()
                anim.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        // Once a choice exists, both the replay button and further image taps are ignored.
        if (hasChoice) return
        when (v?.id) {
            R.id.img_btn_play -> {
                playAudio(sentenceItem?.stems)
            }
            R.id.img_one, R.id.img_two -> {
                choiceView = v
                complete(
                    handleChoiceImageResult(mContext,
                        images = arrayListOf(view.findViewById(R.id.img_one), view.findViewById(R.id.img_two)),
                        resultImage = arrayListOf(view.findViewById(R.id.img_one_result), view.findViewById(R.id.img_two_result)),
                        goldImageList = if (isShowGold) arrayListOf(view.findViewById(R.id.img_gold_one), view.findViewById(R.id.img_gold_two)) else null,
                        choiceView = v!!,
                        correctView = correctView
                    )
                )
            }
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        return choiceView?.let {
            // img_one maps to the first option, anything else to the second
            val index = if (it.id == R.id.img_one) 0 else 1
            val options = sentenceItem?.options ?: arrayListOf()
            // If there are fewer options than the tapped index, such as one option and a tap on
            // img_two, the answer id is null.
            val answerStr = if (options.size > index) {
                options[index].id.toString()
            } else {
                null
            }
            return UserAnswer.createUserAnswer(sentenceItem?.practiceId
                ?: 0, AnswerItem(answerStr, isTrue.toInt()))
        }
    }
}
