/*
 * Shows one dot per page of a horizontally scrolled RecyclerView and enlarges the dot of the
 * current page. setIndicator must run first, because it builds the dots, fills isLarge and sets
 * isShowView, and both other methods check isShowView before touching anything. onSrolled turns
 * the scroll offset into a page index and passes any change to onPageSelected. onPageSelected
 * swaps dot backgrounds and runs the scale animators only for dots whose size state changes, so
 * calling it again for the same page starts no animation.
 */
package student.grade.views

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.ceil

import student.grade.R

/**
 * 模式1 -- 指示器，正常是小圆点
 */
class CustomIndexStyle1IndicatorView : LinearLayout {

    //小圆点的大小
    private val dotSize = 15
    //小圆点的边距
    private val dotSpace = 15
    //变大的动画
    private var animatorToLarge: Animator? = null
    //变小的动画
    private var animatorToSmall: Animator? = null
    //各小圆点是否已变大
    private var isLarge: SparseBooleanArray? = null
    //是否显示指示器
    private var isShowView: Boolean = false


    /**
     * Last page index passed on by onSrolled; starting at -1 makes the first scroll event always
     * select a page.
     */
    var lastPosition = -1

    constructor(context: Context) : super(context){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?):super(context,attrs){
        init(context)
    }
    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int): super(context,attrs,defStyleAttr){
        init(context)
    }

    /**
     * One animator per direction is loaded once here and pointed at a dot before each start.
     */
    private fun init(context: Context){
        animatorToLarge = AnimatorInflater.loadAnimator(context, R.anim.scale_to_large)
        animatorToSmall = AnimatorInflater.loadAnimator(context, R.anim.scale_to_small)
    }

    //设置指示器的个数
    fun setIndicator(size : Int,everyChildCount : Int){
        // Number of pages, rounded up: 7 items with 3 per page give ceil(2.33) = 3 dots.
        var childNum = ceil(size.toFloat()/everyChildCount.toFloat()).toInt()

        // A single page needs no indicator, so the whole view is set to GONE.
        isShowView = (childNum > 1)

        if(isShowView){
            setVisibility(View.VISIBLE)
            isLarge = SparseBooleanArray()
            removeAllViews()
            for (i in 0 until childNum){
                val view = View(context)
                view.setBackgroundResource(R.drawable.dot_unselected)
                val params = LayoutParams(dotSize,dotSize)
                // Half the spacing goes on every side; 15 / 2 is integer division, so each margin
                // is 7 px.
                params.leftMargin = dotSpace/2
                params.rightMargin = dotSpace/2
                params.topMargin = dotSpace/2
                params.bottomMargin = dotSpace/2
                addView(view,params)

                isLarge?.put(i,false)
            }

            getChildAt(0).setBackgroundResource(R.drawable.dot_selected)
            animatorToLarge?.setTarget(getChildAt(0))
            animatorToLarge?.start()

            isLarge?.put(0,true)
        }else{
            setVisibility(View.GONE)
        }
    }


    fun onPageSelected(position: Int){
        // isLarge is non-null whenever isShowView is true, because setIndicator sets both
        // together.
        if(isShowView){
            val childCount = childCount
            for (i in 0 until childCount){
                if(i == position){
                    getChildAt(i).setBackgroundResource(student.lesson.R.drawable.dot_selected)
                    if(!isLarge!!.get(i)){

                        animatorToLarge!!.setTarget(getChildAt(i))
                        animatorToLarge!!.start()

                        isLarge!!.put(i,true)
                    }

                }else{
                    getChildAt(i).setBackgroundResource(student.lesson.R.drawable.dot_unselected)
                    if(isLarge!!.get(i)){


                        animatorToSmall!!.setTarget(getChildAt(i))
                        animatorToSmall!!.start()

                        isLarge!!.put(i,false)
                    }
                }
            }
        }
    }


    fun onSrolled(recyclerView: RecyclerView,ereryScreenWidth :Int){
        if(isShowView){
            val offset = recyclerView.computeHorizontalScrollOffset()
            val range = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
            // The page index rounds up: with a page width of 1000, offset 0 gives 0, offsets 1 to
            // 1000 give 1, and 1500 gives 2.
            val position = Math.ceil((offset.toFloat()/ ereryScreenWidth.toFloat()).toDouble()).toInt()

            if(lastPosition != position){
                onPageSelected(position)
            }
            lastPosition = position

            Log.e("tag","offset="+offset+"----range="+range)
        }
    }
}
