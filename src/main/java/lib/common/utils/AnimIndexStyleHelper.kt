/*
 * Drives a single view down a zigzag path of numbered stops using translation animations.
 * initTaskView must run first: it measures the screen and, once the view is laid out, fixes the
 * left and right X offsets that later moves use. toPosition snaps the view to where the previous
 * stop ended with viewToPosition, then animates the next leg through toFirst, toCenter or
 * toNoPrepareAnim. These methods share one animatorSet, and each call cancels and replaces it, so
 * only the latest leg keeps running.
 */
package lib.common.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import lib.common.base.BaseApplication

class AnimIndexStyleHelper {

    var animatorSet: AnimatorSet = AnimatorSet()

    /**
     * X translations for the two sides of the path; they stay 0 until the block posted by
     * initTaskView has run.
     */
    var right: Int = 0

    var left: Int = 0

    private var screenWidth: Int = 0

    /**
     * Three fifths of the screen width after integer padding: 1080 px gives 1080 - 2*216 = 648.
     */
    var centerRoadWidth: Int = 0

    /**
     * Milliseconds per leg. AnimatorSet.setDuration applies it to each child animation, so a
     * three-leg toCenter with 1200 lasts 3600 ms.
     */
    var duration: Long = 1200

    private var currentPosition = -1


    /**
     * The new set has duration 0, so starting it jumps translationX and translationY straight to
     * left and top. Cancelling first stops the previous set from still writing to the same
     * properties.
     */
    fun viewToPosition(target: View, left: Int, top: Int) {
        this.animatorSet.cancel()

        this.animatorSet = AnimatorSet()

        this.animatorSet.setDuration(0)

        val viewXAnim = ObjectAnimator.ofFloat(target, "translationX", 0f, left.toFloat())
        val viewYAnim = ObjectAnimator.ofFloat(target, "translationY", 0f, top.toFloat())
        this.animatorSet.playTogether(viewXAnim, viewYAnim)
        this.animatorSet.start()
        target.visibility = View.VISIBLE
    }


    /**
     * Slides along X, then along Y only when startY is zero or more; the default -1 leaves Y
     * untouched, so a negative startY can't be animated.
     */
    fun toFirst(target: View, duration: Long, startX: Int, endX: Int, startY: Int = -1, endY: Int = -1) {
        this.animatorSet.cancel()
        this.animatorSet = AnimatorSet()
        this.animatorSet.setDuration(duration)
        val viewXAnim = ObjectAnimator.ofFloat(target, "translationX", startX.toFloat(), endX.toFloat())
        if (startY >= 0) {
            val viewYAnim = ObjectAnimator.ofFloat(target, "translationY", startY.toFloat(), endY.toFloat())
            animatorSet.playSequentially(viewXAnim, viewYAnim)
        } else {
            animatorSet.play(viewXAnim)
        }
        this.animatorSet.start()

    }


    /**
     * Plays in order: down from startY to endY, across from startX to endX, then down from
     * lastStartY to lastEndY, that last leg only when lastStartY is zero or more.
     */
    fun toCenter(target: View, duration: Long, startY: Int, endY: Int, startX: Int, endX: Int, lastStartY: Int = -1, lastEndY: Int = -1) {
        this.animatorSet.cancel()
        this.animatorSet = AnimatorSet()
        this.animatorSet.setDuration(duration)
        val viewYAnim = ObjectAnimator.ofFloat(target, "translationY", startY.toFloat(), endY.toFloat())
        val viewXAnim = ObjectAnimator.ofFloat(target, "translationX", startX.toFloat(), endX.toFloat())
        if (lastStartY >= 0) {
            val viewYAnimLast = ObjectAnimator.ofFloat(target, "translationY", lastStartY.toFloat(), lastEndY.toFloat())
            this.animatorSet.playSequentially(viewYAnim, viewXAnim, viewYAnimLast)
        } else {
            animatorSet.playSequentially(viewYAnim, viewXAnim)
        }
        this.animatorSet.start()
    }


    /**
     * Same sequence as toCenter, but listener is attached before start so the caller hears when
     * this leg ends or is cancelled.
     */
    fun toNoPrepareAnim(target: View, duration: Long, startY: Int, endY: Int, startX: Int, endX: Int, lastStartY: Int = -1, lastEndY: Int = -1, listener: Animator.AnimatorListener) {

        this.animatorSet.cancel()
        this.animatorSet = AnimatorSet()
        this.animatorSet.setDuration(duration)
        val viewYAnim = ObjectAnimator.ofFloat(target, "translationY", startY.toFloat(), endY.toFloat())
        val viewXAnim = ObjectAnimator.ofFloat(target, "translationX", startX.toFloat(), endX.toFloat())
        if (lastStartY >= 0) {
            val viewYAnimLast = ObjectAnimator.ofFloat(target, "translationY", lastStartY.toFloat(), lastEndY.toFloat())
            this.animatorSet.playSequentially(viewYAnim, viewXAnim, viewYAnimLast)
        } else {
            this.animatorSet.playSequentially(viewYAnim, viewXAnim)
        }

        this.animatorSet.addListener(listener)
        this.animatorSet.start()
    }


