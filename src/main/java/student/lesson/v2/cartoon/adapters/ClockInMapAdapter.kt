/*
 * Binds each day of a clock-in map to one of two mirrored row layouts, chosen by the item's type.
 * convert derives the day label, lock overlay, connecting lines, teacher-comment badge and prompt
 * text from the item's status, its today flag and its position. One AnimatorSet, shared across
 * binds, pulses the light image of today's row. destroyAnimator cancels it and drops it.
 */
package student.lesson.v2.cartoon.adapters

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.lesson.R
import student.lesson.v2.cartoon.beans.DataBean

class ClockInMapAdapter(data: MutableList<DataBean>?) :
    BaseMultiItemQuickAdapter<DataBean, BaseViewHolder>(data) {

    // 缩放动画
    private var scaleAnimatorSet: AnimatorSet? = null

    /**
     * The item's type must equal STYLE_LEFT or STYLE_RIGHT for one of these layouts to be found.
     */
    init {
        //设置类型
        addItemType(DataBean.STYLE_LEFT, R.layout.item_recycler_left)
        addItemType(DataBean.STYLE_RIGHT, R.layout.item_recycler_right)
    }

    /*
    *status 状态： 0 未解锁 1 锁定 2，3，4 完成
    *isToday 今天的任务显示动画
     */
    override fun convert(helper: BaseViewHolder, item: DataBean) {
        // The position drives the label and the lines. Position 0 shows 第1天 and no top line, and
        // the last position hides the bottom line, so the rows join into one path.
        val position = helper.layoutPosition
        val status: Int = item.status// 进度
        val isToday = item.isToday // 是否是今天
        ImageLoader.loadCircleImage(context, helper.getView(R.id.img_book_day), item.bookDayUrl)
        // Today's row replaces the day number with 今天 and uses the highlighted background.
        helper.setText(R.id.txt_day, if (item.isToday) "今天" else "第${position + 1}天") // 第几天
            .setBackgroundResource(
                R.id.txt_day,
                if (isToday) R.drawable.shape_activity_txt_today_bg else R.drawable.shape_activity_txt_day_bg
            ) // 第几天的背景
            .setGone(
                R.id.img_lock,
                !(status == 0 || status == 1)
            ) // 锁
            .setGone(R.id.img_shadow, !(status == 0 || status == 1))
            .setVisible(
                R.id.img_map_line_top,
                position != 0
            ) // 顶部连接线
            .setVisible(
                R.id.img_map_line_bottom,
                position != data.size - 1
            ) // 底部连接线
            .setVisible(
                R.id.img_teacher_comment,
                item.isLookStatus == 0 && !TextUtils.isEmpty(item.teacherComments)
            ) // 是否有老师评价 未查看并且有评价
            .setText(
                R.id.txt_complete,
                when (status) {
                    2, 3 -> "快来打卡今日任务吧！"
                    4 -> {
                        // For a finished day, an unread teacher comment takes priority over the
                        // finished message, the same condition that shows the comment badge.
                        if (!TextUtils.isEmpty(item.teacherComments) && item.isLookStatus == 0) {
                            "老师评价了你的作品，快来看看吧！"
                        } else {
                            if (isToday) "今日已完成任务" else "已完成任务"
                        }
                    }
                    0 -> "当前未解锁，加油" // 未解锁
                    1 -> "第二天再来打卡吧！" // 差一天解锁
                    else -> ""
                }
            )

        // The set is built only once, around the view bound at that time. Later binds of today's
        // row cancel and restart that same set, so it keeps animating the first captured view.
        // Each child repeats forever in reverse, and with a 2000 ms duration each pulse grows to
        // 1.2x and back.
        if (isToday) {
            if (null == scaleAnimatorSet) {
                val image_light = helper.getView<View>(R.id.image_light)
                //X轴
                val animatorX = ObjectAnimator.ofFloat(image_light, "scaleX", 1.0f, 1.2f, 1.0f)
                animatorX.repeatMode = ObjectAnimator.REVERSE
                animatorX.repeatCount = ObjectAnimator.INFINITE
                animatorX.setTarget(helper.getView(R.id.image_light))
                //Y轴
                val animatorY = ObjectAnimator.ofFloat(image_light, "scaleY", 1.0f, 1.2f, 1.0f)
                animatorY.repeatMode = ObjectAnimator.REVERSE
                animatorY.repeatCount = ObjectAnimator.INFINITE
                animatorY.setTarget(helper.getView(R.id.image_light))
                scaleAnimatorSet = AnimatorSet()
                scaleAnimatorSet?.playTogether(animatorX, animatorY)
            } else if (null != scaleAnimatorSet) {
                //取消之前的动画
                scaleAnimatorSet?.cancel()
            }

            //时长
            scaleAnimatorSet?.duration = 2000
            //开始执行
            scaleAnimatorSet?.start()
        }
    }

    // 释放动画
    fun destroyAnimator() {
        // Setting the field to null makes the next bind of today's row build a new set on its
        // current view.
        if (null != scaleAnimatorSet) {
            //取消动画
            if (null != scaleAnimatorSet) {
                scaleAnimatorSet?.cancel()
            }
            //释放资源
            scaleAnimatorSet = null
        }
    }
}
