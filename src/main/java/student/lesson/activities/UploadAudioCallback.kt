/*
 * Handles the upload of one spoken answer on the UI thread: a non-empty result goes to
 * uploadAudioWin with this callback's index and partId, while an empty result or a failure prompts
 * the user to read again.
 */
package student.lesson.activities

import android.text.TextUtils
import android.widget.FrameLayout
import lib.common.net.oss.Callback
import student.lesson.R

internal class UploadAudioCallback(private val activity:LearnDetailActivity,
                          private val index:Int,
                          private val partId:Int) : Callback {
    override fun onSuccess(result: String) {
       activity.findViewById<FrameLayout>(R.id.flLearn).post(Runnable {
           // An empty upload result counts as a failure.
           if (TextUtils.isEmpty(result)){
               activity.toast("请重新跟读")
           }else{
               activity.uploadAudioWin(result!!,index,partId)
           }
        })
    }

    override fun onFailure(message: String?) {
        activity.findViewById<FrameLayout>(R.id.flLearn).post(Runnable { activity.toast("请重新跟读") })
    }

    override fun onProgress(progress: Long, totalSize: Long) {}

}
