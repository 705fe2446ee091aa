/*
 * Shows a full-screen dialog that cannot be cancelled when a game item is finished. It plays two
 * GIFs and a local sound, then closes itself after two seconds and tells the listener. The
 * companion show() reuses an instance found under the tag, so repeated calls do not stack dialogs.
 * When the view is torn down, the images are cleared and the shared voice player is released.
 */
package student.ai.teacher.game.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import lib.common.imageloader.ImageLoader
import lib.voice.VoiceLocalPlayerTool
import student.ai.R

class GameItemFinishDialog : DialogFragment() {

    /**
     * Held only in this field and not in saved state, so an instance recreated by the system has
     * no listener until one is set again.
     */
    private var listener: OnDismissListener? = null


    companion object {
        fun show(fragmentManager: FragmentManager, listener: OnDismissListener?) {
            // Looking up the same tag lets a second call reuse the dialog and only replace its
            // listener.
            var dialog = fragmentManager.findFragmentByTag("game_finish") as GameItemFinishDialog?
            if (dialog == null) {
                dialog = GameItemFinishDialog()
                dialog.setStyle(STYLE_NO_TITLE, lib.common.R.style.DialogFullScreen)
            }
            dialog.isCancelable = false
            dialog.setOnDismissListener(listener)
            // Showing a fragment that is already added would add it twice, so only a new or
            // detached instance is shown.
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "game_finish")
            }
        }
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sa_game_item_finish_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadGif(context, requireView().findViewById(R.id.img_flower), R.drawable.sa_game_finish_flower, 1, true)
        ImageLoader.loadGif(context, requireView().findViewById(R.id.img_logo), R.drawable.sa_game_finish_logo, 1, true)

        VoiceLocalPlayerTool.getInstance().playRead(activity!!, "game_flower.mp3")

        // Close automatically after two seconds
        requireView().findViewById<ImageView>(R.id.img_flower).postDelayed({
            // Allowing state loss lets this delayed close run even after the host has saved its
            // state, where dismiss() would throw.
            dismissAllowingStateLoss()
        }, 2000)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the automatic one.
        listener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resource 0 clears each image, and release() frees the player that onViewCreated started.
        requireView().findViewById<ImageView>(R.id.img_flower).setImageResource(0)
        requireView().findViewById<ImageView>(R.id.img_logo).setImageResource(0)
        VoiceLocalPlayerTool.getInstance().release()
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
