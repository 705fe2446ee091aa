/*
 * Binds one result row per DataAttr: a subtitle chosen by list position, the score, the original
 * text and up to two reference answers, hiding each reference layout the item lacks. On every bind
 * the voice icons are reset to their idle images. Then, for the item itself and for each reference
 * whose isPlaying flag is set, a newly built frame animation is attached and started. The adapter
 * keeps only one white and one orange animation, and each getter stops the previous one first.
 * setIsPlayMe decides which button the item-level flag animates, so it must be called before the
 * rows are rebound.
 */
package student.lesson.question.scene

import android.graphics.drawable.AnimationDrawable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.lesson.R
import student.lesson.question.handleContent

class SceneResultAdapter(data: MutableList<DataAttr>?)
    : BaseQuickAdapter<DataAttr, BaseViewHolder>(R.layout.item_recycler_scene_result,
        data) {

    /**
     * Replaced on every getter call, so only the most recently bound animation of each colour
     * keeps running.
     */
    private var whiteVoiceAnim: AnimationDrawable? = null
    private var orangeVoiceAnim: AnimationDrawable? = null

    /**
     * True animates img_play_me with white frames when item.isPlaying is set; false animates
     * img_btn_origin_voice with orange frames.
     */
    private var isPlayVoiceMe = true

    override fun convert(holder: BaseViewHolder, item: DataAttr) {
        val position = holder.layoutPosition
                holder.setText(R.id.txt_subtitle, getSubtitle(position))
                .setText(R.id.txt_score,item.score)
                .setGone(R.id.layout_reference_one, (item.reference?.size ?: 0) < 1)
                .setGone(R.id.layout_reference_two, (item.reference?.size ?: 0) < 2)
                .setText(R.id.txt_origin_text, item.originalText?.handleContent())
                .setImageResource(R.id.img_btn_voice_reference_two, R.drawable.dw_checked)
                .setImageResource(R.id.img_btn_voice_reference_one, R.drawable.dw_checked)
                .setImageResource(R.id.img_play_me, R.mipmap.ic_sl_question_result_voice_frame_three)
                .setImageResource(R.id.img_btn_origin_voice, R.drawable.dw_checked)
        if (item.isPlaying) {
            val anim = if (isPlayVoiceMe) getWhiteVoiceAnim() else getOrangeVoiceAnim()

                holder.setImageDrawable(if (isPlayVoiceMe) R.id.img_play_me else R.id.img_btn_origin_voice,
                anim)
            anim.start()
        }
        val size = item.reference?.size ?: 0
        if (size > 0) {
                holder.setText(R.id.txt_reference_content_one, item.reference!![0].answer?.handleContent())
            // This shares the orange slot, so if it and the origin button both play in one row,
            // the earlier orange animation is stopped.
            if (item.reference!![0].isPlaying) {
                        val anim = getOrangeVoiceAnim()
                        holder.setImageDrawable(R.id.img_btn_voice_reference_one, anim)
                anim.start()
            }
        }
        if (size > 1) {
            holder.setText(R.id.txt_reference_content_two, item.reference!![1].answer?.handleContent())
            if (item.reference!![1].isPlaying) {
                val anim = getOrangeVoiceAnim()
                holder.setImageDrawable(R.id.img_btn_voice_reference_two, anim)
                anim.start()
            }
        }
    }

    /**
     * Builds three frames of 200 ms each (a 600 ms cycle). selectDrawable(0) shows the first frame
     * before start is called.
     */
    private fun getWhiteVoiceAnim(): AnimationDrawable {
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
            whiteVoiceAnim = null
        }
        val animationDrawable = AnimationDrawable()
        animationDrawable.addFrame(context.resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_one), 200)
        animationDrawable.addFrame(context.resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_two), 200)
        animationDrawable.addFrame(context.resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_three), 200)
        whiteVoiceAnim = animationDrawable
        whiteVoiceAnim!!.selectDrawable(0)
        return whiteVoiceAnim!!
    }

    private fun getOrangeVoiceAnim(): AnimationDrawable {
        if (orangeVoiceAnim != null) {
            orangeVoiceAnim!!.stop()
            orangeVoiceAnim = null
        }
        val animationDrawable = AnimationDrawable()
        animationDrawable.addFrame(context.resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_one), 200)
        animationDrawable.addFrame(context.resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_two), 200)
        animationDrawable.addFrame(context.resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_three), 200)
        orangeVoiceAnim = animationDrawable
        orangeVoiceAnim!!.selectDrawable(0)
        return orangeVoiceAnim!!
    }

    /**
     * Only rows bound after this call pick up the new value.
     */
    fun setIsPlayMe(isPlayMe: Boolean){
        this.isPlayVoiceMe = isPlayMe
    }

    /**
     * Positions 0 to 3 map to fixed labels; any other position appends its number to the shared
     * prefix, so position 5 gives the prefix followed by "5".
     */
    private fun getSubtitle(position: Int): String {
        return when (position) {
            0 -> "问题一"
            1 -> "问题二"
            2 -> "问题三"
            3 -> "问题四"
            else -> "问题" + position
        }
    }

}
