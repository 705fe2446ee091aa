/*
 * Builds a horizontal rounded bar in code: play button, ellipsized song name and close button, all
 * sized in dp through the private dp helper. The host supplies the click actions and the playback
 * state. setImgPlaying flips the selected state, which the play button's state-list drawable reads
 * to pick its icon.
 */
package lib.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Floating mini player: play/pause button, the playing song's name and a button that closes the
 * player. The host wires the buttons to the player; the play image is selected while playback is
 * stopped, so it shows the play icon then and the pause icon while playing.
 */
class FloatPlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val playImageView: ImageView = ImageView(context)
    private val tvSongName = TextView(context)
    private val ivShrink = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Vertical padding is half the horizontal: 8dp at the sides, 4dp at top and bottom.
        val pad = dp(8)
        setPadding(pad, pad / 2, pad, pad / 2)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC333333"))
            // The 36dp button plus 4dp padding above and below makes the bar about 44dp tall, so a
            // 24dp radius gives fully rounded ends.
            cornerRadius = dp(24).toFloat()
        }

        playImageView.setImageDrawable(StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(context, android.R.drawable.ic_media_play))
            // A state list picks the first entry that matches, and the empty set matches
            // everything, so it must come after the selected entry.
            addState(intArrayOf(), ContextCompat.getDrawable(context, android.R.drawable.ic_media_pause))
        })
        addView(playImageView, LayoutParams(dp(36), dp(36)))

        tvSongName.setTextColor(Color.WHITE)
        tvSongName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Long names are capped at 160dp on one line and end in an ellipsis.
        tvSongName.maxWidth = dp(160)
        tvSongName.setSingleLine()
        tvSongName.ellipsize = TextUtils.TruncateAt.END
        addView(tvSongName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = pad
            marginEnd = pad
        })

        ivShrink.setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))
        addView(ivShrink, LayoutParams(dp(28), dp(28)))
    }

    /** 关闭按钮 */
    fun ivShrink(): View = ivShrink

    fun playClick(click: () -> Unit) {
        playImageView.setOnClickListener { click() }
    }

    fun setImgPlaying(playing: Boolean) {
        playImageView.isSelected = !playing
    }

    fun setSongName(name: String?) {
        tvSongName.text = name ?: ""
    }

    /** 从屏幕左侧滑入 */
    fun startAnimToScreen() {
        post {
            // Posted so that width and left are already measured. The offset puts the bar just
            // past the screen's left edge before it slides back over 500 ms. Example: left 16px
            // and width 300px give translationX -316.
            translationX = -(width + left).toFloat()
            animate().translationX(0f).setDuration(500).start()
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
