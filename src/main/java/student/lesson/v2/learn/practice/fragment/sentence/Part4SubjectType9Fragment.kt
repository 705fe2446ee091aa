/*
 * Runs a picture-choice question with up to three image options. initView shows one ImageView per
 * option and loads each option string as an image URL. It marks as correctView the image whose
 * option id matches the item's answer, then plays the stem audio. onClick sends image taps to the
 * shared image-result helper with matching choice, result and gold lists, and passes the gold it
 * returns to complete. The play button replays the stem audio while a voice-player callback
 * animates its icon, and getUserAnswer maps the tapped view's id back to an option index.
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

/**
 * 描述 : Part4 题型9
 */
class Part4SubjectType9Fragment : AbstractSentenceFragment() {

    /**
     * Set to the tapped image in onClick. getUserAnswer returns null until it is set.
     */
    private var choiceView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_9_v2
    }

    override fun initView() {

        // Nothing is bound when there is no sentence item.
        sentenceItem?.let { bean ->
            val mItemViews = mutableListOf(
                requireView().findViewById(R.id.img_one) as ImageView,
                requireView().findViewById(R.id.img_two) as ImageView,
                requireView().findViewById(R.id.img_three) as ImageView,
            )
            val mOptions = bean.options
            // A missing option list counts as zero options, so all three images are hidden.
            val size = mOptions?.size ?: 0
            mItemViews.forEachIndexed { index, itemView ->
                itemView.visibility = if (size > index) View.VISIBLE else View.GONE
                if (size > index) {
                    // The answer is compared as a string with each option id. If none match,
                    // correctView keeps whatever value it had.
                    if (bean.answer == mOptions?.get(index)?.id?.toString()) {
                        correctView = itemView
                    }
                    val url = mOptions?.get(index)?.option
                    // Each image loads with a 6f corner radius and the loading drawable as a
                    // placeholder.
                    ImageLoader.loadCornerImage(
                        mContext,
                        itemView,
                        url,
                        6f,
                        R.drawable.sl_bg_img_loadding
                    )
                }
            }
            playAudio(bean.stemsAudio)
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageView>(R.id.img_one).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_two).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_three).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        // onStart selects frame 0 before starting, and onEnd stops and then resets to frame 0, so
        // each playback animates from the first frame and the icon ends at rest. The play button's
        // drawable must be an AnimationDrawable or the cast throws.
        VoicePlayerTool.getInstance().setOnPlayCallBack(
            object : VoicePlayerTool.OnPlayCallBack {
                override fun onStart(voiceDuration4NS: Int) {
                    val imgPlayAudio = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    val drawable = imgPlayAudio.drawable as AnimationDrawable
                    drawable.selectDrawable(0)
                    drawable.start()
                }

                override fun onEnd() {
                    val imgPlayAudio = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    val drawable = imgPlayAudio.drawable as AnimationDrawable
                    drawable.stop()
                    drawable.selectDrawable(0)
                }
            }
        )
    }

    override fun onClick(v: View?) {
        // This guard runs before the id check, so once hasChoice is set the play button is ignored
        // as well as the images.
        if (hasChoice) {
            return
        }
        when (v?.id) {
            R.id.img_one, R.id.img_two, R.id.img_three -> {
                choiceView = v
                // The choice, result and gold lists use the same one-to-three order, so an index
                // means the same slot in each list.
                val mChoicesView = mutableListOf(
                    requireView().findViewById(R.id.img_one) as ImageView,
                    requireView().findViewById(R.id.img_two) as ImageView,
                    requireView().findViewById(R.id.img_three) as ImageView
                )
                val mResultViews = mutableListOf(
                    requireView().findViewById(R.id.img_one_result) as ImageView,
                    requireView().findViewById(R.id.img_two_result) as ImageView,
                    requireView().findViewById(R.id.img_three_result) as ImageView
                )
                val mGoldViews = mutableListOf(
                    requireView().findViewById(R.id.img_gold_one) as ImageView,
                    requireView().findViewById(R.id.img_gold_two) as ImageView,
                    requireView().findViewById(R.id.img_gold_three) as ImageView
                )
                val gold = handleChoiceImageResult(
                    mContext,
                    mChoicesView,
                    mResultViews,
                    mGoldViews,
                    v,
                    correctView
                )
                complete(gold)
            }
            R.id.img_btn_play -> {
                playAudio(sentenceItem?.stemsAudio)
            }
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {

        choiceView?.let { view ->
            val index = when (view.id) {
                R.id.img_one -> 0
                R.id.img_two -> 1
                else -> 2
            }
            val options = sentenceItem?.options ?: ArrayList()
            val choiceId = if (options.size > index) options[index].id.toString() else null
            // practiceId defaults to 0 when there is no item, and isTrue is sent as an integer.
            return UserAnswer.createUserAnswer(
                sentenceItem?.practiceId ?: 0,
                AnswerItem(choiceId, isTrue.toInt())
            )
        }

        return null
    }

}
