/*
 * Shows the entry screen for an AI-recommended PK challenge and hands its lesson parameters on to
 * the opponent search. initData copies the launch extras into fields, initView fills the title bar
 * and the user's own name and avatar from StudentPreferences, and initListener wires the back
 * arrow, the ranking button and the start image to onClick. Starting a challenge first asks for
 * confirmation of the coin cost and then launches FindOpponentActivity for a result. A successful
 * result is passed back to this screen's own caller and the screen closes.
 */
package student.ai.pk.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.student.control.StudentPreferences
import lib.student.dialog.ConfirmCancelDialog
import student.ai.R

class PKMainActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_pk_main

    private var homeworkId = 0
    private var classId: String? = null
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var lessonId: Int = 0
    private var typeId: Int = 0

    private lateinit var ivTopLeft: ImageView
    private lateinit var tvTopTitle: TextView
    private lateinit var tvTopRight: TextView

    /**
     * Bundle.getInt returns 0 for a missing key, so absent ids stay 0; classId stays null when
     * absent or when no extras exist.
     */
    override fun initData() {
        intent?.extras?.let {
            homeworkId = it.getInt("homeworkId")
            classId = it.getString("classId")
            bookId = it.getInt("bookId")
            levelId = it.getInt("levelId")
            lessonId = it.getInt("lessonId")
            typeId = it.getInt("typeId")
        }
    }

    override fun initView() {
        ivTopLeft = findViewById(R.id.ivTopLeft)
        tvTopTitle = findViewById(R.id.tvTopTitle)
        tvTopRight = findViewById(R.id.tvTopRight)
        // Puts the ranking icon on the left side of the right-hand title text, 10 px from the
        // label.
        tvTopRight.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.ic_pk_main_ranking),
                null, null, null
        )
        tvTopRight.compoundDrawablePadding = 10
        tvTopRight.text = "排行榜"
        tvTopTitle.text = "AI推荐pk"
        val instance = StudentPreferences(this)
        findViewById<TextView>(R.id.tv_my_nickname).text = instance.user_name
        ImageLoader.loadCircleImage(this, findViewById(R.id.iv_my_head), instance.userAvatar, R.drawable.su_icon_no)
    }

    override fun initListener() {
        ivTopLeft.setOnClickListener(this)
        tvTopRight.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pk_start).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivTopLeft -> finish()
            R.id.iv_pk_start -> {
                // coinNum is read from the launching intent at click time rather than kept in a
                // field; if the key is absent the dialog shows 2.
                val coinNum = intent.getIntExtra("coinNum", 2)
                ConfirmCancelDialog.show(supportFragmentManager, "开启挑战将消耗$coinNum 个趣学币", object : ConfirmCancelDialog.Callback {
                    override fun onConfirm() {
                        // PK_REQUEST_CODE lets onActivityResult tell this launch apart from any
                        // other result.
                        startActivityForResult(FindOpponentActivity.createIntent(this@PKMainActivity, homeworkId, classId, bookId, levelId, lessonId, typeId), PK_REQUEST_CODE)
                    }

                    override fun onCancel() {

                    }
                }, "取消", "去挑战")
            }
            // Passes classId unchanged, including null; RankingListActivity then falls back to its
            // empty default.
            R.id.tvTopRight -> startActivity(RankingListActivity.createIntent(this, classId))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass. A cancelled or failed challenge leaves this screen open so the
        // user can retry.
        if (resultCode == Activity.RESULT_OK && requestCode == PK_REQUEST_CODE) {
            // Reports success to whoever started this activity before closing.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        const val PK_REQUEST_CODE = 513

        /**
         * The extra keys here must match those read in initData and onClick. A key spelled
         * differently would silently read as 0, null or the default of 2.
         */
        fun createIntent(activity: Activity, homeworkId: Int, classId: String?, bookId: Int, levelId: Int, lessonId: Int, typeId: Int, coinNum: Int): Intent {
            val intent = Intent(activity, PKMainActivity::class.java)
            intent.putExtra("homeworkId", homeworkId)
            intent.putExtra("classId", classId)
            intent.putExtra("bookId", bookId)
            intent.putExtra("levelId", levelId)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("typeId", typeId)
            intent.putExtra("coinNum", coinNum)
            return intent
        }
    }
}