    /**
     * With a 1080 px screen, padding is 216; a 100 px wide view has half-width 50, giving right
     * 814 and left 166, which centre the view on each padding line when its layout left is 0.
     */
    fun initTaskView(gif_logo: View, context: Context) {

        screenWidth = DensityUtil.getScreenWidth(context)

        val padding = screenWidth / 5

        centerRoadWidth = screenWidth - padding * 2

        // Width is 0 until layout, so the offsets are computed in a posted block; toPosition
        // called before it runs sees left and right as 0.
        gif_logo.post {
            val hasWidth = gif_logo.width / 2

            this.right = screenWidth - padding - hasWidth
            this.left = padding - hasWidth

        }
    }


    /**
     * Stop k from 2 to 5 starts at y = moveY*(k-1)+smallMoveY and ends at moveY*k+smallMoveY,
     * where stop k+1 begins. Even stops cross left to right, odd ones right to left. At density 2,
     * moveY is 340 and smallMoveY 50, so stop 3 runs from y 730 down to 1020, across, then to
     * 1070. Positions outside 0 to 6 change nothing but currentPosition.
     */
    fun toPosition(gif_logo: View, position: Int, isPrepare: Boolean, isNoPracticeAnim: Boolean) {
        currentPosition = position
        val moveY = dp(170f)
        val smallMoveY = dp(25f)
        when (position) {
            0 -> {
                // Enters from one view-width left of its layout position to the right offset, then
                // drops smallMoveY.
                viewToPosition(gif_logo, 0, 0)
                toFirst(gif_logo, duration, -gif_logo.width, this.right, 0, smallMoveY)
            }
            1 -> {
                viewToPosition(gif_logo, right, smallMoveY)
                if (isPrepare) {

                    // Plays stop 1's path in a fixed 1000 ms, then on a normal end chains stop 2's
                    // path, covering two stops in one call.
                    toNoPrepareAnim(gif_logo, 1000, smallMoveY, moveY, right, left, moveY, moveY + smallMoveY, object : Animator.AnimatorListener {

                        override fun onAnimationStart(animation: Animator) {}

                        private var cancelled = false

                        // A cancel is also followed by an end callback, so the chained move is
                        // skipped when the first move was cancelled.
                        override fun onAnimationEnd(animation: Animator) {
                            if (cancelled) return
                            toCenter(gif_logo, duration, moveY * position + smallMoveY, moveY * (position + 1), left, right, moveY * (position + 1), moveY * (position + 1) + smallMoveY)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                } else {
                    toCenter(gif_logo, duration, smallMoveY, moveY, right, left, moveY, moveY + smallMoveY)
                }
            }
            2 -> {
                viewToPosition(gif_logo, left, moveY * (position - 1) + smallMoveY)
                toCenter(gif_logo, duration, moveY * (position - 1) + smallMoveY, moveY * position, left, right, moveY * position, moveY * position + smallMoveY)
            }
            3 -> {
                viewToPosition(gif_logo, right, moveY * (position - 1) + smallMoveY)

                toCenter(gif_logo, duration, moveY * (position - 1) + smallMoveY, moveY * position, right, left, moveY * position, moveY * position + smallMoveY)
            }
            4 -> {
                viewToPosition(gif_logo, left, moveY * (position - 1) + smallMoveY)
                toCenter(gif_logo, duration, moveY * (position - 1) + smallMoveY, moveY * position, left, right, moveY * position, moveY * position + smallMoveY)
            }
            5 -> {
                viewToPosition(gif_logo, right, moveY * (position - 1) + smallMoveY)
                if (isNoPracticeAnim) {
                    // Plays stop 5's path in 1000 ms, then chains a drop to moveY*6 and a slide
                    // from left to screenWidth, the same exit as stop 6.
                    toNoPrepareAnim(gif_logo, 1000, moveY * (position - 1) + smallMoveY, moveY * position, right, left, moveY * position, moveY * position + smallMoveY, object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}

                        private var cancelled = false

                        override fun onAnimationEnd(animation: Animator) {
                            if (cancelled) return
                            toCenter(gif_logo, duration, moveY * position + smallMoveY, moveY * (position + 1), left, screenWidth)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                        }

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                } else {
                    toCenter(gif_logo, duration, moveY * (position - 1) + smallMoveY, moveY * position, right, left, moveY * position, moveY * position + smallMoveY)
                }
            }
            6 -> {
                viewToPosition(gif_logo, left, moveY * (position - 1) + smallMoveY)
                toCenter(gif_logo, duration, moveY * (position - 1) + smallMoveY, moveY * position, left, screenWidth)
            }
        }


    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 2.75 gives 68.75 + 0.5, truncated to 69.
     */
    private fun dp(value: Float): Int {
        val scale = BaseApplication.baseAppContext.resources.displayMetrics.density
        return (value * scale + 0.5f).toInt()
    }

    companion object {

        /**
         * The JVM name keeps the property getter from clashing with the getInstance function
         * below, which Java callers use.
         */
        @get:JvmName("instanceValue")
        val instance: AnimIndexStyleHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AnimIndexStyleHelper()
        }
        @JvmStatic fun getInstance() = instance
    }
}
