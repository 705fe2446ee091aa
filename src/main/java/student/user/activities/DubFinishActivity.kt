/*
 * Screen shown after a dubbing is finished, for sharing it. verifyExtras reads the dub id and the
 * video image from the intent. initialized builds one UMWeb link with a thumbnail, title and
 * description, and every share button reuses it. Each share button first checks that WeChat or QQ
 * is installed, then starts an Umeng ShareAction for its platform. shareListener shows the
 * fl_dub_finish_bg overlay while a share runs and hides it when the share ends. onActivityResult
 * passes results to UMShareAPI so the share callbacks can arrive.
 */
package student.user.activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import lib.common.utils.isQQClientAvailable
import lib.common.utils.isWxAppInstalledAndSupported
import lib.common.utils.toast
import lib.student.base.BaseStudentActivity
import lib.student.base.BaseStudentApplication
import student.user.R
import util.UrlManage

class DubFinishActivity : BaseStudentActivity(), View.OnClickListener {

    /**
     * -1 marks a missing id, and verifyExtras rejects it.
     */
    private var userDubId = -1

    private var mVideoImg: String? = null
    private var channelId: Int? = null
    private var productSever: Int? = null

    private var baseUrl: String = ""
    private var web: UMWeb? = null

    override fun getLayoutID() = R.layout.activity_dub_finish

    override fun setupViews() {
        findViewById<Button>(R.id.btn_finish_dub_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_wx_friend).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_qq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_qq_room).setOnClickListener(this)
    }

    override fun initialized() {
        // mVideoImg is the "videoImg" extra that verifyExtras required to be non-null.
        val thumb = UMImage(this, mVideoImg)
        productSever = 1
        baseUrl = UrlManage.dubShareUrl
        // For a userDubId of 42 the link is dubShareUrl followed by "42&productSever=1&channelId="
        // and then channelId as a string.
        web = UMWeb(baseUrl + userDubId+ "&productSever=$productSever" + "&channelId=$channelId")
        web!!.setTitle("我在趣学世界完成了一段配音")
        web!!.setThumb(thumb)  //缩略图
        web!!.setDescription("小伙伴们，快来围观" + BaseStudentApplication.appContext.user_2.user_name.toString() + "的配音作品吧")
    }

    override fun verifyExtras(): Boolean {
        if (intent == null)
            return false

        val bundle = intent.extras
        // A missing bundle or a bundle without "userDubId" rejects the screen.
        if (bundle == null || !bundle.containsKey("userDubId"))
            return false

        mVideoImg = bundle.getString("videoImg")
        userDubId = bundle.getInt("userDubId")

        // Both the id and the image must be present. An extra that is stored as -1 is rejected
        // like a missing one.
        return userDubId != -1 && mVideoImg != null
    }

    override fun onClick(v: View?) {
        // when compares v with each looked-up view. Views do not override equals, so this is an
        // identity match on the clicked button.
        when (v!!) {
            findViewById<Button>(R.id.btn_finish_dub_share) -> finish()
            findViewById<TextView>(R.id.tv_share_wx) -> {
                // Returning here skips the ShareAction, so nothing is shared without the app
                // installed.
                if (!isWxAppInstalledAndSupported(this@DubFinishActivity)) {
                    toast("未安装微信", this@DubFinishActivity)
                    return
                }
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web!!)
                        .setCallback(shareListener)
                        .share()
            }
            findViewById<TextView>(R.id.tv_share_wx_friend) -> {
                if (!isWxAppInstalledAndSupported(this@DubFinishActivity)) {
                    toast("未安装微信", this@DubFinishActivity)
                    return
                }
                // WEIXIN_CIRCLE shares to WeChat Moments rather than to a chat.
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web!!)
                        .setCallback(shareListener)
                        .share()
            }
            findViewById<TextView>(R.id.tv_share_qq) -> {
                if (!isQQClientAvailable(this)) {
                    toast("未安装QQ", this)
                    return
                }
                // QQ and QZONE use the same installed-client check.
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web!!)
                        .setCallback(shareListener)
                        .share()
            }
            findViewById<TextView>(R.id.tv_share_qq_room) -> {
                if (!isQQClientAvailable(this)) {
                    toast("未安装QQ", this)
                    return
                }
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web!!)
                        .setCallback(shareListener)
                        .share()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng needs the returned result to finish the share and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * onStart shows the overlay, and each of onResult, onError and onCancel hides it, so the
     * overlay clears however the share ends.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            findViewById<FrameLayout>(R.id.fl_dub_finish_bg).visibility = View.GONE
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            findViewById<FrameLayout>(R.id.fl_dub_finish_bg).visibility = View.GONE
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            findViewById<FrameLayout>(R.id.fl_dub_finish_bg).visibility = View.GONE
        }

        override fun onStart(platform: SHARE_MEDIA) {
            findViewById<FrameLayout>(R.id.fl_dub_finish_bg).visibility = View.VISIBLE
        }
    }


}
