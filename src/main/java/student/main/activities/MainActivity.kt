/*
 * Hosts the student home screen, which has three bottom tabs that swap fragments in the flMain
 * container, a local broadcast receiver for message and logout events, and a floating audio
 * player. checkFragment picks the index fragment style from the user's learnTaskCardStatus, and
 * initListener then wires the radio buttons so that onCheckedChanged routes each tab to
 * showFragment. When the status is 1 and exoPlayerCheck is set, a Lottie dialog plays first; when
 * it ends, initPresenter fetches a song list, starts PlayerService and wires the FloatPlayLayout
 * to PlayerManager. onDestroy undoes the player registration and the receiver that initialized set
 * up.
 */
package student.main.activities

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.exoplayer2.Player

import ib.common.base.StatusBarUtil

import java.io.Serializable
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.sm_activity_main.*

import lib.common.base.v2.BaseFragment
import lib.common.dialog.ShowStyle1LottieDialog
import lib.common.exoplayer.AudioObserver
import lib.common.exoplayer.EarSongItem
import lib.common.exoplayer.PlayerManager
import lib.common.net.ApiException
import lib.common.permission.PermissionHelper
import lib.common.permission.PermissionInterface
import lib.common.service.PlayerService
import lib.common.utils.ActivityManager
import lib.common.widget.FloatPlayLayout
import lib.student.base.BaseStudentActivity
import lib.student.base.BaseStudentApplication
import lib.student.commonmvp.playermvp.Contract
import lib.student.commonmvp.playermvp.EarSongServicePresenter
import lib.student.work.learn.LearnTimeUploadWorker
import lib.voice.VoiceLocalPlayerTool
import lib.voice.lanvatia.LanvatiaTool

import student.main.R
import util.Constant

