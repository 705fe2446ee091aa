/*
 * Binds each song row from its item. The row shows a one-based number taken from the holder's
 * position, plus duration and name. The item's unlock and playing flags decide whether the lock
 * icon or the play animation shows.
 */
package student.ai.ears.v2.detail

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.exoplayer.EarSongItem
import student.ai.R

class EarSongAdapter(songList: MutableList<EarSongItem>?) :
    BaseQuickAdapter<EarSongItem, BaseViewHolder>(
        R.layout.sa_item_ear_song_recycler,
        songList
    ) {
    override fun convert(holder: BaseViewHolder, item: EarSongItem) {
        val playAnim = holder.getView<LottieAnimationView>(R.id.lottie_play_anim)
        // The animation is started or cancelled on every bind, so rebinding a row is what turns
        // its animation on or off.
        if (item.isPlaying) {
            playAnim.playAnimation()
        } else {
            playAnim.cancelAnimation()
        }
        holder.run {
            val adapterPosition = holder.adapterPosition
            // The number comes from the position, not the item. For example, adapter position 0
            // shows "1".
            this.setText(R.id.txt_number, (adapterPosition + 1).toString())
                .setText(R.id.txt_duration, item.duration)
                .setText(R.id.txt_song_name, item.name)
                .setVisible(R.id.lottie_play_anim, item.hasUnlock)
                .setGone(R.id.img_lock, item.hasUnlock)
                .setGone(R.id.lottie_play_anim, !item.isPlaying)
        }
    }
}
