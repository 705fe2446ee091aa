/*
 * Shows a bottom sheet that lets the user share a web link to one of four social targets through
 * the share SDK. The companion show() packs the link, title, thumbnail URL, description and
 * orientation flag into fragment arguments. onViewCreated reads them back, builds ShareBean rows
 * from parallel icon, name and tag lists, and hands them to Adapter in a four-column grid. Tapping
 * a row checks that the matching client app is installed, then builds the web media, starts the
 * share and closes the sheet. onActivityCreated makes the sheet open fully expanded, and onDismiss
 * passes the close on to an optional caller listener.
 */
package lib.student.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import lib.common.utils.DensityUtil
import lib.common.utils.isQQClientAvailable
import lib.common.utils.isWxAppInstalledAndSupported
import lib.common.utils.toast
import lib.student.R

/**
 * 分享选择弹框
 */
class ShareDialog : BottomSheetDialogFragment() {
    /**
     * One grid cell: the icon resource, the label shown with it, and the tag that the click
     * handler switches on to pick the share target.
     */
    data class ShareBean(val imageId: Int, val platformName: String, val tag: String)

    private var dismissCallback: DialogInterface.OnDismissListener? = null;

    /**
     * The icon, name and tag lists are parallel, so index i of each describes the same target. The
     * loops in onViewCreated iterate an icon list and index the others with the same counter, so
     * each name list and tagList need at least as many entries as the icon list they are paired
     * with.
     */
    private val imageIdList: MutableList<Int> = mutableListOf(
        R.mipmap.ic_ls_share_wechat,
        R.mipmap.ic_ls_share_wxcircle,
        R.mipmap.ic_ls_share_qq,
        R.mipmap.ic_ls_share_qzone
    )

    /**
     * Landscape icons, in the same order as imageIdList and tagList.
     */
    private val imageIdListLandscape: MutableList<Int> = mutableListOf(
            R.mipmap.ic_ls_share_wechat_v2,
            R.mipmap.ic_ls_share_wxcircle_v2,
            R.mipmap.ic_ls_share_qq_v2,
            R.mipmap.ic_ls_share_qzone_v2
    )

    private val platformNameList: MutableList<String> = mutableListOf(
        "微信",
        "微信朋友圈",
        "QQ",
        "QQ空间"
    )

    private val platformNameListLandscape: MutableList<String> = mutableListOf(
        "微信",
        "朋友圈",
        "QQ",
        "QQ空间"
    )

