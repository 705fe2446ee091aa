/*
 * Runs a memory-pairing game of up to three word cards and three image cards. The game data is
 * copied into two lists and the cards are filled; once all three images have settled, the six
 * cards flip face down and clicks open. Each click flips one card up, and the second click waits
 * for its flip to end before comparing the view tags of the two backs. Equal tags play a burst gif
 * and lock both cards, and the third match reports completion to the game listener; otherwise both
 * cards shake and flip back. The canClick flag, preChoiceView and the three choice lists hold the
 * state of the current turn and are reset together through clearPrevious.
 */
package student.ai.teacher.game.flip

import android.animation.Animator
import android.animation.AnimatorInflater
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import lib.common.imageloader.ImageLoader

import student.ai.R
import student.ai.teacher.game.AbstractGameFragment
import student.ai.teacher.game.GameContent
import student.ai.teacher.game.StemsItem

/**
 * Listens for clicks on the six card backs itself. initView reads the lists that initData fills,
 * so initData has to run first.
 */
class CardFlipFragment : AbstractGameFragment(), View.OnClickListener {
    private var stemsList: MutableList<StemsItem> = mutableListOf()
    private var stemsImageList: MutableList<StemsItem> = mutableListOf()
    /**
     * Last card back picked in the current turn. A second click on the same view is dropped, so
     * one card can't count as both picks; clearPrevious resets it to null.
     */
    private var preChoiceView: View? = null
    /**
     * Counts settled image requests, failures included; the third one starts the deal.
     */
    private var loadImageSuccessCount = 0

