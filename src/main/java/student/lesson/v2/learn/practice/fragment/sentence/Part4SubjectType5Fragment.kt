/*
 * Plays a spoken question with up to three picture answers and grades the picture the learner
 * taps. initView fills the pictures, keeps the one whose option id equals the answer as
 * correctView, sets the question text and starts the audio. initListener wires the taps and
 * animates the play button from the shared VoicePlayerTool. onClick stores the tapped picture in
 * choiceView, lets handleChoiceImageResult judge it against correctView and hands the result to
 * complete, and getUserAnswer later maps choiceView back to an option id.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt

import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.Options
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * @desption Part4 听题干选图片
 */
class Part4SubjectType5Fragment : AbstractSentenceFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_5_v2
    }

    override fun initView() {
        // Nothing is filled, shown or played while sentenceItem is null.
        sentenceItem?.let { item ->

            val imgOne = requireView().findViewById<ImageView>(R.id.img_one)
            val imgTwo = requireView().findViewById<ImageView>(R.id.img_two)
            val imgThree = requireView().findViewById<ImageView>(R.id.img_three)
            // Slot order is option order: position i shows options[i], and getUserAnswer relies on
            // this when it maps img_one, img_two and img_three back to 0, 1 and 2.
            val list = mutableListOf<ImageView>(imgOne, imgTwo, imgThree)

            val options = item.options
            val size = options?.size ?: 0
            // With two options, img_one and img_two show and img_three is gone, and only slots
            // below size are matched or loaded.
            for (i in list.indices) {
                list[i].visibility = if (size > i) View.VISIBLE else View.GONE

                if (size > i) {
                    // The ids are compared as text, so answer "12" with options[1].id 12 makes
                    // img_two correctView; if no id matches, correctView is not assigned here.
                    if (item.answer == options?.get(i)?.id?.toString()) {
                        correctView = list[i]
                    }

                    ImageLoader.loadCornerImage(
                        mContext,
                        list[i],
                        options?.get(i)?.option,
                        6f,
                        R.drawable.sl_bg_img_loadding
                    )
                }
            }

            requireView().findViewById<TextView>(R.id.txt_question).text =
                finalStems(item.stems)

            playAudio(item.stemsAudio)
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageView>(R.id.img_one).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_two).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_three).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)

        // Each playback start rewinds the button animation to frame 0 and runs it, and each end
        // stops it back on frame 0; the cast needs the button's drawable to be an
        // AnimationDrawable.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                val imgPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                val drawable = imgPlay.drawable as AnimationDrawable
                drawable.selectDrawable(0)
                drawable.start()
            }

            override fun onEnd() {
                val imgPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                val drawable = imgPlay.drawable as AnimationDrawable
                drawable.stop()
                drawable.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        // While hasChoice is set every click is dropped, the replay button included.
        if (hasChoice) return
        when (v?.id) {
            R.id.img_one,
            R.id.img_two,
            R.id.img_three -> {

                // Kept for getUserAnswer, which derives the chosen option from it.
                choiceView = v

                val imgOne = requireView().findViewById<ImageView>(R.id.img_one)
                val imgTwo = requireView().findViewById<ImageView>(R.id.img_two)
                val imgThree = requireView().findViewById<ImageView>(R.id.img_three)
                val listImg = mutableListOf<ImageView>(imgOne, imgTwo, imgThree)

                val imgResultOne = requireView().findViewById<ImageView>(R.id.img_one_result)
                val imgResultTwo = requireView().findViewById<ImageView>(R.id.img_two_result)
                val imgResultThree = requireView().findViewById<ImageView>(R.id.img_three_result)
                val listResult = mutableListOf<ImageView>(imgResultOne, imgResultTwo, imgResultThree)

                val imgGoldOne = requireView().findViewById<ImageView>(R.id.img_gold_one)
                val imgGoldTwo = requireView().findViewById<ImageView>(R.id.img_gold_two)
                val imgGoldThree = requireView().findViewById<ImageView>(R.id.img_gold_three)
                val listGold = mutableListOf<ImageView>(imgGoldOne, imgGoldTwo, imgGoldThree)

                // The three lists share slot order, so index i in each belongs to the same
                // picture; the returned flag is what complete receives.
                val isTrue = handleChoiceImageResult(mContext, listImg, listResult, listGold, v, correctView)
                complete(isTrue)
            }

            R.id.img_btn_play -> {
                playAudio(sentenceItem?.stemsAudio)
            }
        }
    }

    /**
     * Returns null until a picture was tapped. The id gives index 0 or 1, and any other id gives
     * 2. With img_two tapped and three options, the answer carries options[1].id as text, while an
     * index past the list yields a null option id; a missing practiceId becomes 0.
     */
    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {

        return choiceView?.let { view ->

            val index = when (view.id) {
                R.id.img_one -> 0
                R.id.img_two -> 1
                else -> 2
            }

            val options: List<Options> = sentenceItem?.options ?: mutableListOf<Options>()
            val optionId = if (options.size > index) options[index].id.toString() else null

            val answerItem = AnswerItem(optionId, isTrue.toInt())

            return UserAnswer.createUserAnswer(
                sentenceItem?.practiceId ?: 0,
                answerItem
            )
        }
    }

    /**
     * The picture last tapped; it stays null until a choice is made.
     */
    private var choiceView: View? = null
}