@Route(path = "/main/a")
class MainActivity : BaseStudentActivity(), CompoundButton.OnCheckedChangeListener,
    PermissionInterface,
    AudioObserver {
    /**
     * Tab keys compared in showFragment. Only their distinctness matters, because they never index
     * a list.
     */
    private var GRADE_INDEX = 0
    private val FOUND_INDEX = 1
    private val MINE_INDEX = 3


    private var mReceiver: MainReceiver? = null
    private var found: String = ""
    private var indexFragment: BaseFragment? = null
    private var mFoundFragment: BaseFragment? = null
    private var mMineFragment: BaseFragment? = null
    /**
     * Copied from the stored user in each checkFragment call. A value of 1 selects the style1
     * index fragment, icons, labels and listen animation; any other value selects the default set.
     */
    private var learnTaskCardStatus: Int = 0
    /**
     * Taken from the "ENTER_TEXT" extra, or "" when it is missing. When it equals "1",
     * checkFragment skips the listen animation, so the player is not started on that entry.
     */
    private var addClassSelectTabIndex: String = ""
    private var topView: View? = null
    private lateinit var tvResult: TextView

    override fun getLayoutID(): Int = R.layout.sm_activity_main

    /**
     * The window flags are set before super.onCreate so that they are in place before the layout
     * is inflated. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices
     * get only the fullscreen layout flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    /**
     * The message badge stays hidden until a "QU_XUE_STUDENT_MESSAGE" broadcast reaches
     * updateMessageCount.
     */
    override fun setupViews() {
        checkFragment()
        tvMessageCount.visibility = View.GONE
    }

    /**
     * Runs at the end of every checkFragment call. The listeners are attached before the check
     * states are set, so setting rbHome to checked can fire onCheckedChanged and attach
     * indexFragment. A CompoundButton only notifies on a real change, so if rbHome is already
     * checked no callback fires, and the index fragment that checkFragment just added stays shown.
     */
    private fun initListener() {
        if (learnTaskCardStatus == 1) {
            val drawable1 = R.drawable.sm_checked_style1_home
            val textColor1 = R.color.sm_checked_style1_text
            setBottom(rbHome, drawable1, textColor1)
            val drawable2 = R.drawable.sm_checked_lesson
            val textColor2 = R.color.sm_checked_text
            setBottom(rbLesson, drawable2, textColor2)
            val drawable3 = R.drawable.sm_checked_style1_mine
            val textColor3 = R.color.sm_checked_style1_text
            setBottom(rbUser, drawable3, textColor3)
        } else {
            val drawable1 = R.drawable.sm_checked_home
            val textColor1 = R.color.sm_checked_text
            setBottom(rbHome, drawable1, textColor1)

            val drawable2 = R.drawable.sm_checked_lesson
            val textColor2 = R.color.sm_checked_text
            setBottom(rbLesson, drawable2, textColor2)

            val drawable3 = R.drawable.sm_checked_mine
            val textColor3 = R.color.sm_checked_text
            setBottom(rbUser, drawable3, textColor3)
        }

        // Tapping the surrounding user row behaves like tapping rbUser itself.
        rlUser.setOnClickListener {
            rbUser.isChecked = true
        }

        rbHome.setOnCheckedChangeListener(this@MainActivity)
        rbLesson.setOnCheckedChangeListener(this@MainActivity)
        rbUser.setOnCheckedChangeListener(this@MainActivity)

        rbLesson.isChecked = false
        rbUser.isChecked = false
        rbHome.isChecked = true
    }

    /**
     * Puts the drawable above the text at its intrinsic size and applies a color state list, so
     * checked and unchecked colors come from the resource. The rbHome and rbLesson labels are
     * reset on every call and depend only on learnTaskCardStatus, so the three calls in
     * initListener write the same labels.
     */
    private fun setBottom(btn: RadioButton, drawableId: Int, textColor: Int) {
        val drawable = ContextCompat.getDrawable(this, drawableId)
        val textColorState = ContextCompat.getColorStateList(this, textColor)
        btn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        btn.setTextColor(textColorState)
        if (learnTaskCardStatus == 1) {
            rbHome.text = "学习"
            rbLesson.text = "发现"
        } else {
            rbHome.text = "巩固"
            rbLesson.text = "发现"
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroy. mPermissionHelper must be set
     * here before onRequestPermissionsResult dereferences it. Each call enqueues a new upload
     * request through startWork.
     */
    override fun initialized() {
        val filter = IntentFilter()
        topView = findViewById(R.id.lin)
        filter.addAction("QU_XUE_STUDENT_LOGOUT")
        filter.addAction("QU_XUE_STUDENT_MESSAGE")
        mReceiver = MainReceiver()
        // Only intents sent through LocalBroadcastManager within this app process reach this
        // receiver; system-wide broadcasts do not.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver!!, filter)
        mPermissionHelper = PermissionHelper(this, this)
        mPermissionHelper!!.requestPermissions()
        LanvatiaTool.getInstance().initEngine(applicationContext)

        startWork()
    }


    /**
     * Rebuilds the tab set for the new intent. The user's card status may have changed since
     * creation, so checkFragment reads it again and builds a fresh index fragment.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            addClassSelectTabIndex = intent.extras?.getString("ENTER_TEXT") ?: ""
        }
        checkFragment()
    }

    /**
     * Builds a new index fragment through ARouter on every call, and the non-null cast throws if
     * navigation returns null. The current fragment is detached rather than removed, so
     * mFoundFragment and mMineFragment keep their instances for later attach calls.
     */
    private fun checkFragment() {
        val user = BaseStudentApplication.getAppContext().user_2
        learnTaskCardStatus = user.learnTaskCardStatus
        if (learnTaskCardStatus == 1) {
            indexFragment =
                ARouter.getInstance().build("/v3/main/tab/indexstyle1").navigation() as BaseFragment
        } else {
            indexFragment = ARouter.getInstance().build("/v2/main/tab/index").navigation() as BaseFragment

        }

        // For example, status 1 with exoPlayerCheck true and ENTER_TEXT "1" skips the dialog,
        // while the same user entering with ENTER_TEXT "" gets the animation and then the player.
        if (learnTaskCardStatus == 1 && user.exoPlayerCheck && !TextUtils.equals(addClassSelectTabIndex, "1")) {
            initListenAnim()

        }
        //获取已经添加上去的fragment
        val f = supportFragmentManager.findFragmentById(R.id.flMain)
        //开始更改Fragment
        val ft = supportFragmentManager.beginTransaction()
        //将已经添加上的fragment设置隐藏
        if (f != null) {
            ft.detach(f)
        }

        ft.add(R.id.flMain, indexFragment!!)
        ft.commit()
        initListener()
    }

    /**
     * The dialog callback starts the player (initPresenter(true)) and reveals the floating layout,
     * but only while the activity is still alive. The tip audio is scheduled separately after 1200
     * ms and does not wait for the animation to finish.
     */
    private fun initListenAnim() {
        val manager = supportFragmentManager
        ShowStyle1LottieDialog.newInstance("index_moer.json", manager,
            object : ShowStyle1LottieDialog.AnimationEnd {
                override fun onAnimationEnd(animation: Animator?) {
                    if (!isDestroyed) {
                        initPresenter(true)
                        findViewById<FloatPlayLayout>(R.id.radio).visibility = View.VISIBLE
                        findViewById<FloatPlayLayout>(R.id.radio)?.startAnimToScreen()
                    }
                }
            })

        Handler().postDelayed({
            VoiceLocalPlayerTool.getInstance().playRead(this, "index_style1_listen_tips.mp3")
        }, 1200)
    }


    /**
     *   申请存储、相机、录音权限
     */
    private var mPermissionHelper: PermissionHelper? = null
    /**
     * These are the storage, camera and audio permissions that PermissionHelper requests in
     * initialized. Request code 10000 is what lets the helper recognise its own result.
     */
    override fun permissions(): Array<String> {
        return arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }

    override fun requestPermissionsSuccess() {

    }

    override fun requestPermissionsFail() {

    }

    override fun permissionsRequestCode(): Int {
        return 10000
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The helper returns true when the result belongs to its request, and then super is
        // skipped; any other request falls through to the base handling.
        if (mPermissionHelper!!.requestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        ) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

        /**
         * Player teardown happens only when audio is playing or the card status is 1, as
         * unregister decides; the receiver is released whenever it was created.
         */
        override fun onDestroy() {
        super.onDestroy()
            unregister()
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver!!)
        }
    }

    /**
     * The three buttons are kept mutually exclusive by hand. Unchecking the others fires this
     * callback again with isChecked false, and those calls are ignored, so only the newly checked
     * button switches the fragment.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            when (buttonView?.id) {
                R.id.rbHome -> {
                    rbLesson.isChecked = false
                    rbUser.isChecked = false
                    showFragment(GRADE_INDEX)
                }
                R.id.rbLesson -> {
                    rbHome.isChecked = false
                    rbUser.isChecked = false
                    showFragment(FOUND_INDEX)
                }
                R.id.rbUser -> {
                    rbHome.isChecked = false
                    rbLesson.isChecked = false
                    showFragment(MINE_INDEX)
                }
            }
        }
    }

    /**
     * Detaching keeps a fragment in the manager but drops its view, and attach rebuilds the view
     * from the same instance. The found and mine fragments are created lazily on their first
     * selection. If ARouter returns null, the field stays null, the container is left empty, and
     * the next selection tries again.
     */
    private fun showFragment(index: Int) {
        //开始更改Fragment
        val ft = supportFragmentManager.beginTransaction()
        //获取已经添加上去的fragment
        val f = supportFragmentManager.findFragmentById(R.id.flMain)
        //将已经添加上的fragment设置隐藏
        if (f != null) {
            ft.detach(f)
        }
        if (index == GRADE_INDEX) {
            ft.attach(indexFragment!!)
        } else if (index == FOUND_INDEX) {
            //如果已经实例化则直接显示，否则进行实例化
            if (mFoundFragment == null) {
                val clazz = "/lesson/found/f"
                mFoundFragment = ARouter.getInstance().build(clazz).navigation() as BaseFragment?
                if (mFoundFragment != null) {
                    ft.add(R.id.flMain, mFoundFragment!!)
                }
            } else {
                ft.attach(mFoundFragment!!)
            }
        } else if (index == MINE_INDEX) {
            //如果已经实例化则直接显示，否则进行实例化
            if (mMineFragment == null) {
                val clazz = "/user/main/f"
                mMineFragment = ARouter.getInstance().build(clazz).navigation() as BaseFragment?
                if (mMineFragment != null) {
                    ft.add(R.id.flMain, mMineFragment!!)
                }
            } else {
                ft.attach(mMineFragment!!)
            }
        }

        ft.commit()
    }

    /**
     * Reads "ENTER_TEXT" only when the key exists and always returns true, so the extras never
     * block startup.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("ENTER_TEXT")) {
                    addClassSelectTabIndex = bundle.getString("ENTER_TEXT", "")
                }
            }
        }
        return true
    }

    private inner class MainReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }

            when (action) {
                "QU_XUE_STUDENT_MESSAGE" -> {
                    val user = BaseStudentApplication.getAppContext().user_2
                    updateMessageCount(user.messageCount)
                }
                "QU_XUE_STUDENT_LOGOUT" -> {
                    val user = BaseStudentApplication.getAppContext().user_2
                    val userAllSet = user.usetNameAllSet
                    val phone = user.phone
                    user.clear()
                    user.setPhone(phone)
                    user.setUsetNameAllSet(userAllSet)
                    user.setFirstLaunchStatus(false)
                    ARouter.getInstance().build("/user/v2/login").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                    finish()
                }
            }
        }
    }

    /**
     * Examples: a count of 5 shows "5", 12 shows "9+", and 0 or any negative count hides the
     * badge.
     */
    private fun updateMessageCount(messageCount: Int) {
        tvMessageCount.visibility = View.VISIBLE
        if (1 <= messageCount && messageCount <= 9) {
            tvMessageCount.text = "$messageCount"
        } else if (messageCount > 9) {
            tvMessageCount.text = "9+"
        } else {
            tvMessageCount.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful QR scan writes the "qr_scan_result" extra into tvResult and logs it.
        if (requestCode == Constant.REQ_QR_CODE && resultCode == Activity.RESULT_OK) {
            val bundle = data!!.extras
            val scanResult = bundle!!.getString("qr_scan_result")
            tvResult.text = scanResult
            Log.d("erweima====", "扫描结果" + scanResult)

        } else if (requestCode == 11005) {
            // Request 11005 is forwarded to the current index fragment, presumably because that
            // fragment started the request.
            indexFragment?.onActivityResult(requestCode, resultCode, data)
        }

        // A result code of 2 closes this screen whatever the request code was.
        if (resultCode == 2) finish()
    }


    /**
     * Enqueues LearnTimeUploadWorker to run 8 seconds from now. operation.result.get() blocks the
     * calling thread until WorkManager has recorded the enqueue. If that wait is interrupted or
     * fails, state stays null and the log line shows null.
     */
    private fun startWork() {
        val request = OneTimeWorkRequest.Builder(LearnTimeUploadWorker::class.java)
            .setInitialDelay(8, TimeUnit.SECONDS).build()
        val operation = WorkManager.getInstance(this).enqueue(request)
        var state: Operation.State.SUCCESS? = null
        try {
            state = operation.result.get() as Operation.State.SUCCESS
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        }

        Log.d(this.javaClass.name, "上报学习时长任务 $state")
    }


    /**
     * The observer is registered at most once, guarded by observerRegistered, but a new presenter
     * is built on every call. The song list for the current user is requested with "0", and
     * showSongList hands the songs and isFirst to PlayerService.
     */
    private fun initPresenter(isFirst: Boolean) {
        if (isFirst && !observerRegistered) {
            observerRegistered = true
            register()
        }
        val userId = BaseStudentApplication.getAppContext().user_2.userId
        presenter = EarSongServicePresenter(object : Contract.View {
            override fun showLoading() {

            }

            override fun dismissLoading() {

            }

            override fun loadFailed(ex: ApiException) {

            }

            override fun remoteLogin(message: String?) {

            }

            override fun versionUpgrade(message: String?) {

            }

            override fun play(position: Int): Boolean {
                return true
            }

            override fun showSongList(songs: ArrayList<EarSongItem>) {
                if (!isDestroyed) {
                    val intent = Intent(this@MainActivity, PlayerService::class.java)
                    intent.putExtra("isFirst", isFirst)
                    intent.putExtra("songs", songs as Serializable)
                    startService(intent)
                }
            }

        }).also { this.presenter = it }
        // The song list is requested before initPlayListener wires the floating controls; the
        // service starts later, when showSongList is called back.
        presenter?.getBookSongList(userId, "0")
        initPlayListener()
    }

    private fun register() {
        PlayerManager.getInstance().register(this)
    }

    /**
     * When the card status is 1, the player is released even if nothing is playing, because that
     * is the case where initListenAnim may have started it. In any other state where nothing is
     * playing, this method does nothing.
     */
    private fun unregister() {
        val card = BaseStudentApplication.getAppContext().user_2.learnTaskCardStatus
        if (PlayerManager.getInstance().isPlaying) {
            VoiceLocalPlayerTool.getInstance().release()
            PlayerManager.getInstance().unregister(this@MainActivity)
            stopService()
        } else if (card == 1) {
            VoiceLocalPlayerTool.getInstance().release()
            PlayerManager.getInstance().unregister(this@MainActivity)
            stopService()
        }
    }

    /**
     * Also bound to the shrink button, so collapsing the floating player stops playback entirely
     * instead of only hiding it.
     */
    private fun stopService() {
        findViewById<FloatPlayLayout>(R.id.radio).visibility = View.GONE
        stopService(Intent(this@MainActivity, PlayerService::class.java))
    }

    private var presenter: EarSongServicePresenter? = null
    /**
     * Prevents a second PlayerManager.register(this) call if initPresenter runs again.
     */
    private var observerRegistered = false
    /**
     * The ExoPlayer listener is added once, since exoAddListener would otherwise stack duplicate
     * listeners that each call next().
     */
    private var playListenerAdded = false


    /**
     * The two click handlers are replaced on each call, while the event listener is guarded by
     * playListenerAdded.
     */
    private fun initPlayListener() {
        findViewById<FloatPlayLayout>(R.id.radio).ivShrink()
            .setOnClickListener { stopService() }

        findViewById<FloatPlayLayout>(R.id.radio).playClick {
            // The play toggle updates the image from isPlaying read after controlPlay, so the icon
            // follows the player's actual state.
            PlayerManager.getInstance().controlPlay()
            findViewById<FloatPlayLayout>(R.id.radio).setImgPlaying(PlayerManager.getInstance().isPlaying)
        }

        if (playListenerAdded) return
        playListenerAdded = true
        PlayerManager.getInstance().exoAddListener(object : Player.EventListener {
            override fun onPositionDiscontinuity(reason: Int) {
                super.onPositionDiscontinuity(reason)
                // Only reason 0 advances PlayerManager to the next song; other reasons leave the
                // queue unchanged.
                if (reason == 0) {
                    // 歌曲播放自动播放下一首
                    PlayerManager.getInstance().next()
                }
            }

        })
    }

    /**
     * Playback pauses when another activity has become current. It keeps going when MainActivity
     * is still the current one, for example when the whole app goes to the background.
     */
    override fun onStop() {
        super.onStop()
        if (ActivityManager.getInstance().currentActivity !is MainActivity) {
            PlayerManager.getInstance().pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback only while the floating play image is not in its selected state.
        if (!(findViewById<FloatPlayLayout>(R.id.radio).playImageView.isSelected)) {
            PlayerManager.getInstance().resume()
        }
    }

    /**
     * Each new item reported by PlayerManager updates the name shown in the floating player.
     */
    override fun onAudioBean(audioBean: EarSongItem) {
        super.onAudioBean(audioBean)
        findViewById<FloatPlayLayout>(R.id.radio).setSongName(audioBean.name)

    }
}
