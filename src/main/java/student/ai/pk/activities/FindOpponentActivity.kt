/*
 * Runs a PK match in one fragment container, moving from finding an opponent to a ready screen and
 * then to the game. initData reads the extras from createIntent and asks PkPresent for an
 * opponent. A successful response is kept in mData and shows FindOpponentFragment, whose match
 * callback swaps in ReadyGameFragment. That fragment's ready callback swaps in StartGameFragment
 * with the opponent and question data. If mData is null, both later swaps are skipped. The Back
 * key is always consumed and opens the exit dialog only during the game.
 */
package student.ai.pk.activities

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceLocalPlayerTool

import student.ai.R
import student.ai.pk.bean.AiPartInfo
import student.ai.pk.contract.PkContractView
import student.ai.pk.contract.PkPresent
import student.ai.pk.dialog.PkExitDialog
import student.ai.pk.fragment.FindOpponentFragment
import student.ai.pk.fragment.ReadyGameFragment
import student.ai.pk.fragment.StartGameFragment
import student.ai.pk.listener.MatchCompleteListener
import student.ai.pk.listener.ReadyCompleteListener

class FindOpponentActivity : BaseActivity(), PkContractView, MatchCompleteListener,
    ReadyCompleteListener {
    private var homeworkId: Int = 0
    private var classId: String = ""
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var lessonId: Int = 0
    private var typeId: Int = 0

    /**
     * This is set in onOpponentSuccess and read by onMatchSuccess and onReadySuccess, which skip
     * their fragment swap while it is null.
     */
    private var mData: AiPartInfo? = null
    private var presenter: PkPresent? = null

    override fun getLayoutId() = R.layout.activity_find_opponent

    override fun initListener() {}

    override fun initView() {}

    override fun initData() {
        intent?.let {
            homeworkId = it.getIntExtra("homeworkId", 0)
            // A missing classId extra falls back to an empty string for this non-null field.
            classId = it.getStringExtra("classId") ?: ""
            bookId = it.getIntExtra("bookId", 0)
            levelId = it.getIntExtra("levelId", 0)
            lessonId = it.getIntExtra("lessonId", 0)
            typeId = it.getIntExtra("typeId", 0)
        }

        presenter = PkPresent(this)
        // The result comes back through onOpponentSuccess or onOpponentFailure on this activity,
        // which is passed as the presenter's view.
        presenter?.getOpponentInfo(
            BaseStudentApplication.appContext.user.getUserId(),
            homeworkId,
            classId,
            bookId,
            levelId,
            lessonId,
            typeId
        )
    }

    override fun onOpponentSuccess(result: AiPartInfo) {
        mData = result
        val opponentFragment = FindOpponentFragment.newInstance(result)
        opponentFragment.setMatchListener(this)

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_layout, opponentFragment)
        // commitAllowingStateLoss lets the swap run even after the activity's state is saved, for
        // example when a response arrives after onStop. In that case the change can be lost when
        // the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    override fun onOpponentFailure(exception: ApiException) {
        // A failure only shows a toast, and no fragment is placed for it.
        showToast(exception.message ?: "请求失败")
    }

    override fun onMatchSuccess() {
        // The cue plays on the shared voice player, which onStop releases.
        VoiceLocalPlayerTool.getInstance().playRead(this, "pk_select_opponent.mp3")
        mData?.let { data ->
            val readyFragment = ReadyGameFragment.newInstance(
                data.pkStudentHeadImg,
                data.pkStudentName
            )
            readyFragment.setReadyListener(this)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_layout, readyFragment)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onReadySuccess() {
        // The game fragment gets homeworkId, classId, bookId and levelId from the intent extras,
        // but not lessonId or typeId.
        mData?.let { data ->
            val startGameFragment = StartGameFragment.newInstance(
                data.pkStudentHeadImg,
                data.pkStudentName,
                data.questionId,
                data.pkStudentAnswerJson,
                data.batch,
                data.difficulty,
                homeworkId, classId, bookId, levelId
            )

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_layout, startGameFragment)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back returns true at every stage. On the find and ready stages it does nothing, and on
        // StartGameFragment it opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_layout)
            if (currentFragment != null && currentFragment is StartGameFragment) {
                showExitDialog()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showExitDialog() {
        val dialog = PkExitDialog()
        dialog.setOnExitListener(object : PkExitDialog.OnExitListener {
            override fun onConfirm() {
                // Confirming the dialog is the only way this screen closes from the Back key.
                finish()
            }
        })
        dialog.showDialog(supportFragmentManager)
    }

    override fun onStop() {
        super.onStop()
        // The shared VoiceLocalPlayerTool instance is released on each onStop.
        VoiceLocalPlayerTool.getInstance().release()
    }

    companion object {
        /**
         * The extra keys must match those read in initData. A null classId becomes an empty string
         * there.
         */
        fun createIntent(
            activity: Activity,
            homeworkId: Int,
            classId: String?,
            bookId: Int,
            levelId: Int,
            lessonId: Int,
            typeId: Int
        ): Intent {
            val intent = Intent(activity, FindOpponentActivity::class.java)
            intent.putExtra("homeworkId", homeworkId)
            intent.putExtra("classId", classId)
            intent.putExtra("bookId", bookId)
            intent.putExtra("levelId", levelId)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("typeId", typeId)
            return intent
        }
    }
}
