/*
 * Binds each dub sentence item to one recycler row. Whether the row is open picks its text colour,
 * its background and which score label is shown. The score text selects matching open and closed
 * label images through the DubConstant score ranges, and the row shows its 1-based position out of
 * the list size.
 */
package student.user.v2.dub.user

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.student.beans.dub.DubVideoSentenceItem

import student.user.R
import student.user.v2.dub.DubConstant

class UserDubAdapter(sentences: MutableList<DubVideoSentenceItem>?) :
        BaseQuickAdapter<DubVideoSentenceItem, BaseViewHolder>(R.layout.su_item_user_dub_recycler, sentences) {

    /**
     * Rebuilds the whole row from the item on every bind, so every view state is set on each pass
     * and nothing carries over from a recycled row.
     */
    override fun convert(holder: BaseViewHolder, item: DubVideoSentenceItem) {
        val openState = item.isOpen
        var openScoreResId = 0
        var closeScoreResId = 0
        // A non-numeric score throws here, since only null and empty are guarded.
        val rating = if (!TextUtils.isEmpty(item.score)) Integer.parseInt(item.score!!) else null
        // The ranges are checked in the order good, very good, normal, and the first one
        // containing the rating wins. A rating outside all three leaves both image ids at 0.
        if (rating != null && DubConstant.SCORE_GOOD.contains(rating)) {
            openScoreResId = R.mipmap.su_ic_user_dub_score_label_open_good
            closeScoreResId = R.mipmap.su_ic_user_dub_score_label_good
        } else if (rating != null && DubConstant.SCORE_VERY_GOOD.contains(rating)) {
            openScoreResId = R.mipmap.su_ic_user_dub_score_label_open_very_good
            closeScoreResId = R.mipmap.su_ic_user_dub_score_label_very_good
        } else if (rating != null && DubConstant.SCORE_NORMAL.contains(rating)) {
            openScoreResId = R.mipmap.su_ic_user_dub_score_label_open_normal
            closeScoreResId = R.mipmap.su_ic_user_dub_score_label_normal
        }

        // The styled span is shown when present; otherwise the plain sentence is used.
        holder.setText(R.id.txt_sentence, if (item.sentenceSpan == null) item.sentence else item.sentenceSpan)
                .setText(R.id.txt_sentence_chinese, item.text as CharSequence?)
                .setGone(R.id.layout_open, !openState)
                .setGone(R.id.img_btn_play_me, TextUtils.isEmpty(item.localPath))
                .setGone(R.id.img_user_score_label_close, TextUtils.isEmpty(item.score) || openState)
                .setGone(R.id.img_user_score_label_open, TextUtils.isEmpty(item.score) || !openState)
                .setText(R.id.txt_curr_num, (holder.layoutPosition + 1).toString() as CharSequence?)
                .setText(R.id.txt_sentence_count, ("/" + data.size) as CharSequence?)
                .setTextColor(R.id.txt_sentence, if (openState) Color.parseColor("#333333") else Color.parseColor("#898989"))
                .setImageResource(R.id.img_user_score_label_open, openScoreResId)
                .setImageResource(R.id.img_user_score_label_close, closeScoreResId)
                .setBackgroundColor(R.id.layout_item_root, if (openState) 0 else Color.parseColor("#F2F2F2"))
        // The open label's tag holds the row's layout position at bind time.
        holder.getView<ImageView>(R.id.img_user_score_label_open).tag = holder.layoutPosition
    }

}
