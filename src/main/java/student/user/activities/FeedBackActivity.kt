/*
 * Collects a feedback message and up to four pictures, uploads the pictures to object storage,
 * then submits the text and the uploaded URLs through the presenter. initialized creates the
 * presenter and asks for an upload location, which arrives in getOssPath and is kept in two fields
 * for later uploads. Tapping an image slot first goes through a permission request, then opens a
 * picker whose results fill that slot and the ones after it, storing file paths in imagePath.
 * Submit uploads every stored path, counts the successes on the UI thread, and sends the feedback
 * once the count matches the number of paths; addFeedbackSuc then closes the screen.
 */
package student.user.activities

import android.Manifest
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.su_activity_feedback.*

import lib.common.permission.PermissionHelper
import lib.common.permission.PermissionInterface
import lib.common.picture.PicturePick
import lib.common.utils.LoadTool
import lib.student.base.mvp.BaseStudentActivity
import lib.student.net.MyOssUtils1

import student.user.R
import student.user.bean.OssPathBean
import student.user.ententes.FeedBackEntentes
import student.user.presenters.FeedBackPresenter

/**
 * Acts as its own click listener for the four image slots and the submit button, and as the view
 * the presenter calls back into.
 */
class FeedBackActivity : BaseStudentActivity<FeedBackEntentes.IView, FeedBackPresenter>(), FeedBackEntentes.IView, View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.su_activity_feedback
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "消息反馈"
        // The watcher keeps the submit button enabled only while the message is non-empty, and
        // updates the length counter.
        etMessage.addTextChangedListener(FeedBackTextWatcher())

        rlImg1.setOnClickListener(this)
        rlImg2.setOnClickListener(this)
        rlImg3.setOnClickListener(this)
        rlImg4.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        ivTopBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * The presenter must exist before upadtePath is called; imagePath is lateinit and first
     * assigned here, so the picker callbacks and submit rely on this having run.
     */
    override fun initialized() {
        mPresenter = FeedBackPresenter(this)
        mPresenter.upadtePath(0)
        imagePath = ArrayList<String>()
    }

    /**
     * Stores the bucket and object key that every MyOssUtils1 upload started from onClick uses;
     * until this callback arrives the fields keep their initial values.
     */
    override fun getOssPath(data: OssPathBean) {
        P_BUCKETNAME = data.bucket
        OBJECT_NAME = data.objectKey
    }

    override fun addFeedbackSuc() {
        toast("反馈成功，请耐心等待处理结果！")
        finish()
    }

    /**
     * Kept as a field because onRequestPermissionsResult has to hand the system's answer back to
     * the same helper that made the request.
     */
    private var mPermissionHelper: PermissionHelper? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSubmit -> {
                // sb, url and flag are captured by every upload callback below and shared across
                // all of them.
                val sb = StringBuilder()
                var url = ""
                var flag = 0
                // With no pictures picked, the feedback is sent at once with an empty URL string.
                if (imagePath.size <= 0) {
                    mPresenter.addFeedback(etMessage.text.toString(), url)
                } else {
                    showProgress()
                    // Starts one upload per stored path, each with its own object name built from
                    // the current time and the index, e.g. "quexue<millis>_2.jpg" for the third
                    // picture.
                    for (i in 0 until imagePath.size) {
                        MyOssUtils1.getInstance(P_BUCKETNAME, OBJECT_NAME).upImage(this, object : MyOssUtils1.OssUpCallback {
                            override fun successImg(img_url: String?) {
                                // Posting to the button's looper runs each success on the UI
                                // thread, so the appends to sb and the increments of flag happen
                                // one at a time and the views can be touched.
                                btnSubmit.post(object : Runnable {
                                    override fun run() {
                                        Log.e("OSS-IMG_URL", "successImg======" + img_url)
                                        sb.append("${img_url},")
                                        ++flag
                                        // submit once every picture has been uploaded
                                        if (flag == imagePath.size) {
                                            // The progress indicator shown before the loop is
                                            // hidden only here, when the success count equals the
                                            // number of paths.
                                            hideProgress()
                                            if (!TextUtils.isEmpty(sb.toString())) {
                                                // Drops the trailing comma left by the last append,
                                                // e.g. "u1,u2," becomes "u1,u2".
                                                url = sb.toString().substring(0, sb.toString().length - 1)
                                            }
                                            mPresenter.addFeedback(etMessage.text.toString(), url)
                                        }
                                    }
                                })
                            }

                            override fun successVideo(video_url: String?) {
                                Log.d("OSS-IMG_URL", "======" + video_url)
                            }

                            override fun inProgress(progress: Long, zong: Long) {
                                Log.d("OSS-progress", "======" + progress + "--------zong:" + zong);
                            }
                        }, "quexue${System.currentTimeMillis()}_${i}.jpg", imagePath.get(i))
                    }
                }

            }
            else -> {
                // Any other clicked view (the image slots) goes through the permission check, and
                // only on success reaches clickView.
                isNeedRequestPerm(v)
            }
        }
    }

    /**
     * Bucket and object key filled in by getOssPath and passed to MyOssUtils1.getInstance at
     * submit time.
     */
    private var P_BUCKETNAME = "" //oss-bucket
    private var OBJECT_NAME = "" //objectKey
    /**
     * File paths indexed by slot: index 0 is slot 1 through index 3 for slot 4.
     */
    private lateinit var imagePath: MutableList<String>

    /**
     * Builds a fresh helper on each click asking for external storage write and camera access
     * under request code 10000, then starts the request; on success the same view is passed to
     * clickView.
     */
    fun isNeedRequestPerm(v: View?) {
        mPermissionHelper = PermissionHelper(this, object : PermissionInterface {
            override fun requestPermissionsSuccess() {
                clickView(v)
            }

            override fun requestPermissionsFail() {
                toast("请前往设置 - 应用管理 - 趣学世界 - 权限管理 开启访问存储权限")
            }

            override fun permissionsRequestCode(): Int {
                return 10000
            }

            override fun permissions(): Array<String> {
                return arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                )
            }
        })
        mPermissionHelper?.requestPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The helper gets the result first; when it reports the result as handled the activity
        // stops there, otherwise the default handling runs.
        if (mPermissionHelper!!.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each slot opens the picker with a number that drops by one per slot (4, 3, 2, 1), matching
     * the slots left from the tapped one to the last, and lays the picked files into that slot and
     * the following ones.
     */
    private fun clickView(v: View?) {
        when (v?.id) {
            R.id.rlImg1 -> {
                PicturePick.showCameraOrAlbumView(this, rlImg1, 4, callback = object : PicturePick.IPictureCallBack {
                    override fun onError(error: String) {
                        super.onError(error)
                    }

                    override fun onSuccess(result: ArrayList<String>) {
                        for (i in 0 until result.size) {
                            when (i) {
                                0 -> {
                                    // Shows a bitmap of the picked file, loaded by LoadTool with
                                    // the arguments 800 and 800.
                                    ivIcon1.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i, result.get(i))
                                    // Disabling the filled slot stops it from being picked again,
                                    // and revealing the next slot lets the user add one more
                                    // picture.
                                    rlImg1.isEnabled = false
                                    rlImg2.visibility = View.VISIBLE
                                }
                                1 -> {
                                    ivIcon2.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i, result.get(i))
                                    rlImg2.isEnabled = false
                                    rlImg3.visibility = View.VISIBLE
                                }
                                2 -> {
                                    ivIcon3.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i, result.get(i))
                                    rlImg3.isEnabled = false
                                    rlImg4.visibility = View.VISIBLE
                                }
                                3 -> {
                                    ivIcon4.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i, result.get(i))
                                    rlImg4.isEnabled = false
                                }
                            }
                        }
                    }
                })
            }
            R.id.rlImg2 -> {
                PicturePick.showCameraOrAlbumView(this, rlImg1, 3, callback = object : PicturePick.IPictureCallBack {
                    override fun onError(error: String) {
                        super.onError(error)
                    }

                    override fun onSuccess(result: ArrayList<String>) {
                        for (i in 0 until result.size) {
                            when (i) {
                                0 -> {
                                    ivIcon2.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    // The offset places these results after the slot 1 entry; e.g.
                                    // picking two files here stores them at indices 1 and 2 and
                                    // shows slot 4.
                                    imagePath.add(i + 1, result.get(i))
                                    rlImg2.isEnabled = false
                                    rlImg3.visibility = View.VISIBLE
                                }
                                1 -> {
                                    ivIcon3.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i + 1, result.get(i))
                                    rlImg3.isEnabled = false
                                    rlImg4.visibility = View.VISIBLE
                                }
                                2 -> {
                                    ivIcon4.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i + 1, result.get(i))
                                    rlImg4.isEnabled = false
                                }
                            }
                        }
                    }
                })
            }
            R.id.rlImg3 -> {
                PicturePick.showCameraOrAlbumView(this, rlImg1, 2, callback = object : PicturePick.IPictureCallBack {
                    override fun onError(error: String) {
                        super.onError(error)
                    }

                    override fun onSuccess(result: ArrayList<String>) {
                        for (i in 0 until result.size) {
                            when (i) {
                                0 -> {
                                    ivIcon3.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    // Offset 2 starts at slot 3, so a second picked file lands at
                                    // index 3 in slot 4.
                                    imagePath.add(i + 2, result.get(i))
                                    rlImg3.isEnabled = false
                                    rlImg4.visibility = View.VISIBLE
                                }
                                1 -> {
                                    ivIcon4.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    imagePath.add(i + 2, result.get(i))
                                    rlImg4.isEnabled = false
                                }
                            }
                        }
                    }

                })
            }
            R.id.rlImg4 -> {
                PicturePick.showCameraOrAlbumView(this, rlImg1, 1, callback = object : PicturePick.IPictureCallBack {
                    override fun onError(error: String) {
                        super.onError(error)
                    }

                    override fun onSuccess(result: ArrayList<String>) {
                        for (i in 0 until result.size) {
                            when (i) {
                                0 -> {
                                    ivIcon4.setImageBitmap(LoadTool.loadPicture2Bitmap(result.get(i), 800, 800))
                                    // Offset 3 stores the single picked file at index 3, the last
                                    // slot, which has no further slot to reveal.
                                    imagePath.add(i + 3, result.get(i))
                                    rlImg4.isEnabled = false
                                }
                            }
                        }
                    }

                })
            }
        }
    }

    /**
     * Inner class so it can reach the activity's submit button and length counter directly.
     */
    inner class FeedBackTextWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            btnSubmit.isEnabled = !TextUtils.isEmpty(s)
            // Shows the current length against 100, e.g. 37 characters gives "37/100".
            tvEditLength.text = "${s?.length}/100"
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

    }
}
