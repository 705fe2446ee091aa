/*
 * Lets a ViewPager switch off dragging in each horizontal direction separately. A gesture's
 * direction is the sign of the current x minus the x recorded at ACTION_DOWN in lastX, and a zero
 * or positive difference counts as left-to-right. Both flags are checked when deciding whether to
 * intercept and again when handling touches. Any IllegalArgumentException from ViewPager is caught
 * and treated as an unhandled event.
 */
package student.lesson.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class FollowViewPager : ViewPager {
    constructor(context : Context) : super(context)

    constructor(context : Context, attrs : AttributeSet) : super(context, attrs)

    companion object {
        //左滑
        private const val LEFT_TO_RIGHT = 1
        // 右滑
        private const val RIGHT_TO_LEFT = 2
    }

    /**
     * Holds the x of the latest ACTION_DOWN and is never updated on moves, so direction is
     * measured from where the finger went down.
     */
    private var lastX = 0f
    //是否可以向左滑动,默认可以
    private var isLeftToRight = true
    //是否可以向右滑动,默认可以
    private var isRightToLeft = true
    //是否松手？
    private var isUp = true

    /**
     * Controls drags where x stays the same or grows, that is, the finger moving right.
     */
    fun setCanRightScroll(canLeftToRight : Boolean){
        isLeftToRight = canLeftToRight
    }

    /**
     * Controls drags where x shrinks, that is, the finger moving left.
     */
    fun setCanLeftScroll(canRightToLeft : Boolean){
        isRightToLeft = canRightToLeft
    }

    override fun onInterceptTouchEvent(ev : MotionEvent) : Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isUp = false
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at x=200 and a move to x=150 give -50, so the drag is blocked when
                // isRightToLeft is false, and returning false leaves the events to child views
                // instead of paging.
                val blocked = if (ev.x - lastX < 0) !isRightToLeft else !isLeftToRight
                if (blocked) return false
            }
        }
        return try {
            super.onInterceptTouchEvent(ev)
        } catch(e : IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent) : Boolean{
        var direction = 0
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { // 按下
                isUp = false
                // lastX is reset here as well, so a down that reaches this method also restarts
                // the direction reference.
                lastX = event.x

            }
            MotionEvent.ACTION_MOVE -> { // 移动
                //判断滑动方向
                val x: Float = event.x;
                direction = if (x - lastX < 0) {
                    //右滑动
                    RIGHT_TO_LEFT
                } else {
                    //左滑动
                    LEFT_TO_RIGHT
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {// 松开
                isUp = true
            }
        }

        // After release, and for any event that is not a move, events always reach ViewPager so
        // it can settle on a page. A move in a blocked direction returns true, so it is consumed
        // without scrolling.
        return if(isUp || direction == 0) {
            tryCatchError(event)
        } else if ((direction ==  RIGHT_TO_LEFT) && isRightToLeft) {
            tryCatchError(event)
        } else if ((direction ==  LEFT_TO_RIGHT) && isLeftToRight) {
            tryCatchError(event)
        } else {
            true
        }
    }

    /**
     * Returns false instead of letting ViewPager's IllegalArgumentException propagate, so the
     * touch is reported as not consumed.
     */
    private fun tryCatchError(event : MotionEvent) : Boolean {
        return try {
            super.onTouchEvent(event)
        } catch(e : IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

}
