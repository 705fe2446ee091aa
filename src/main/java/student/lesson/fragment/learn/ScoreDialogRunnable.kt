/*
 * Shows the ScoreDialog for the fragment's num after picking a dialog mode.
 */
package student.lesson.fragment.learn

import lib.common.bean.channel.ChannelProperties

import student.lesson.improve.dialog.ScoreDialog

internal class ScoreDialogRunnable (private val callBack: ScoreCallBack) : Runnable{
    override fun run() {
        // The channel check yields 4, and so MODEL_STAR, regardless of type; type 13 picks
        // MODEL_GOOD_WONDER_AMAZING, and any other type the default.
        var source = if( ChannelProperties.isSuZhouXDFChannel()) 4 else  callBack.fragment.type
        when(source){
            4-> source = ScoreDialog.MODEL_STAR
            13-> source = ScoreDialog.MODEL_GOOD_WONDER_AMAZING
            else-> source = ScoreDialog.MODEL_DEFAULT_SCORE
        }
        val manager = callBack.fragment.fragmentManager
        if (manager != null) {
            ScoreDialog.show(manager, callBack.fragment.num, source)
        }
    }
}
