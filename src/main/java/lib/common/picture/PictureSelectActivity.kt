/*
 * Lets the user pick pictures, either by shooting one with the system camera or by choosing from a
 * three-column grid of device photos grouped by folder, optionally sending the result through
 * PictureCropActivity. It reports the chosen paths through PicturePick's callback, then finishes.
 * verifyExtras supplies the PictureConfig that every later branch reads. initialized then either
 * launches the camera or builds the grid and loads photos on an io thread, handing them to the
 * main thread. Selection lives in mSelectPhoto, which is shared by the adapter's tap handling, the
 * bottom button's label and exit. The camera temp path is saved across recreation so a pending
 * camera result can still be matched.
 */
package lib.common.picture

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import lib.common.R
import lib.common.base.BaseActivity
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.LoadTool

class PictureSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Non-null once a capture has been launched. initialized checks it so it does not relaunch the
     * camera, and onActivityResult only accepts a camera result while it is set.
     */
    private var mCameraTempFile: File? = null
    private lateinit var mConfig: PictureConfig
    private lateinit var mAdapter: SelectedPictureAdapter
    /**
     * Stays -1 until showSelectLayout sets it. View holders resize images only once it is set.
     */
    private var mItemHeight = -1
    //全部图片
    private var mPhotoList: ArrayList<PictureDir> = ArrayList()
    //选择图片
    private var mSelectPhoto: ArrayList<String> = ArrayList()
    /**
     * Created on the first open and reused afterwards. It is given the same mPhotoList instance
     * that loadPictures fills.
     */
    private var mAlbumListPop: AlbumListPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the path is already set when later setup steps check it.
        savedInstanceState?.getString("CAMERA_TEMP_FILE")?.let { mCameraTempFile = File(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that onCreate reads back.
        mCameraTempFile?.let { outState.putString("CAMERA_TEMP_FILE", it.absolutePath) }
    }

    override fun getLayoutID() = R.layout.lc_activity_picture_select

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "选择图片"
        findViewById<View>(R.id.ivTopLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopRight).text = "预览"
        findViewById<TextView>(R.id.tvTopRight).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvTopRight).setOnClickListener(this)
        // Stays disabled until updateSelectText sees at least one selected path.
        findViewById<Button>(R.id.tvOver).isEnabled = false
    }

    /**
     * In camera mode the grid is never built, so mAdapter is only initialized in the else branch.
     */
    override fun initialized() {
        if (mConfig.isCamera) {
            if (mCameraTempFile == null) {
                toCamera()
            }
        } else {
            showSelectLayout()
            loadPictures()
        }
    }

    /**
     * mConfig is lateinit, so nothing may read it unless this found the PICTURE_CONFIG extra.
     */
    override fun verifyExtras(): Boolean {
        val extras = intent.extras
        if (extras != null && extras.containsKey("PICTURE_CONFIG")) {
            mConfig = extras.getSerializable("PICTURE_CONFIG") as PictureConfig
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.ivTopLeft -> {
                finish()
            }
            //相册列表
            R.id.tvFileDirList -> {
                // The list is empty until loadPictures' subscribe has run, so early taps are
                // ignored.
                if (mPhotoList.size > 0) {
                    showAlbumListPop()
                }
            }
            //完成
            R.id.tvOver -> {
                // Crop mode uses only the first selected path. The button is enabled only when the
                // selection is non-empty, so index 0 exists.
                if (mConfig.isCrop) {
                    toCrop(mSelectPhoto[0])
                } else {
                    exit()
                }
            }
        }
    }

    private fun showAlbumListPop() {
        if (mAlbumListPop == null) {
            mAlbumListPop = AlbumListPopup(this, mPhotoList)
            //设置图片列表显示的高度
            val dm = DisplayMetrics()
            val wm = this.windowManager
            wm.defaultDisplay.getMetrics(dm)
            // The popup is three fifths of the screen height; for example, 2000 px gives 1200.
            mAlbumListPop!!.setSize(RelativeLayout.LayoutParams.MATCH_PARENT, dm.heightPixels * 3 / 5)
            //选择相册
            mAlbumListPop!!.setOnItemClickListener(object : AlbumListPopup.OnItemClickListener {
                override fun onItemClick(index: Int) {
                    val dir = mPhotoList[index]
                    findViewById<TextView>(R.id.tvFileDirList).text = dir.dirName
                    // Switching album replaces only the grid data. mSelectPhoto is kept, so picks
                    // made in other folders stay selected.
                    mAdapter.setData(dir.files)
                }
            })
            // Undoes the 0.3 dimming applied below each time the popup is shown.
            mAlbumListPop!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    //设置屏幕透明度
                    findViewById<View>(R.id.llTop).alpha = 1f
                    findViewById<RecyclerView>(R.id.rvPictureList).alpha = 1f
                }
            })
        }
        mAlbumListPop!!.showAsDropDown(findViewById<View>(R.id.llPictureBottom), 0, 2)
        //设置屏幕透明度
        findViewById<View>(R.id.llTop).alpha = 0.3f
        findViewById<RecyclerView>(R.id.rvPictureList).alpha = 0.3f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val imageFile = mCameraTempFile
        // Request code 9 comes from toCamera and 8 from toCrop. The camera result is only handled
        // while mCameraTempFile is set, which toCamera does just before launching and which is
        // kept across recreation.
        if (requestCode == PicturePick.REQUEST_CAMERA && imageFile != null) {
            if (resultCode == Activity.RESULT_OK) {
                //让相册刷新
                PicturePick.registerPicture(this, imageFile)
                val picPath = imageFile.toString()
                if (mConfig.isCrop) {
                    toCrop(picPath)
                } else {
                    // A camera shot replaces any selection with just the new file.
                    mSelectPhoto.clear()
                    mSelectPhoto.add(picPath)
                    exit()
                }
            } else {
                finish()
            }
        } else {
            // A successful crop replaces the selection with the cropped path. On failure in camera
            // mode there is no grid to go back to, so the error is reported and the activity
            // closes. In grid mode the screen stays open with the selection unchanged.
            if (requestCode == PicturePick.REQUEST_CROP) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val extras = data.extras
                    mSelectPhoto.clear()
                    mSelectPhoto.add(extras.getString("PICTURE_PATH"))
                    exit()
                } else {
                    if (mConfig.isCamera) {
                        PicturePick.getCallback()?.onError("裁剪出错")
                        finish()
                    }
                }
            }
        }

    }

    /**
     * Passes the live selection list to the callback, then closes.
     */
    private fun exit() {
        PicturePick.getCallback()?.onSuccess(mSelectPhoto)
        finish()
    }

    /**
     * The temp file is created only when some app can handle the capture intent. Otherwise the
     * error is reported and, with no finish here, the activity stays open.
     */
    private fun toCamera() {
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (camera.resolveActivity(packageManager) != null) {
            mCameraTempFile = PicturePick.createTmpPictureFile(this, mConfig.picDir)
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTempFile))
            startActivityForResult(camera, PicturePick.REQUEST_CAMERA)
        } else {
            PicturePick.getCallback()?.onError("没有系统相机")
        }
    }

    /**
     * Uses the same extra keys this activity reads, so the crop screen gets the config and source
     * path.
     */
    private fun toCrop(picPath: String) {
        val bundle = Bundle()
        bundle.putSerializable("PICTURE_CONFIG", mConfig)
        bundle.putString("PICTURE_PATH", picPath)
        toActivity(PictureCropActivity::class.java, bundle, PicturePick.REQUEST_CROP)
    }

    @SuppressLint("SetTextI18n")
    private fun showSelectLayout() {
        findViewById<TextView>(R.id.tvFileDirList).setOnClickListener(this)
        findViewById<Button>(R.id.tvOver).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llPictureBottom).visibility = View.VISIBLE

        mAdapter = SelectedPictureAdapter(this)
        val dsMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dsMetrics)
        // A third of the screen width gives square cells; for example, 1080 px wide gives 360.
        mItemHeight = dsMetrics.widthPixels / 3

        findViewById<RecyclerView>(R.id.rvPictureList).layoutManager = GridLayoutManager(this, 3)
        (findViewById<RecyclerView>(R.id.rvPictureList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rvPictureList).adapter = mAdapter
    }

    private fun loadPictures() {
        // Index 0 is always the all-photos entry. After it, one PictureDir is added per parent
        // folder name, matched through PictureDir equality in contains and indexOf. For example,
        // /x/Camera/1.jpg and /x/Camera/2.jpg give a Camera entry holding both files, and both
        // also appear in the all-photos entry.
        Observable.create(object :ObservableOnSubscribe<String> {
            override fun subscribe(e: ObservableEmitter<String>) {
                val pathList: ArrayList<String> = PicturePick.getNativeAllPhotos(this@PictureSelectActivity)
                val allDir = PictureDir("全部图片")
                allDir.files = pathList
                mPhotoList.add(allDir)
                for(picPath in pathList){
                    val parentFile = File(picPath).parentFile
                    val dirName = parentFile.name

                    val picDir = PictureDir(dirName)
                    //查找包含当前图片的文件夹
                    if (mPhotoList.contains(picDir)) {
                        mPhotoList[mPhotoList.indexOf(picDir)].addFile(picPath)
                    } else {
                        picDir.addFile(picPath)
                        mPhotoList.add(picDir)
                    }
                }
                // Emits a single empty signal. The value is ignored, because onNext reads
                // mPhotoList directly.
                e.onNext("")
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :Observer<String>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: String) {
                // Starts on the all-photos entry built first in subscribe.
                val defaultDir = mPhotoList[0]
                findViewById<TextView>(R.id.tvFileDirList).text = defaultDir.dirName
                mAdapter.setData(defaultDir.files)
            }

            override fun onError(e: Throwable) {
            }

        })

    }

    inner class SelectedPictureAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.lc_item_picture, parent, false)
            )
        }

        inner class MViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<String>(view) {
            lateinit var ivPicture: ImageView
            lateinit var cbChecked: CheckBox

            override fun initView(view: View) {
                ivPicture = view.findViewById(R.id.ivPicture)
                cbChecked = view.findViewById(R.id.cbChecked)
                // The height is left unchanged if showSelectLayout has not computed it.
                if (mItemHeight != -1) {
                    val layoutParams = ivPicture.layoutParams
                    layoutParams?.height = mItemHeight
                    ivPicture.layoutParams = layoutParams
                }
            }

            override fun bindData(data: String) {
                //加载图片
                LoadTool.loadPicture(mContext, data, ivPicture, 2)
                //设置选中状态
                cbChecked.isChecked = mSelectPhoto.contains(data)
                // The checkbox and the whole cell both route to selectListener, so either tap
                // toggles the same path.
                cbChecked.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        selectListener(data)
                    }
                });
                iView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        selectListener(data)
                    }
                });
            }
        }

        /**
         * Single mode replaces the selection. Otherwise a tap toggles the path, but additions past
         * maxSelectNumber are silently ignored; for example, with a maximum of 3 and 3 chosen,
         * tapping a fourth changes nothing. The whole list is refreshed because other cells'
         * checkboxes may change, as when single mode drops the previous pick.
         */
        fun selectListener(data: String) {
            if (mConfig.isSingle) {
                mSelectPhoto.clear()
                mSelectPhoto.add(data)
            } else {
                if (mSelectPhoto.contains(data)) {
                    mSelectPhoto.remove(data)
                } else {
                    if (mSelectPhoto.size < mConfig.maxSelectNumber) {
                        mSelectPhoto.add(data)
                    }
                }
            }
            this@SelectedPictureAdapter.notifyDataSetChanged()
            updateSelectText()
        }

        @SuppressLint("SetTextI18n")
        private fun updateSelectText() {
            // In crop mode the label is always the crop text. Otherwise it shows the count against
            // the maximum, for example 2 of 9 gives "完成(2/9)". Selected and enabled follow whether
            // anything is chosen.
            val total = mSelectPhoto.size
            findViewById<Button>(R.id.tvOver).isSelected = total != 0

            if (total != 0) {
                findViewById<Button>(R.id.tvOver).isSelected = true
                findViewById<Button>(R.id.tvOver).isEnabled = true
                findViewById<Button>(R.id.tvOver).text = if(mConfig.isCrop)"去裁剪" else  "完成(" + total + "/" + mConfig.maxSelectNumber + ")"
            } else {
                findViewById<Button>(R.id.tvOver).isSelected = false
                findViewById<Button>(R.id.tvOver).isEnabled = false
                findViewById<Button>(R.id.tvOver).text = if(!mConfig.isCrop)"完成" else "去裁剪"
            }
        }

    }
}
