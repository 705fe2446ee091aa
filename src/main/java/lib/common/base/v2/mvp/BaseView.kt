/*
 * Callbacks a presenter uses for loading, upgrade and login events.
 */
package lib.common.base.v2.mvp

/**
 * View基类
 */
interface BaseView {
    fun showLoading()

    fun dismissLoading()

    fun versionUpgrade(message: String?)

    fun remoteLogin(message: String?)
}
