/*
 * Runs a spelling game in which the player taps apples in the expected letter order and each
 * correct apple flies into a monster. initData copies the answer and shuffled letter lists from
 * gameData, initView builds one apple per shuffled letter, and initListener wires the taps, the
 * replay button and the voice-button animation. A correct tap sets isEating, advances answerIndex
 * when the flight ends, appends the letter to the word and reports completion after the last
 * answer. onDestroyView stops the player, cancels the flight and detaches the gif callback.
 */
package student.ai.teacher.game.apple

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceLocalPlayerTool
import student.ai.R
import student.ai.teacher.game.AbstractGameFragment
import student.ai.teacher.game.GameContent

class EatAppleFragment : AbstractGameFragment() {

    /**
     * Letters in the order they must be tapped; answerIndex points at the next expected one.
     */
    val answerList = mutableListOf<String>()
    /**
     * Letters shown on the apples; an adapter position is an index into this list.
     */
    private val chaosList = mutableListOf<String>()
    private var gifDrawableCallback: Animatable2Compat.AnimationCallback? = null

    private var appleAdapter: AppleAdapter? = null

    var answerIndex = 0
    /**
     * Window position of the monster image, filled after layout and read by choiceRight as the
     * flight target.
     */
    private var monsterLocation = IntArray(2)

    companion object {
        fun newInstance(gameContent: GameContent): EatAppleFragment {
            val fragment = EatAppleFragment()
            fragment.data = gameContent
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_game_eat_apple
    }

    override fun initData() {
        gameData?.apply {
            // A null list from the subject info is treated as empty, which leaves nothing to tap.
            answerList.addAll(this.subjectInfo.answerList ?: arrayListOf())
            chaosList.addAll(this.subjectInfo.chaosList ?: arrayListOf())
        }
    }

    override fun initView() {

        val datas = mutableListOf<AppleItem>()

        // One apple per chaos letter in the same order, so a grid position maps directly to a
        // chaosList index.
        chaosList.forEach {
            datas.add(AppleItem(it))
        }

        appleAdapter = AppleAdapter(datas)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_apple)

        recyclerView.layoutManager = GridLayoutManager(mContext, 6)
        recyclerView.adapter = appleAdapter

        playAudio(gameData?.subjectInfo?.stemsAudio)
        requireView().findViewById<ImageView>(R.id.img_gif_monster).setImageResource(R.drawable.sa_gif_game_eat_apple)

        // The position is read in a posted call because the view has no window location until it
        // has been laid out.
        requireView().findViewById<ImageView>(R.id.img_gif_monster).post {
            requireView().findViewById<ImageView>(R.id.img_gif_monster).getLocationInWindow(monsterLocation)
        }
    }

