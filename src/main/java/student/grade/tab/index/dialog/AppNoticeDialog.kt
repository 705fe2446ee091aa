/*
 * Shows an app notice as a dialog with a background image, optional HTML text, up to two action
 * buttons and an optional close button, then opens the target of a tapped button. The companion
 * show() hands the dialog its DialogContent through a setter and puts isNewOrOldInterface into its
 * arguments. initView reads both to pick the style and fill the views. A tap on the left button or
 * the image runs the first DialogButton, and a tap on the right button runs the second; each
 * dismisses the dialog first.
 */
package student.grade.tab.index.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide

import lib.common.base.BaseApplication
import lib.common.utils.DensityUtil
import lib.student.base.dialog.BaseDialogFragment
import lib.student.beans.DialogButton
import lib.student.beans.DialogContent
import lib.student.utils.BannerIntentUntil

import student.grade.R

class AppNoticeDialog : BaseDialogFragment(), View.OnClickListener{
    override fun transparentBackground(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.sg_dialog_app_notice
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Held only in this field, not in arguments. When it is null, initView configures nothing.
     */
    private var dialogContent: DialogContent? = null

    fun setDialogContent(content: DialogContent){
        this.dialogContent = content
    }

    override fun initView() {
        isNewOrOldInterface = arguments?.getInt("isNewOrOldInterface", 0) ?: 0
        dialogContent?.let {
            // btnType 1 picks the single style, which hides both buttons and the text, so only the
            // image and the close button respond. Any other value shows the two-button style.
            style = if (it.btnType == 1) STYLE_ONE_NORMAL else STYLE_TWO_BUTTON_STYLE
            // 350 by 500 dp are converted to pixels and passed to Glide as the size to decode the
            // image at.
            val width: Int = DensityUtil.dp2px(BaseApplication.getBaseAppContext(), 350f)
            val height = DensityUtil.dp2px(BaseApplication.getBaseAppContext(), 500f)
            Glide.with(this)
                .asBitmap()
                .override(width, height)
                .load(it.imgUrl)
                .into(requireView().findViewById<ImageView>(R.id.img_background))

            val style1 = style==STYLE_ONE_NORMAL
            requireView().findViewById<Button>(R.id.btn_left).visibility = if (style1) View.GONE else View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_right).visibility  = if (style1) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_content).visibility  = if (style1) View.GONE else View.VISIBLE
            if (!style1){
                requireView().findViewById<TextView>(R.id.txt_content).text = Html.fromHtml(it.content)
            }

            // A missing or short button list leaves the matching buttons without text or listener.
            // With one entry, only the left button is wired.
            val btns = it.btns?: ArrayList()
            if (btns.isNotEmpty()){
                requireView().findViewById<Button>(R.id.btn_left).text = btns[0].btnDesc
                requireView().findViewById<Button>(R.id.btn_left).setOnClickListener(this)
            }
            if (btns.size > 1){
                requireView().findViewById<Button>(R.id.btn_right).text = btns[1].btnDesc
                requireView().findViewById<Button>(R.id.btn_right).setOnClickListener(this)
            }
            requireView().findViewById<ImageView>(R.id.img_background).setOnClickListener(this)
            requireView().findViewById<ImageButton>(R.id.img_close).setOnClickListener(this)
            // allowClose must be exactly 1 for the close button to show.
            requireView().findViewById<ImageButton>(R.id.img_close).visibility = if (it.allowClose==1) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
        // show() never puts a style argument, so this reads 0, which matches neither constant.
        // initView assigns style from btnType whenever dialogContent is set.
        style = arguments?.getInt("style", 0) ?: 0
    }

    private var isNewOrOldInterface = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_left, R.id.img_background ->{
                dismiss()
                dialogContent?.btns?.let { if (it.isNotEmpty()) jump(it[0]) }
            }
            R.id.btn_right -> {
                dismiss()
                dialogContent?.btns?.let { if (it.size > 1) jump(it[1]) }
            }
            R.id.img_close -> {
                dismiss()
            }
        }
    }

    /**
     * Web buttons pass param as title and btnHref as url. Other buttons pass btnHref parsed as an
     * integer id, so "12" gives 12 and a null or non-numeric value gives 0. Both kinds carry
     * isNewOrOldInterface in the map.
     */
    private fun jump(item: DialogButton){
        val isWeb = item.isWeb
        val map = mutableMapOf<String, String>()
        map["isNewOrOldInterface"] = isNewOrOldInterface.toString()
        var id = 0
        if (isWeb){
            map["title"] = item.param ?: ""
            map["url"] = item.btnHref ?: ""
        }else{
            try {
                id = item.btnHref?.toInt() ?: 0
            } catch (e: NumberFormatException) {
            }
        }
        BannerIntentUntil.startActivity(requireContext(), item.isWeb, id, map)
    }

    private var style = STYLE_ONE_NORMAL

    companion object{
        const val STYLE_ONE_NORMAL = 1
        const val STYLE_TWO_BUTTON_STYLE = 2

        /**
         * An existing dialog under the tag is reused as is, so a new dialogContent only updates
         * isCancelable. show is skipped when the dialog is already added.
         */
        fun show(fragmentManager: FragmentManager, dialogContent: DialogContent, isNewOrOldInterface: Int){
            val tag = "app_notice"
            val appNoticeDialog = fragmentManager.findFragmentByTag(tag) as? AppNoticeDialog ?:
            AppNoticeDialog().also {
                it.setDialogContent(dialogContent)
                it.arguments = Bundle().apply {
                    putInt("isNewOrOldInterface", isNewOrOldInterface)
                }
            }
            appNoticeDialog.isCancelable = dialogContent.isCancel
            if (!appNoticeDialog.isAdded){
                appNoticeDialog.show(fragmentManager, tag)
            }
        }
    }
}
