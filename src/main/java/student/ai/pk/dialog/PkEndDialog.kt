/*
 * Shows the result of a match between the user and an opponent, built from arguments packed by
 * newInstance. initView stores a read-only seek bar that initData fills with the user's share of
 * the combined score. initData also fills in both names, avatars and scores, plays a sound and
 * picks win, lose or draw visuals. Button clicks are passed to an optional OnEndListener, and
 * dismissing the dialog releases the shared voice player.
 */
package student.ai.pk.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.common.base.BaseDialog
import lib.common.imageloader.ImageLoader
import lib.student.control.StudentPreferences
import lib.voice.VoiceLocalPlayerTool
import student.ai.R

class PkEndDialog : BaseDialog() {

    /**
     * lateinit, so initView must run before initData sets its progress.
     */
    private lateinit var sbScore: SeekBar
    /**
     * Optional; without it the close and challenge-again buttons do nothing, not even dismiss.
     */
    private var mEndListener: OnEndListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_pk_end
    }

    override fun initView(view: View) {
        sbScore = view.findViewById(R.id.sb_score)
        // All four flags are cleared so the bar only displays the score split and ignores touch
        // and focus.
        sbScore.isClickable = false
        sbScore.isEnabled = false
        sbScore.isSelected = false
        sbScore.isFocusable = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the player that initData started with one of the result sounds.
        VoiceLocalPlayerTool.getInstance().release()
    }

    override fun initData() {
        val bundle: Bundle? = arguments
        var myScore = 0
        var opponentScore = 0
        // Without arguments both scores stay 0 and the opponent's name and avatar are left as laid
        // out.
        bundle?.let {
            myScore = it.getInt(EXTRA_MY_SCORE, 0)
            opponentScore = it.getInt(EXTRA_OPPONENT_SCORE, 0)
            requireView().findViewById<TextView>(R.id.tv_opponent_username).text = it.getString(EXTRA_OPPONENT_USER_NAME, "")
            ImageLoader.loadCircleImage(activity!!, requireView().findViewById(R.id.iv_opponent_head), it.getString(EXTRA_OPPONENT_HEAD_PATH, ""), R.drawable.shape_oval_white)
        }
        // The user's own name and avatar come from stored preferences, not from the arguments.
        val preferences: StudentPreferences = StudentPreferences(activity!!)
        requireView().findViewById<TextView>(R.id.tv_my_username).text = preferences.user_name
        ImageLoader.loadCircleImage(activity!!, requireView().findViewById(R.id.iv_my_head), preferences.userAvatar, R.drawable.shape_oval_white)
        requireView().findViewById<TextView>(R.id.tv_my_score).text = myScore.toString()
        requireView().findViewById<TextView>(R.id.tv_opponent_score).text = opponentScore.toString()
        // Percentage of the combined score held by the user; 30 vs 10 gives 30/40*100 = 75. With
        // both scores 0 the float division is NaN, which toInt turns into 0.
        var score: Int = ((myScore.toFloat() / (myScore + opponentScore).toFloat()) * 100).toInt()
        // Clamped to 2..98 so both sides of the bar stay visible; 100 vs 0 gives 100 and shows 98,
        // while 0 vs 0 gives 0 and shows 2.
        if (score <= 2) {
            sbScore.progress = 2
        } else if (score >= 98) {
            sbScore.progress = 98
        } else {
            sbScore.progress = score
        }
        // Win and loss each ring the winner's avatar with the same oval background and show the
        // pendant on that side.
        if (myScore > opponentScore) {
            VoiceLocalPlayerTool.getInstance().playRead(activity!!, "pk_success.mp3")
            requireView().findViewById<TextView>(R.id.tv_ranking_result_des).text = "胜利之光，明日之星"
            requireView().findViewById<ImageView>(R.id.iv_my_head).setBackgroundResource(R.drawable.shape_oval_fed530)
            requireView().findViewById<ImageView>(R.id.iv_end_status).setImageResource(R.drawable.ic_pk_end_win)
            requireView().findViewById<ImageView>(R.id.iv_head_pendant_left).visibility = View.VISIBLE
        } else if (myScore < opponentScore) {
            VoiceLocalPlayerTool.getInstance().playRead(activity!!, "pk_fail.mp3")
            requireView().findViewById<TextView>(R.id.tv_ranking_result_des).text = "失败乃成功之母，加油努力"
            requireView().findViewById<ImageView>(R.id.iv_opponent_head).setBackgroundResource(R.drawable.shape_oval_fed530)
            requireView().findViewById<ImageView>(R.id.iv_end_status).setImageResource(R.drawable.ic_pk_end_fail)
            requireView().findViewById<ImageView>(R.id.iv_head_pendant_right).visibility = View.VISIBLE
        } else {
            //draw
            VoiceLocalPlayerTool.getInstance().playRead(activity!!, "pk_draw.mp3")
            requireView().findViewById<TextView>(R.id.tv_ranking_result_des).text = "与对方打成平手，不简单"
            requireView().findViewById<ImageView>(R.id.iv_end_status).setImageResource(R.drawable.ic_pk_end_draw)
            // A draw hides both pendants and rings neither avatar.
            requireView().findViewById<ImageView>(R.id.iv_head_pendant_left).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_head_pendant_right).visibility = View.GONE
        }
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_share_good_friend).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_again_challenge).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_end_close).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Sharing keeps the dialog open.
            R.id.tv_share_good_friend -> {
                mEndListener?.onShareGoodFriend()
            }
            R.id.tv_again_challenge -> {
                // The listener is called before dismiss, and the dialog stays open when no
                // listener is set.
                mEndListener?.let {
                    it.onAgainChallenge()
                    dismiss()
                }
            }
            R.id.iv_end_close -> {
                mEndListener?.let {
                    it.onClose()
                    dismiss()
                }
            }
        }
    }

    fun setOnEndListener(endListener: OnEndListener) {
        mEndListener = endListener
    }

    /**
     * Shown under a fixed tag.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "pk_end")
    }

    interface OnEndListener {
        fun onShareGoodFriend()

        fun onClose()

        fun onAgainChallenge()
    }

    companion object {
        private const val EXTRA_OPPONENT_HEAD_PATH: String = "extra_opponent_head_path"
        private const val EXTRA_OPPONENT_USER_NAME: String = "extra_opponent_user_name"
        private const val EXTRA_MY_SCORE: String = "extra_my_score"
        private const val EXTRA_OPPONENT_SCORE: String = "extra_opponent_score"

        /**
         * Packs the arguments that initData reads back under the same keys.
         */
        fun newInstance(opHeadPath: String, opUserName: String, myScore: Int, opponentScore: Int): PkEndDialog {
            val dialog: PkEndDialog = PkEndDialog()
            val bundle: Bundle = Bundle()
            bundle.putString(EXTRA_OPPONENT_HEAD_PATH, opHeadPath)
            bundle.putString(EXTRA_OPPONENT_USER_NAME, opUserName)
            bundle.putInt(EXTRA_MY_SCORE, myScore)
            bundle.putInt(EXTRA_OPPONENT_SCORE, opponentScore)
            dialog.setArguments(bundle)
            return dialog
        }
    }

}
