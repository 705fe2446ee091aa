/*
 * Screen that loads the picture from the path in the intent, sized to the display, into a
 * CropImageView with a CropBorderView on top, both built at the crop size from PictureConfig.
 * verifyExtras reads the config and path and creates the output file that initialized and onClick
 * rely on. Confirm writes the cropped bitmap to that file as PNG, registers it and returns its
 * path with RESULT_OK; the back icon finishes without setting a result.
 */
package lib.common.picture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import lib.common.R
import lib.common.base.BaseActivity
import lib.common.utils.LoadTool

class PictureCropActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mConfig: PictureConfig
    private lateinit var mCropPath: String
    private lateinit var mCropTempFile: File

    private lateinit var cropView: CropImageView

    override fun getLayoutID(): Int {
        return R.layout.lc_activity_picture_crop
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).setText("裁剪图片")

        findViewById<View>(R.id.ivTopLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopRight).apply {
            text = "确定"
            visibility = View.VISIBLE
            setOnClickListener(this@PictureCropActivity)
        }
    }

    override fun initialized() {
        // Crop width and height come from the config and fix the box for both views.
        cropView = CropImageView(this, mConfig.cropWidth, mConfig.cropHeight)

        val dm: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        // The bitmap is loaded no larger than the screen width and the screen height minus 400
        // pixels.
        cropView.setImageBitmap(LoadTool.loadPicture2Bitmap(mCropPath, dm.widthPixels, dm.heightPixels - 400))

        val clipView = CropBorderView(this, mConfig.cropWidth, mConfig.cropHeight)
        // -1 is MATCH_PARENT; the border view is added second so it draws over the image.
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(-1, -1)

        findViewById<RelativeLayout>(R.id.rlCropLayout).addView(cropView, params)
        findViewById<RelativeLayout>(R.id.rlCropLayout).addView(clipView, params)
    }

    /**
     * Returns false when the config is absent or the path is empty.
     */
    override fun verifyExtras(): Boolean {
        val extras: Bundle? = intent.extras
        if (null != extras && extras.containsKey("PICTURE_CONFIG")) {
            mConfig = extras.getSerializable("PICTURE_CONFIG") as PictureConfig
            mCropPath = extras.getString(PicturePick.PICTURE_PATH, "")
            if (!TextUtils.isEmpty(mCropPath)) {
                mCropTempFile = PicturePick.createTmpPictureFile(this, mConfig.picDir)
                return true
            }
        }

        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTopLeft -> {
                finish()
            }

            R.id.tvTopRight -> {
                // Cuts the region under the border view.
                val bitmap = cropView.clip()

                val stream = FileOutputStream(mCropTempFile)
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.close()

                PicturePick.registerPicture(this, mCropTempFile)

                // The caller gets the temp file's path under the same key it used to send the
                // source path.
                setResult(Activity.RESULT_OK, Intent().putExtra(PicturePick.PICTURE_PATH, mCropTempFile.toString()))

                finish()
            }

        }
    }

}
