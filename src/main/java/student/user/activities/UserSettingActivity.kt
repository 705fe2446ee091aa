/*
 * Shows the settings screen. A voice-scoring toggle, plus a player-switch toggle shown only when
 * the learn-task card status is 1, are written straight back to the shared StudentPreferences.
 * There are also a cache-size label and entries for changing the password, the about page and
 * logging out. initialized sums the voice and picture cache sizes into the label, and the
 * clear-cache click empties those caches off the main thread, deletes game files and resets the
 * label. Logging out goes through a lazily built confirmation dialog whose confirm action clears
 * the voice cache, stops PlayerService and finishes with RESULT_OK.
 */
package student.user.activities

import android.content.Intent
import android.view.View
import android.widget.CheckBox

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.su_activity_usersetting_v2.*

import lib.common.service.PlayerService
import lib.common.utils.LoadTool
import lib.student.base.BaseStudentActivity
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences
import lib.student.utils.GameHelper
import lib.voice.VoiceScoreTool

import student.user.R
import student.user.assister.LoginBackDialog
import student.user.v2.pwd.update.UpdatePasswordActivity

class UserSettingActivity : BaseStudentActivity(), View.OnClickListener {
    private var deletedialog: LoginBackDialog? = null
    lateinit var user: StudentPreferences
    override fun getLayoutID(): Int {
        return R.layout.su_activity_usersetting_v2
    }

    override fun setupViews() {
        user = BaseStudentApplication.getAppContext().user_2
        txt_title.text = "设置"
        layout_clear_cache.setOnClickListener(this)
        btn_login_out.setOnClickListener(this)
        layout_about_us.setOnClickListener(this)
        checkbox_voice.isChecked = user.check
        //如果新卡已开通，那么显示exoplayer切换选项
        if (user.learnTaskCardStatus == 1) {
            layout_exoplayer_switch.visibility = View.VISIBLE
            checkbox_exoplayer.isChecked = user.exoPlayerCheck
            findViewById<CheckBox>(R.id.checkbox_exoplayer).setOnCheckedChangeListener { _, isChecked -> user.exoPlayerCheck = isChecked }
        }
        img_back.setOnClickListener(this)
        layout_modify_pwd.setOnClickListener(this)
        // The listener is attached after the initial isChecked assignment, so loading the saved
        // value does not write it back.
        checkbox_voice.setOnCheckedChangeListener { _, isChecked -> user.check = isChecked }
    }

    override fun initialized() {
        val soundCacheSize = VoiceScoreTool.getInstance().getCacheSize(this)
        val imageCacheSize = LoadTool.getPictureCacheSize(this)
        val decimalFormat = DecimalFormat("0.00") //构造方法的字符格式这里如果小数不足2位,会以0补足.
        // Example: a combined size of 1536 divides to 1.5 and formats as 1.50MB; the two fixed
        // decimals match the "0.00MB" text the clear-cache path compares against.
        val cacheSize = decimalFormat.format((soundCacheSize + imageCacheSize) / 1024.0f) + "MB"
        txt_cache_size.text = cacheSize
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.layout_clear_cache -> {
                val cacheSize = txt_cache_size.text
                Observable.create<String> {
                    // When the label already reads exactly 0.00MB the voice and picture caches are
                    // left alone, but game files are still deleted.
                    if ("0.00MB" != cacheSize) {
                        VoiceScoreTool.getInstance().clearCache(this@UserSettingActivity)
                        LoadTool.clearPictureCache(this@UserSettingActivity)
                    }
                    GameHelper.deleteGameFile()
                    it.onNext("0.00MB")
                    it.onComplete()
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Runs on the main thread because of observeOn, after the cache work
                            // has finished on an IO thread.
                            txt_cache_size.text = it
                        }
            }
            R.id.btn_login_out -> {
                showDeleteDialog()
            }
            R.id.layout_modify_pwd -> {
                startActivity(UpdatePasswordActivity.createIntent(this))
            }
            R.id.layout_about_us -> {
                toActivity(UserAboutActivity::class.java)
            }
        }
    }

    fun showDeleteDialog() {
        // Built once; later logout clicks reuse the same dialog and listener.
        if (deletedialog == null) {
            deletedialog = LoginBackDialog(this)
            deletedialog!!.setOnActionListener(object : LoginBackDialog.OnActionListener {
                override fun onConfirmClick() {
                    setResult(RESULT_OK)
                    VoiceScoreTool.getInstance().clearCache(this@UserSettingActivity)
                    stopService(Intent(this@UserSettingActivity, PlayerService::class.java))
                    finish()
                }

                override fun onCloseClick() {
                    deletedialog!!.dismiss()
                }
            })
        }
        deletedialog!!.show()
    }

}
