/*
 * Shows a bottom sheet listing four fixed playback rates. Tapping a rate passes its Float value to
 * the registered OnSpeedSelected callback and then closes the sheet. The companion show reuses the
 * tagged instance and replaces its listener on each call. onViewCreated builds the list, adapter
 * and divider, and onActivityCreated clears the sheet container's color so only the layout's own
 * background shows.
 */
package student.ai.ears.v2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import student.ai.R

class PlayerSpeedDialog : BottomSheetDialogFragment() {
    /**
     * This may be null, in which case a tap only closes the sheet.
     */
    var speedListener: OnSpeedSelected? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sa_dialog_player_speed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order here is the display order; speed is the value sent to the callback and
        // speedName is the text shown in the row.
        val listOf = mutableListOf(
            PlaySpeed(
                0.75f, "0.75X"
            ),
            PlaySpeed(
                1f, "1.0X"
            ),
            PlaySpeed(
                1.25f, "1.25X"
            ),
            PlaySpeed(
                1.5f, "1.5X"
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .adapter = Adapter(listOf).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The cast holds because this adapter is built only from PlaySpeed items.
                    val item = adapter.getItem(position) as PlaySpeed
                    speedListener?.onSelected(item.speed)
                    // The callback runs before dismiss, so the caller receives the rate while the
                    // sheet is still attached.
                    this@PlayerSpeedDialog.dismiss()
                }

            })

        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .let { recyclerView ->
                context?.let {
                    DividerItemDecoration(it, DividerItemDecoration.VERTICAL)
                        .apply {
                            recyclerView.addItemDecoration(this)
                        }
                }
            }
    }

    /**
     * The adapter receives the list as given and binds each row's label from speedName.
     */
    class Adapter(speeds: MutableList<PlaySpeed>) :
        BaseQuickAdapter<PlaySpeed, BaseViewHolder>(R.layout.sa_item_player_speed_recycler, speeds) {
        override fun convert(holder: BaseViewHolder, item: PlaySpeed) {
            holder.setText(R.id.txt_speed, item.speedName)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val parent = view?.parent as View
        // 0x00000000 is fully transparent in ARGB, so the container draws no color of its own.
        parent.setBackgroundColor(0x00000000)
    }

    interface OnSpeedSelected {
        fun onSelected(speed: Float)
    }

    companion object {
        private const val TAG = "player_speed"
        fun show(
            fragmentManager: FragmentManager,
            listener: OnSpeedSelected
        ) {
            var dialog = fragmentManager.findFragmentByTag(TAG) as PlayerSpeedDialog?
            if (dialog == null) {
                dialog = PlayerSpeedDialog()
            }
            // The listener is set before the added check, so even an instance that is already
            // showing reports to the newest caller.
            dialog.speedListener = listener
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, TAG)
            }
        }
    }
}
