/*
 * Contract that presenters use to drive the screen; default arguments let callers pass only text.
 */
package lib.common.base.mvp

interface BaseView {
    fun showProgress(text:String="", type:Int=-1);
    fun hideProgress();
    fun showHintText(text:String, isWarn:Boolean=false, code:Int=-1);
    fun userErr(text: String) {}
}
