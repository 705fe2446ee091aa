/*
 * Runs a one-question choice game. Up to three option labels are filled from the subject data, and
 * a tap compares the tapped label's tag with the stored answer id. A wrong tap shakes the label
 * and leaves the game open. The first right tap locks out later taps, lifts the label above the
 * rest of the root layout and animates it into the bin image. When that set ends the completion
 * listener is told, and the set is kept so onDestroyView can cancel it.
 */
package student.ai.teacher.game.garbage

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import student.ai.R
import student.ai.teacher.game.AbstractGameFragment
import student.ai.teacher.game.GameContent

/**
 *  垃圾投放
 */
class GarbageFragment : AbstractGameFragment(), View.OnClickListener {
    companion object {
        /**
         * The content is handed to the new instance through setData, and the other methods read it
         * back through gameData.
         */
        fun newInstance(gameContent: GameContent): GarbageFragment {
            val garbageFragment = GarbageFragment()
            garbageFragment.setData(gameContent)
            return garbageFragment
        }
    }

    /**
     * Set on the first right tap and never cleared, so every later tap on the three choices is
     * ignored.
     */
    private var hasFinish = false
    /**
     * Compared as a string against each label's tag; a null answer is stored as an empty string.
     */
    private var answerId: String = ""
    private var currAnimator: Animator? = null

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_game_garbage
    }

    override fun initData() {
        gameData?.also {subjectBean ->
            //存储答案id
            answerId = subjectBean.subjectInfo.answer ?: ""

        }
    }

    override fun initView() {
        //显示题干
        val stems = gameData?.subjectInfo?.stems?.replace("@", "\n")
        requireView().findViewById<TextView>(R.id.txt_question).text = stems

        //显示3个选择
        val options = gameData?.subjectInfo?.options ?: arrayListOf()
        // Options fill the labels in order; with only two options the third label keeps its layout
        // text and gets no tag.
        if (options.size > 0){
            requireView().findViewById<AppCompatTextView>(R.id.txt_choice_one).let {
                it.text = options[0].option
                it.tag = options[0].id.toString()
            }

        }

        if (options.size> 1){
            requireView().findViewById<TextView>(R.id.txt_choice_two).let {
                it.text = options[1].option
                it.tag = options[1].id.toString()
            }

        }

        if (options.size> 2){
            requireView().findViewById<TextView>(R.id.txt_choice_three).let {
                it.text = options[2].option
                it.tag = options[2].id.toString()
            }

        }

    }

    override fun onClick(v: View?) {
        v?: return
        when(v.id){
            R.id.txt_choice_one, R.id.txt_choice_two, R.id.txt_choice_three ->{
                if (hasFinish){
                    return
                }
                // An option with id 7 gets the tag "7", which matches only when the answer is "7".
                if (answerId == v.tag.toString()){
                    hasFinish = true
                    choiceRight(v)
                }else{
                    startShakeAnimator(v)
                }

            }

        }
    }

    private fun choiceRight(view: View) {
        //获取当前的宽和高与x和y坐标
        val params = ConstraintLayout.LayoutParams(view.width, view.height)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        //恢复默认的位置
        view.left = 0
        view.top = 0
        view.x = location[0].toFloat()
        view.y = location[1].toFloat()

        //将View移动到最上层
        requireView().findViewById<ConstraintLayout>(R.id.layout_root).also {
            // Removing and re-adding the label makes it the last child, so it is drawn above the
            // bin and the other choices.
            it.removeView(view)
            it.addView(view, params)
        }

        //缩放动画
        val scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1.0f).also {
            it.duration = 150
        }
        val scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1.1f).also {
            it.duration = 150
        }
        //向上移动
        val animator = ObjectAnimator.ofFloat(view, "translationY", (location[1] - 50).toFloat()).also {
            it.duration = 250
        }
        //移入垃圾桶
        val garbageLocation = IntArray(2)
        requireView().findViewById<ImageView>(R.id.img_garbage).getLocationInWindow(garbageLocation)
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f)
        // Translation is measured from the view's layout position, which is zero here, so the
        // bin's x is used directly.
        val animatorMoveX = ObjectAnimator.ofFloat(view, "translationX", garbageLocation[0].toFloat())
        // The vertical target is 100 pixels below the bin's top, so a bin at y 900 makes the label
        // end at 1000 while it shrinks to half width.
        val animatorMoveY = ObjectAnimator.ofFloat(view, "translationY", (garbageLocation[1] + 100).toFloat())
        val garbageAnimatorSet = AnimatorSet().also {
            it.duration = 800
            it.playTogether(animatorX, animatorMoveX, animatorMoveY)
        }
        val animatorSet = AnimatorSet().also {
            // If mContext is null the method returns here, before the set starts, the voice plays
            // or the listener is added.
            mContext ?: return
            // scaleY runs first; the second call ties the upward move to scaleX, so both follow
            // scaleY, and the 800 ms bin set starts when scaleX ends.
            it.playSequentially(scaleAnimatorY, scaleAnimatorX, garbageAnimatorSet)
            it.playTogether(scaleAnimatorX, animator)
        }

        animatorSet.start()
        playResultVoice(true)
        animatorSet.let {
            // The listener is added after start(); the end callback still arrives because it comes
            // on a later frame.
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    gameCompleteListener?.onGameComplete()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        currAnimator = animatorSet


    }

    override fun initListener() {
        super.initListener()
        // All three labels share this fragment as their click handler, and onClick tells them
        // apart by id.
        val layoutChoiceOne = requireView().findViewById<AppCompatTextView>(R.id.txt_choice_one)
        layoutChoiceOne.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_choice_two).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_choice_three).setOnClickListener(this)

    }

    override fun onDestroyView() {
        currAnimator?.also {
            it.cancel()
        }
        super.onDestroyView()
    }


}
