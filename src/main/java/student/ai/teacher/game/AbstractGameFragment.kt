/*
 * Base class for game fragments: it holds the current GameContent and a completion listener, plays
 * a right or wrong sound, and shakes a view to signal a wrong answer. Both values are set from
 * outside, through setData or the data property and setOnGameCompleteListener, before a subclass
 * reads them.
 */
package student.ai.teacher.game

import android.animation.Animator
import android.animation.AnimatorInflater
import android.view.View
import lib.common.base.v2.BaseFragment
import lib.voice.VoiceLocalPlayerTool
import student.ai.R

abstract class AbstractGameFragment: BaseFragment() {

    /**
     * The JvmName renames are needed because the property getters and setter would otherwise share
     * JVM signatures with the explicit getGameData, getGameCompleteListener and setData functions.
     */
    @get:JvmName("gameDataValue")
    protected var gameData: GameContent? = null
    protected fun getGameData() = gameData
    var data: GameContent?
        get() = gameData
        @JvmName("assignData") set(value) { gameData = value }

    @get:JvmName("gameCompleteListenerValue")
    var gameCompleteListener: OnGameCompleteListener? = null
        protected set
    fun getGameCompleteListener() = gameCompleteListener

    fun setData(gameData: GameContent) {
        this.gameData = gameData
    }

    fun playResultVoice(isRight: Boolean) {
        // If mContext is null, the call returns early and no sound plays.
        VoiceLocalPlayerTool.instance.playRead(mContext ?: return,
            if (isRight) "game_right.mp3" else "game_wrong.mp3")
    }

    fun setOnGameCompleteListener(listener: OnGameCompleteListener?) {
        this.gameCompleteListener = listener
    }

    fun startShakeAnimator(view: View, isPlayVoice: Boolean = true) {
        val shakeAnimator: Animator =
            AnimatorInflater.loadAnimator(mContext, R.animator.card_shake)
        shakeAnimator.setTarget(view)
        shakeAnimator.start()
        // A shake always means a wrong answer, so only the wrong sound is played here.
        if (isPlayVoice) {
            playResultVoice(false)
        }

        // 动画结束后复位旋转角度
        shakeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                view.rotation = 0f
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
    }
}
