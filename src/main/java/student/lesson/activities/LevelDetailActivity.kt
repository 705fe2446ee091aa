/*
 * Shows a level's details and lets the user unlock it with a card number and password.
 * verifyExtras reads the type id, book id and level id, and initialized passes the ids to the
 * presenter as strings before requesting the details. The presenter calls back updateLevelDetail
 * to fill in the views and openLevelWin with the result of the unlock attempt.
 */
package student.lesson.activities

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ib.common.base.StatusBarUtil
import lib.common.utils.LoadTool
import lib.student.base.mvp.BaseStudentActivity
import student.lesson.R
import student.lesson.assister.LevelUnlockDialog
import student.lesson.beans.LevelBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LevelDetailEntente
import student.lesson.presenters.LevelDetailPresenter

class LevelDetailActivity : BaseStudentActivity<LevelDetailEntente.IView, LevelDetailPresenter>(),
    LevelDetailEntente.IView {

    private var mSkipData: SkipLessonData? = null
    private var mTypeId = 0

    /**
     * Since getInt returns 0 for missing keys, -1 remains only when the ENTER_TEXT extra is
     * absent.
     */
    private var bookId = -1
    private var levelId = -1

    private var mUnlockDialog: LevelUnlockDialog? = null

    override fun getLayoutID(): Int = R.layout.sl_activity_level

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "教材详情"
        findViewById<Button>(R.id.btnUnlock).setOnClickListener {
            showUnlock()
        }
    }

    override fun initialized() {
        mPresenter = LevelDetailPresenter(this)
        mPresenter.setData(bookId.toString(), levelId.toString())
        mPresenter.updateLevelDetail()
    }

    override fun verifyExtras(): Boolean {
        intent?.let {
            it.extras?.apply {
                if (containsKey("ENTER_TEXT")) {
                    mTypeId = getInt("ENTER_TEXT")
                    bookId = getInt("bookId")
                    levelId = getInt("levelId")
                    // Rejects the launch when ENTER_TEXT is missing or holds 0.
                    return mTypeId != 0
                }
            }
        }
        return false
    }

    override fun updateLevelDetail(data: LevelBean) {
        LoadTool.loadCirclePicture(this, data.levelImg, findViewById<ImageView>(R.id.ivImg), 10f)
        findViewById<TextView>(R.id.tvTitle).text = data.levelName
        findViewById<TextView>(R.id.tvCrowd).text = data.crowd
        findViewById<TextView>(R.id.tvTopic).text = data.topic
    }

    override fun openLevelWin(isWin: Boolean) {
        if (isWin) {
            // On success, RESULT_OK lets the launching screen react before this one closes. On
            // failure the screen stays open with a toast, so the user can try again.
            this.setResult(Activity.RESULT_OK)
            finish()
        } else {
            toast("解锁失败")
        }
    }

    private fun showUnlock() {
        // The dialog is built once and reused. Its listener forwards the entered card number and
        // password to openLevel, and the outcome comes back through openLevelWin.
        if (mUnlockDialog == null) {
            mUnlockDialog = LevelUnlockDialog(this).apply {
                setOnActionListener(object : LevelUnlockDialog.OnActionListener {
                    override fun onUnlockClick(cardNumber: String, password: String) {
                        mPresenter.openLevel(cardNumber,password)
                    }
                })
            }
        }
        mUnlockDialog?.show()
    }
}