    override fun initListener() {
        super.initListener()

        // While the stem voice plays, the button shows an animated gif, and it returns to the
        // static icon when playback ends. Setting the callback on the shared player instance
        // replaces any callback set before.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                ImageLoader.loadGif(
                    mContext,
                    requireView().findViewById(R.id.img_btn_play),
                    R.drawable.sa_ic_game_eat_apple_play_gif
                )
            }

            override fun onEnd() {
                requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    .setImageResource(R.mipmap.sa_ic_game_eat_apple_play_voice)
            }
        })

        appleAdapter?.setOnItemClickListener { _, view, position ->
            if (answerList.size <= answerIndex) {
                return@setOnItemClickListener
            }
            // Blocks new taps while an apple is flying, so answerIndex cannot move past a letter
            // whose animation has not finished.
            if (isEating) {
                return@setOnItemClickListener
            }

            val itemObj = appleAdapter?.getItem(position) ?: return@setOnItemClickListener

            //如果已经被吃过，直接return
            if (itemObj.hasEat) {
                return@setOnItemClickListener
            }

            // A position maps to chaosList directly, so the click is handled only when the
            // position is in range.
            if (chaosList.size <= position) {
                return@setOnItemClickListener
            }

            if (answerList.size <= answerIndex) {
                return@setOnItemClickListener
            }

            // For example, with answers c,a,t and apples a,t,c,x, the first tap must be on
            // position 2; a tap on position 0 shakes that apple and leaves answerIndex at 0.
            val itemText = answerList[answerIndex]

            val chaosItemText = chaosList[position]

            if (itemText == chaosItemText) {
                //答案正确
                isEating = true
                choiceRight(view, itemObj, position)
            } else {
                startShakeAnimator(view)
            }
        }

        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener {
            playAudio(gameData?.subjectInfo?.stemsAudio)
        }

        // Clears isEating when the monster gif finishes. It is registered only when choiceRight
        // reloads the gif through ImageLoader.
        gifDrawableCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                super.onAnimationEnd(drawable)
                isEating = false
            }
        }
    }

    /**
     * Any current playback is stopped first, so pressing replay restarts the voice rather than
     * overlapping it.
     */
    private fun playAudio(audioUrl: String?) {
        stopPlay()
        VoicePlayerTool.getInstance().playNetVoice(audioUrl, mContext)
    }

    private fun stopPlay() {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    private var isEating = false

    private fun choiceRight(itemView: View?, item: AppleItem, position: Int) {

        // A zero x means the posted measurement from initView has not run yet, so the location is
        // read again here.
        if (monsterLocation[0] == 0) {
            requireView().findViewById<ImageView>(R.id.img_gif_monster).getLocationInWindow(monsterLocation)
        }

        val itemLocation = IntArray(2)
        itemView?.getLocationInWindow(itemLocation)

        // A floating copy of the tapped apple is built in code and placed at the cell's window
        // position, while the real cell only hides its letter.
        val tvApple = TextView(mContext).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
            setTextColor(Color.WHITE)
            text = item.letter
            gravity = Gravity.CENTER
            setTypeface(null, Typeface.BOLD)
            setBackgroundResource(R.mipmap.sa_ic_game_eat_apple_apple)
        }
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvApple.x = itemLocation[0].toFloat()
        tvApple.y = itemLocation[1].toFloat()

        //1.改变这个apple的状态
        item.hasEat = true
        appleAdapter?.notifyItemChanged(position)
        requireView().findViewById<ConstraintLayout>(R.id.layout_root).addView(tvApple, params)

        //2.移动动画
        val moveXAnimator = ObjectAnimator.ofFloat(
            tvApple,
            "translationX",
            (monsterLocation[0] + requireView().findViewById<ImageView>(R.id.img_gif_monster).width / 3).toFloat()
        )
        moveXAnimator.duration = 500
        val moveYAnimator = ObjectAnimator.ofFloat(
            tvApple,
            "translationY",
            (monsterLocation[1] + requireView().findViewById<ImageView>(R.id.img_gif_monster).height / 5).toFloat()
        )
        moveYAnimator.duration = 500

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(moveXAnimator, moveYAnimator)

        playResultVoice(true)

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The index advances only here, after the flight, and the whole step is skipped if
                // mContext is null. The copy is removed and its letter is appended to the word.
                mContext?.let {
                    it.let { context ->
                        VoiceLocalPlayerTool.getInstance().playRead(context, "game_eat_apple.mp3")
                    }
                    answerIndex++
                    requireView().findViewById<ConstraintLayout>(R.id.layout_root).removeView(tvApple)

                    this@EatAppleFragment.appendWord(item.letter)

                    // The completion check runs after the increment. With three answers, the third
                    // correct flight makes answerIndex 3 and fires onGameComplete 500 ms later.
                    if (answerIndex == answerList.size) {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_root).postDelayed({
                            gameCompleteListener?.onGameComplete()
                        }, 500)
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })

        animatorSet.start()

        // Kept so that onDestroyView can cancel a flight that is still running.
        currAnimator = animatorSet

        //3.GIF
        val drawable = requireView().findViewById<ImageView>(R.id.img_gif_monster).drawable
        // A loaded gif that is not running is restarted from its first frame to play once.
        // Otherwise the gif is loaded again with one loop, and the callback that clears isEating
        // is attached once it has loaded.
        if (drawable is GifDrawable) {
            if (!drawable.isRunning) {
                drawable.startFromFirstFrame()
                drawable.setLoopCount(1)
            }
        } else {
            ImageLoader.loadGif(
                mContext, requireView().findViewById(R.id.img_gif_monster), R.drawable.sa_gif_game_eat_apple, 1
            ) {
                val drawable1 = requireView().findViewById<ImageView>(R.id.img_gif_monster).drawable
                if (drawable1 is GifDrawable && gifDrawableCallback != null) {
                    drawable1.registerAnimationCallback(gifDrawableCallback!!)
                }
            }
        }
    }

    private var currAnimator: Animator? = null

    fun appendWord(letter: String) {
        // The current word is read back from the view, so the letters pile up in the order of
        // correct taps, and each call sets the size to 36 sp.
        val word = requireView().findViewById<TextView>(R.id.txt_word).text.toString()
        requireView().findViewById<TextView>(R.id.txt_word).text = (word + letter)
        requireView().findViewById<TextView>(R.id.txt_word).setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
    }

    override fun onDestroyView() {
        VoicePlayerTool.getInstance().release()
        // The drawable is read before super.onDestroyView so the callback can still be
        // unregistered from the gif that holds it.
        val drawable = requireView().findViewById<ImageView>(R.id.img_gif_monster).drawable

        currAnimator?.cancel()

        if (drawable is GifDrawable && gifDrawableCallback != null) {
            drawable.unregisterAnimationCallback(gifDrawableCallback!!)
        }

        super.onDestroyView()

    }
}