    /**
     * Matched pairs so far; reaching three ends the game.
     */
    private var rightCount = 0
    /**
     * Gate for onClick: false until the deal finishes, and false again while two picked cards are
     * being judged.
     */
    private var canClick = false
    /**
     * The three choice lists run in parallel for the current turn, with index 0 for the first pick
     * and index 1 for the second, holding the face, the burst gif view and the back of each.
     */
    private var choiceContentViews = mutableListOf<View>()
    private var choiceBoomViews = mutableListOf<ImageView>()
    private var choiceBackViews = mutableListOf<View>()

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_game_card_flip
    }

    override fun initData() {
        val gameData = getGameData()
        gameData?.apply {
            // A null list in the data counts as empty.
            stemsList.addAll(this.subjectInfo.stemsList ?: mutableListOf())
            stemsImageList.addAll(this.subjectInfo.stemsImageList ?: mutableListOf())

            loadImageSuccessCount = 0
            // Written to the companion field, so it is shared by every instance and the last
            // initData wins.
            CARD_FLIP_FULL_TIME = resources.getInteger(R.integer.card_flip_time_full).toLong()
        }
    }

    override fun initView() {
        val txtWordViews = mutableListOf(
            requireView().findViewById<TextView>(R.id.txt_word_one),
            requireView().findViewById<TextView>(R.id.txt_word_two),
            requireView().findViewById<TextView>(R.id.txt_word_three)
        )

        val imgFrontViews = mutableListOf(
            requireView().findViewById<ImageView>(R.id.img_content_one),
            requireView().findViewById<ImageView>(R.id.img_content_two),
            requireView().findViewById<ImageView>(R.id.img_content_three)
        )

        // Odd-numbered backs go with the word cards and even-numbered ones with the image cards,
        // following the order of these lists.
        val imgBackViews = mutableListOf(
            requireView().findViewById<ImageButton>(R.id.img_back_one),
            requireView().findViewById<ImageButton>(R.id.img_back_three),
            requireView().findViewById<ImageButton>(R.id.img_back_five),
        )

        val imgHintViews = mutableListOf(
            requireView().findViewById<ImageButton>(R.id.img_back_two),
            requireView().findViewById<ImageButton>(R.id.img_back_four),
            requireView().findViewById<ImageButton>(R.id.img_back_six),
        )

        // Lists of unequal size fill no card and start no image load, so the counter never reaches
        // three and the cards never flip.
        if (stemsList.size == stemsImageList.size) {
            // At most three pairs are used: five pairs give length 3, and two pairs give length 2.
            val length = if (stemsList.size > 3) 3 else stemsList.size
            for (index in 0 until length) {
                val stemItem = stemsList[index]
                val stemImageItem = stemsImageList[index]

                // The tags are the match key: a word back and an image back pair up when the stem
                // id equals the image item id, whatever their positions.
                imgBackViews[index].tag = stemItem.id
                imgHintViews[index].tag = stemImageItem.id

                // A null stem is shown as empty text.
                val stems = stemItem.stems ?: ""
                // Text with spaces is split one word per line at a fixed 15sp over the full
                // height, so "ice cream" becomes "ice" over "cream". A single word instead
                // auto-sizes between 10 and 30sp in steps of 3.
                if (stems.contains(" ")) {
                    val targetView = txtWordViews[index]
                    val layoutParams = targetView.layoutParams
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
                    targetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    targetView.text = stems.replace(" ", "\n")
                    targetView.layoutParams = layoutParams
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        txtWordViews[index],
                        10,
                        30,
                        3,
                        TypedValue.COMPLEX_UNIT_SP
                    )
                    txtWordViews[index].text = stems
                }

                // Both listener methods return false, so Glide still puts the result or the error
                // into the front image view.
                Glide.with(this)
                    .load(stemImageItem.stemsImage)
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            onStemImageSettled()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Successful and failed loads both count, so the cards flip once all
                            // three image cards have settled.
                            onStemImageSettled()
                            return false
                        }
                    })
                    .into(imgFrontViews[index])

            }
        }
    }

    /**
     * Called once per settled image; the third call schedules the deal 1.5 seconds later. With
     * fewer than three pairs loaded it is never reached.
     */
    private fun onStemImageSettled() {
        loadImageSuccessCount++
        if (loadImageSuccessCount >= 3) {
            view?.findViewById<ConstraintLayout>(R.id.root_layout)
                ?.postDelayed(object : Runnable {
                    override fun run() {
                        // The fragment's view can be gone by the time the delay ends, and
                        // loadImageComplete calls requireView, which would throw then.
                        if (view != null) loadImageComplete()
                    }
                }, 1500)
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageButton>(R.id.img_back_one).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_back_two).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_back_three).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_back_four).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_back_five).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_back_six).setOnClickListener(this)
    }

    // 图片全部加载完成后，将所有卡片翻到背面
    fun loadImageComplete() {
        // Faces and backs are listed in the same order, so index i pairs face layout i with back
        // button i for the flip.
        val outViews = arrayOf<FrameLayout?>(
            requireView().findViewById(R.id.layout_content_one),
            requireView().findViewById(R.id.layout_content_two),
            requireView().findViewById(R.id.layout_content_three),
            requireView().findViewById(R.id.layout_content_four),
            requireView().findViewById(R.id.layout_content_five),
            requireView().findViewById(R.id.layout_content_six),
        ).toMutableList()

        val inViews = mutableListOf(
            requireView().findViewById<ImageButton>(R.id.img_back_one),
            requireView().findViewById<ImageButton>(R.id.img_back_two),
            requireView().findViewById<ImageButton>(R.id.img_back_three),
            requireView().findViewById<ImageButton>(R.id.img_back_four),
            requireView().findViewById<ImageButton>(R.id.img_back_five),
            requireView().findViewById<ImageButton>(R.id.img_back_six),
        )

        // Camera distance scales with screen density to keep the perspective of the 3D rotation
        // the same; density 2.0 gives 16000.
        val scale = resources.displayMetrics.density * 8000
        // All six cards flip, even when fewer pairs were filled.
        for (index in 0..5) {
            val animatorOutSet =
                AnimatorInflater.loadAnimator(getMContext(), R.animator.card_out_animation)
            val animatorInSet =
                AnimatorInflater.loadAnimator(getMContext(), R.animator.card_in_animation)

            val outView = outViews[index]!!
            outView.cameraDistance = scale
            animatorOutSet.setTarget(outView)

            val inView = inViews[index]
            inView.cameraDistance = scale
            animatorInSet.setTarget(inView)

            animatorOutSet.start()
            animatorInSet.start()
        }

        // Clicks open 800 ms after the flips start.
        requireView().findViewById<ConstraintLayout>(R.id.root_layout).postDelayed(
            object : Runnable {
                override fun run() {
                    canClick = true
                }
            },
            800
        )
    }

    override fun onClick(v: View?) {
        // Checked before anything else, so tapping the first pick again does nothing.
        if (v == preChoiceView) {
            return
        }

        v?.let {
            if (!canClick){
                return
            }
            // A back at zero alpha is ignored, so hidden cards can't be picked.
            if (it.alpha == 0f){
                return
            }

            preChoiceView = v

            // The first card is the default; every back id that has this listener is covered by
            // the when below.
            var contentView: View = requireView().findViewById(R.id.layout_content_one)
            var boomView: ImageView = requireView().findViewById(R.id.img_boom_one)
            when (v.id) {
                R.id.img_back_one -> {
                    contentView = requireView().findViewById(R.id.layout_content_one)
                    boomView = requireView().findViewById(R.id.img_boom_one)
                }
                R.id.img_back_two -> {
                    contentView = requireView().findViewById(R.id.layout_content_two)
                    boomView = requireView().findViewById(R.id.img_boom_two)
                }
                R.id.img_back_three -> {
                    contentView = requireView().findViewById(R.id.layout_content_three)
                    boomView = requireView().findViewById(R.id.img_boom_three)
                }
                R.id.img_back_four -> {
                    contentView = requireView().findViewById(R.id.layout_content_four)
                    boomView = requireView().findViewById(R.id.img_boom_four)
                }
                R.id.img_back_five -> {
                    contentView = requireView().findViewById(R.id.layout_content_five)
                    boomView = requireView().findViewById(R.id.img_boom_five)
                }
                R.id.img_back_six -> {
                    contentView = requireView().findViewById(R.id.layout_content_six)
                    boomView = requireView().findViewById(R.id.img_boom_six)
                }
            }

            // Recorded before the flip so that the judging lambda can read both entries.
            choiceBackViews.add(v)
            choiceContentViews.add(contentView)
            choiceBoomViews.add(boomView)

            // On the second pick, the comparison waits until this card's face has flipped in.
            if (choiceBackViews.size >=2){
                startFlipAnimator(v, contentView) {
                    val firstBackView = choiceBackViews[0]
                    val secondBackView = choiceBackViews[1]
                    // The null check keeps two untagged backs, left over when fewer than three
                    // pairs are dealt, from matching through null == null.
                    if (firstBackView.tag != null && firstBackView.tag == secondBackView.tag){
                        val firstBoomView = choiceBoomViews[0]
                        val secondBoomView = choiceBoomViews[1]
                        ImageLoader.loadGif(getMContext(), firstBoomView, R.drawable.sa_gif_card_flip_boom, false)
                        ImageLoader.loadGif(getMContext(), secondBoomView, R.drawable.sa_gif_card_flip_boom, false)

                        playResultVoice(true)

                        // After 800 ms the gifs are cleared and both backs lose their listeners,
                        // so the pair stays face up for good; then the turn resets and clicks
                        // reopen.
                        requireView().findViewById<ConstraintLayout>(R.id.root_layout)
                            .postDelayed(object : Runnable {
                                override fun run() {
                                    firstBoomView.setImageResource(0)
                                    firstBoomView.visibility = View.GONE
                                    secondBoomView.setImageResource(0)
                                    ImageLoader.clear(getMContext(), firstBoomView)
                                    ImageLoader.clear(getMContext(), secondBoomView)
                                    secondBoomView.visibility = View.GONE

                                    firstBackView.setOnClickListener(null)
                                    secondBackView.setOnClickListener(null)

                                    clearPrevious()
                                    canClick = true

                                    // Three matches end the game; if no listener is set, nothing
                                    // is reported.
                                    rightCount++
                                    if (rightCount >=3){
                                        getGameCompleteListener()?.onGameComplete()
                                    }
                                }
                            }, 800)

                    }else{
                        val firstContentView = choiceContentViews[0]
                        val secondContentView = choiceContentViews[1]

                        // Each shake flips its own card back when it ends and resets the turn, so
                        // clearPrevious and canClick run once per card.
                        playResultVoice(false)
                        startShakeAnimator(firstContentView, firstBackView)
                        startShakeAnimator(secondContentView, secondBackView)
                    }
                }
            }else{
                // First pick: flip only, no judging.
                startFlipAnimator(v, contentView)
            }

            // 已选两张卡片时，等待结果判定后才允许点击
            canClick = choiceBackViews.size <2
        }
    }

    /**
     * Resets the turn. It must run before the next pair is picked, or index 0 and 1 of the lists
     * would still hold the old picks.
     */
    fun clearPrevious() {
        choiceBoomViews.clear()
        choiceContentViews.clear()
        choiceBackViews.clear()
        preChoiceView = null
    }

    /**
     * Shakes the face view, then straightens it and flips it back to the back view, ending the
     * turn.
     */
    private fun startShakeAnimator(shakeView: View, imgBackView: View){
        val animatorShakeSet =
                AnimatorInflater.loadAnimator(getMContext(), R.animator.card_shake)

        // 设置动画目标
        animatorShakeSet.setTarget(shakeView)

        val animateListener = object : Animator.AnimatorListener{
            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // 重置到原始位置
                shakeView.rotation = 0f
                startFlipAnimator(shakeView, imgBackView) {
                    clearPrevious()
                    canClick = true
                }
            }
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        }
        // 添加监听器
        animatorShakeSet.addListener(animateListener)
        // 启动动画
        animatorShakeSet.start()
    }

    /**
     * Plays the out animation on outView and the in animation on inView at the same time. The
     * callback fires only when the in animation ends, so callers get it after the new side is
     * shown. Pass back then face to flip a card up, and face then back to flip it down.
     */
    fun startFlipAnimator(outView: View, inView:View, doOnAnimatorEnd: () -> Unit = {}){
        val animatorOutSet =
                AnimatorInflater.loadAnimator(getMContext(), R.animator.card_out_animation)
        val animatorInSet =
                AnimatorInflater.loadAnimator(getMContext(), R.animator.card_in_animation)

        animatorOutSet.setTarget(outView)
        animatorInSet.setTarget(inView)

        animatorOutSet.start()
        animatorInSet.start()

        animatorInSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                doOnAnimatorEnd()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }


    companion object{
        /**
         * Flip duration shared by all instances; it is 600 until initData reads it from the
         * integer resource.
         */
        var CARD_FLIP_FULL_TIME: Long = 600

        /**
         * Builds the fragment with its game content attached through setData.
         */
        fun newInstance(gameContent: GameContent): CardFlipFragment {
            val cardFlipFragment = CardFlipFragment()
            cardFlipFragment.setData(gameContent)
            return cardFlipFragment
        }
    }
}
