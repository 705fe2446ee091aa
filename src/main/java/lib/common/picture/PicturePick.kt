/*
 * Starts a picture capture or album pick by sending a serialized PictureConfig to
 * PictureSelectActivity, and also offers helpers to list device JPEG/PNG files, make timestamped
 * temp files and ask the media scanner to index a file. Each public entry point builds a config,
 * stores the caller's callback in the shared callback field and only then starts the activity,
 * which can read it back through getCallback. Because that field is a single shared slot, a new
 * request replaces the callback of any earlier one. When cropping is on, the crop size is shrunk
 * to fit the display before the config is sent.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import java.io.File
import lib.common.utils.StringTool
import lib.common.utils.ViewTool

/**
 * Function : 拍照和选取照片 统一接口
 *
 */
object PicturePick {

    const val PICTURE_INDEX = "PICTURE_INDEX" //用于第几个item点击后显示图片

    const val PICTURE_PATH = "PICTURE_PATH"

    const val PICTURE_PATH_LIST = "PICTURE_PATH_LIST"

    const val REQUEST_CROP = 8 //相册中截图

    const val REQUEST_CAMERA = 9 //跳转到相机

    const val CONFIG = "PICTURE_CONFIG" //配置

    private val mCropHeight = 800 //压缩后的高
    private val mCropWidth = 800 //压缩后的宽

    private val DEFAULT_DIR = "/TEMP/" //默认文件夹

    /**
     * Holds one pending callback at a time; it is overwritten by every openCamera or openSelect
     * call.
     */
    internal var callback: IPictureCallBack? = null
    fun getCallback() = callback

    interface IPictureCallBack {
        fun onSuccess(result: ArrayList<String>)

        /**
         * The empty default body lets implementers override only onSuccess.
         */
        fun onError(error: String) {

        }
    }

    /**
     * Shows the popup anchored to the bottom of parent, and each button forwards the same size,
     * directory and callback settings to openCamera or openSelect.
     */
    fun showCameraOrAlbumView(context: Activity, parent: View, maxNumber: Int = 1, isCrop: Boolean = false,
                              cropWidth: Int = 800, cropHeight: Int = 800, picDir: String = DEFAULT_DIR,
                              callback: IPictureCallBack) {
        CameraOrAlbumPopup(context).apply {
            setOnClickListener(object : CameraOrAlbumPopup.OnClickListener {
                override fun onCameraClick() {
                    openCamera(context, isCrop, cropWidth, cropHeight, picDir, callback)
                }

                override fun onAlbumClick() {
                    openSelect(context, isCrop, maxNumber, cropWidth, cropHeight, picDir, callback)
                }
            })
        }.showAtLocation(parent, Gravity.BOTTOM, 0, 0)

        ViewTool.updateBackgroundAlpha(context.window, false)
    }

    /**
     * 拍照activity，外部调用
     */
    fun openCamera(context: Context, isCrop: Boolean = false, cropWidth: Int = mCropWidth, cropHeight: Int = mCropHeight,
                   picDir: String = DEFAULT_DIR, callback: IPictureCallBack) {
        val conf = PictureConfig(true, isCrop)
        conf.setSize4Crop(cropWidth, cropHeight)
        conf.picDir = picDir
        PicturePick.callback = callback
        toActivity(context, conf)
    }

    /**
     * 从相册获取，外部调用，默认不裁剪
     */
    fun openSelect(context: Context, isCrop: Boolean = false, maxNumber: Int = 1, cropWidth: Int = mCropWidth, cropHeight: Int = mCropHeight,
                   picDir: String = DEFAULT_DIR, callback: IPictureCallBack) {
        // Cropping applies only to single selection, so isCrop true with maxNumber 3 yields an
        // uncropped config.
        val conf = PictureConfig(false, isCrop && maxNumber == 1)
        conf.setMaxNumber(maxNumber)
        conf.setSize4Crop(cropWidth, cropHeight)
        conf.picDir = picDir
        PicturePick.callback = callback
        toActivity(context, conf)
    }

    /**
     * 跳转到activity
     */
    private fun toActivity(context: Context, config: PictureConfig) {
        // Runs before serialization so the activity receives the adjusted size.
        verifyValidSize(context, config)
        val bundle = Bundle()
        bundle.putSerializable(CONFIG, config)
        val intent = Intent(context, PictureSelectActivity::class.java).putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * 如果手机的分辨率宽或高小于指定尺寸,则等比缩小
     */
    private fun verifyValidSize(context: Context, config: PictureConfig) {
        if (!config.isCrop) {
            return
        }
        val dm = context.applicationContext.resources.displayMetrics
        if (dm.widthPixels < config.cropWidth || dm.heightPixels < config.cropHeight) {
            // The smaller ratio scales both sides and keeps the aspect ratio; for example, a
            // 720x1280 display with an 800x800 crop gives ratios 0.9 and 1.6, so the crop becomes
            // 720x720.
            val minRatio = Math.min(dm.widthPixels.toFloat() / config.cropWidth, dm.heightPixels.toFloat() / config.cropHeight)
            config.setSize4Crop((config.cropWidth * minRatio).toInt(), (config.cropHeight * minRatio).toInt())
        }
    }

    /**
     * 获取本地图片地址
     */
    fun getNativeAllPhotos(context: Context): ArrayList<String> {
        val contentResolver = context.contentResolver
        // Matches only image/jpeg or image/png rows, ordered by date_modified.
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
            "mime_type=? or mime_type=?", arrayOf("image/jpeg", "image/png"), "date_modified"
        )
        val result = ArrayList<String>()
        while (cursor.moveToNext()) {
            val idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            result.add(cursor.getString(idx))
        }
        cursor.close()
        return result
    }

    fun createTmpPictureFile(context: Context, filePath: String): File {
        // The name has one-second resolution and no year, so calls made within the same second
        // return the same file name.
        val timeStamp: String = StringTool.date4UnixTime(System.currentTimeMillis(), "MMddHHmmss")
        val tmpFile: File

        // With mounted external storage, filePath is appended to the storage root (for example,
        // "/TEMP/" gives root/TEMP/<stamp>.png). Otherwise the file goes in the app cache
        // directory and filePath is ignored.
        if (android.os.Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val tmpDir = File(Environment.getExternalStorageDirectory().toString() + filePath)
            if (!tmpDir.exists()) {
                tmpDir.mkdirs()
            }
            tmpFile = File(tmpDir, "$timeStamp.png")
        } else {
            tmpFile = File(context.cacheDir, "$timeStamp.png")
        }
        return tmpFile
    }

    /**
     * 通知系统图库来扫描指定文件
     */
    fun registerPicture(context: Context, filePath: File?) {
        // A null file is silently ignored.
        if (filePath != null) {
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePath)))
        }
    }
}
