/*
 * Shows a check-in card with an image and a day count, both taken from the launching intent. The
 * card's image view can be saved as a shot to external storage. verifyExtras fills the fields that
 * initialized displays, so it must run first.
 */
package student.user.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView

import kotlinx.android.synthetic.main.activity_sign_popu.*

import lib.common.utils.LoadTool
import lib.student.base.BaseStudentActivity

import student.user.R
import student.user.utils.ShotCallback
import student.user.utils.ShotUtil

class SignPopuActivity : BaseStudentActivity(), View.OnClickListener, ShotCallback {

    private var shareImage: String? = null
    private var shareDay: Int = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_sign_popu
    }

    override fun initialized() {
        tv_do_card_number.text = "累计打卡 ${shareDay} 天"
        LoadTool.loadCirclePicture(this, shareImage, iv_share_pic, 20f)
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        btn_sign_share.setOnClickListener(this)
    }
    /**
     * The image is stored under "ENTER_TEXT" and the day count under "day". A missing "day" reads
     * as 0. The method returns false when there are no extras, when the key is absent, or when the
     * key holds null.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle: Bundle? = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_TEXT")) {
                shareImage = bundle.getString("ENTER_TEXT")
                shareDay = bundle.getInt("day")
                return shareImage != null
            }
        }

        return false
    }

    override fun onClick(v: View) {
        if (v == ivClose) {
            finish()
        } else if (v == btn_sign_share) {
            // The file name is fixed, so every share writes to the same path in the external
            // storage root.
            val path = Environment.getExternalStorageDirectory().absolutePath
            val filePath = "%s/%s".format(path, "Image111.jpg")
            // Passing this activity as the ShotCallback routes the result to onShotComplete.
            ShotUtil.viewShot(iv_share_pic, filePath, this)
            Log.e("shot", "-----------开始了"+filePath)
        }
    }

    /**
     * The callback only logs. The bitmap and path are not used.
     */
    override fun onShotComplete(bitmap: Bitmap?, path: String?) {
        Log.e("shot", "截图完成了哈哈哈")
    }
}