    /**
     * Tags must match the strings in the click handler's two when blocks. A tag missing there
     * skips the install check and falls through to SHARE_MEDIA.WEIXIN.
     */
    private var tagList: MutableList<String> = mutableListOf("weChat", "wxCircle", "qq", "qzone")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ls_share_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the method stops here, so no adapter is set and the grid stays empty.
        arguments ?: return
        val shareBeanList = ArrayList<ShareDialog.ShareBean>()
        val url: String? = arguments?.getString("url")
        val imageUrl: String? = arguments?.getString("imageUrl")
        val description: String? = arguments?.getString("description")
        val title: String? = arguments?.getString("title")
        // Bundle.getBoolean returns false when the key is absent, so this value is non-null
        // whenever arguments exist.
        val isLandscape: Boolean? = arguments?.getBoolean("isLandscape")
        if (isLandscape == true) {
            // Landscape mode hides the cancel text and shows a close icon instead; both dismiss
            // the sheet.
            val showCloseLandscapeModeButton = requireView().findViewById<ImageButton>(R.id.img_close_landscape)
            showCloseLandscapeModeButton.visibility = View.VISIBLE
            val cancelShareTv = requireView().findViewById<TextView>(R.id.txt_cancel_share)
            cancelShareTv.visibility = View.GONE
            showCloseLandscapeModeButton.setOnClickListener {
                dismiss()
            }
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_share)
            recyclerView.setBackgroundColor(Color.TRANSPARENT)
            // setPadding takes pixels, so the right padding is 40 px at any screen density; the
            // other sides keep the layout's values.
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop , 40, recyclerView.paddingBottom)
            var i = 0
            for (imageId in imageIdListLandscape) {
                shareBeanList.add(
                        ShareDialog.ShareBean(
                                imageId,
                                platformNameListLandscape[i],
                                tagList[i]
                        )
                )
                i++
            }
        } else {
            val showCloseLandscapeModeButton = requireView().findViewById<ImageButton>(R.id.img_close_landscape)
            showCloseLandscapeModeButton.visibility = View.GONE
            val cancelShareTv = requireView().findViewById<TextView>(R.id.txt_cancel_share)
            cancelShareTv.visibility = View.VISIBLE
            cancelShareTv.setOnClickListener {
                dismiss()
            }
            var i = 0
            for (imageId in imageIdList) {
                shareBeanList.add(ShareBean(imageId, platformNameList[i], tagList[i]))
                i++
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_share)

        // Four columns for four targets put all of them in one row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
        val adapter = Adapter(shareBeanList, isLandscape ?: false)
        adapter.setOnItemClickListener { adapter, view, position ->
            val shareBean = adapter.getItem(position) as ShareBean
            // The install check runs before any media is built. Returning after the toast leaves
            // the sheet open, so the user can pick another target.
            when (shareBean.tag) {
                "weChat", "wxCircle" -> {
                    if (!recyclerView.context.isWxAppInstalledAndSupported) {
                        toast("未安装微信", recyclerView.context)
                        return@setOnItemClickListener
                    }
                }
                "qq", "qzone" -> {
                    if (!recyclerView.context.isQQClientAvailable()) {
                        toast("未安装QQ", recyclerView.context)
                        return@setOnItemClickListener
                    }
                }
            }
            // The nullable url, title, imageUrl and description from the arguments are passed
            // straight into the share media.
            val web = UMWeb(url)
            web.title = title
            web.setThumb(UMImage(recyclerView.context, imageUrl))
            web.description = description
            // If the fragment is no longer attached to an activity, nothing is shared and the
            // sheet is not dismissed.
            val activity = activity ?: return@setOnItemClickListener
            ShareAction(activity).setPlatform(
                when (shareBean.tag) {
                    "weChat" -> SHARE_MEDIA.WEIXIN
                    "wxCircle" -> SHARE_MEDIA.WEIXIN_CIRCLE
                    "qq" -> SHARE_MEDIA.QQ
                    "qzone" -> SHARE_MEDIA.QZONE
                    else -> SHARE_MEDIA.WEIXIN
                }
            ).withMedia(web).setCallback(object : UMShareListener {
                // Each listener callback only writes a debug log; no result reaches the caller.
                override fun onStart(p0: SHARE_MEDIA?) {
                    Log.d("ShareDialog", "开始分享")
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    Log.d("ShareDialog", "分享成功")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    Log.d("ShareDialog", "取消分享")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    Log.d("ShareDialog", "分享失败")
                }
            }).share()
            // The sheet closes as soon as share() has been called, without waiting for onResult or
            // onError.
            dismiss()
        }
        recyclerView.adapter = adapter
    }

    /**
     * The listener is stored here and invoked from onDismiss. show() calls this on every
     * invocation, so it replaces any listener set earlier.
     */
    fun setDismissCallback(dismissCallback: DialogInterface.OnDismissListener?) {
        this.dismissCallback = dismissCallback
    }

    /**
     * Clears the background of the container around this fragment's view, so only the layout's own
     * background shows. This assumes the view has already been created and has a parent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
        // The listener is set before the dialog is shown and reads the sheet container when it
        // opens. STATE_EXPANDED opens the sheet at full height, and skipCollapsed makes a downward
        // drag hide it instead of stopping at the peek height.
        dialog?.setOnShowListener {
            val bottomSheetDialog: BottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)
            if (null != bottomSheet) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
    }

    /**
     * super closes the dialog first; the caller's listener then receives the same DialogInterface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.onDismiss(dialog)
    }

    /**
     * isLandscape is fixed for the adapter's lifetime, so every row is laid out the same way and
     * recycled views need no reset.
     */
    class Adapter(shareBeans: List<ShareBean>, val isLandscape: Boolean) : BaseQuickAdapter<ShareBean, BaseViewHolder>(
        R.layout.ls_item_share_dialog_recycler, shareBeans.toMutableList()
    ) {
        override fun convert(holder: BaseViewHolder, item: ShareBean) {
            // In landscape the item becomes a horizontal row with the label beside the icon. The
            // top margin is removed and a 9 dp start margin is converted to pixels for the current
            // density.
            if (isLandscape) {
                val itemView = holder.itemView;
                if (itemView is LinearLayout) {
                    itemView.orientation = LinearLayout.HORIZONTAL;
                }
                val textView = holder.getView<TextView>(R.id.txt_platform_name)
                // This cast requires the label's parent in the item layout to be a LinearLayout.
                val lp = textView.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = 0
                lp.marginStart = DensityUtil.dp2px(context, 9f)
                textView.layoutParams = lp
            }
            holder.setImageResource(R.id.img_platform, item.imageId)
                .setText(R.id.txt_platform_name, item.platformName)
        }
    }

    companion object {
        /**
         * Creates the dialog or reuses one already registered, and shows it only if it is not
         * already in the fragment manager.
         */
        fun show(
            fragmentManager: FragmentManager,
            url: String?,
            title: String?,
            imageUrl: String?,
            description: String?,
            isLandscape: Boolean=false,
            dismissCallback: DialogInterface.OnDismissListener? = null
        ) {
            // If a fragment already exists under this tag, its arguments stay unchanged. Only the
            // dismiss listener from this call is applied to it.
            var shareDialog =
                fragmentManager.findFragmentByTag("share_dialog") as ShareDialog?
            if (null == shareDialog) {
                shareDialog = ShareDialog()
                val bundle = Bundle()
                bundle.putString("url", url)
                bundle.putString("imageUrl", imageUrl)
                bundle.putString("description", description)
                bundle.putString("title", title)
                bundle.putBoolean("isLandscape", isLandscape)
                shareDialog.arguments = bundle
            }
            shareDialog.setDismissCallback(dismissCallback)
            // The isAdded check stops a second add of the same fragment instance when show() is
            // called while the sheet is already attached.
            if (!shareDialog.isAdded) {
                shareDialog.show(fragmentManager, "share_dialog")
            }
        }

    }
}
